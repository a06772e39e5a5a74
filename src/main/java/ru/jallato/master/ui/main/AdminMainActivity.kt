/*
 * Shows all orders in one tab per status, with every tab sharing a single loaded list. The
 * activity keeps orders and the loading flag, and each OrdersListFragment reads both and filters
 * by its own status. During loadOrders, showOrders only stores the list, and the setLoading(false)
 * that follows pushes the redraw to every live tab.
 */
package ru.jallato.master.ui.main

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import ru.jallato.master.databinding.ActivityAdminMainBinding
import ru.jallato.master.models.Order
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.ui.order.OrderDetailActivity

/**
 * AdminMainActivity — все заказы (администратор и оператор), по вкладке на статус.
 */
class AdminMainActivity : StaffMainActivity() {

    private lateinit var binding: ActivityAdminMainBinding

    /**
     * Read by the tab fragments; stays empty until the first successful load and keeps the old
     * list after a failed one.
     */
    internal var orders: List<Order> = emptyList()
    /**
     * Read by the tabs to drive their swipe spinner and to hide the empty view while a request
     * runs.
     */
    internal var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            // The number and order of tabs follow OrdersAdapter.STATUSES.
            override fun getItemCount() = OrdersAdapter.STATUSES.size
            override fun createFragment(position: Int): Fragment =
                OrdersListFragment.newInstance(OrdersAdapter.STATUSES[position])
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = OrderDetailActivity.getStatusText(OrdersAdapter.STATUSES[position])
        }.attach()

        binding.fabCreateOrder.setOnClickListener {
            // Launched through orderLauncher, so the orders reload when the create screen returns,
            // whatever its result.
            orderLauncher.launch(Intent(this, CreateOrderActivity::class.java))
        }

        loadOrders()
    }

    override fun setLoading(loading: Boolean) {
        this.loading = loading
        refreshLists()
    }

    override fun showOrders(orders: List<Order>) {
        // No redraw happens here, because loadOrders calls setLoading(false) right after and that
        // refreshes all tabs.
        this.orders = orders
    }

    private fun refreshLists() {
        // Reaches only fragments currently in the fragment manager; a tab created later reads the
        // current list in its onCreateView.
        supportFragmentManager.fragments.filterIsInstance<OrdersListFragment>().forEach { it.showOrders() }
    }
}
