/*
 * Shows, in a single list, the orders the server returns for the signed-in master's token.
 * Pull-to-refresh and the floating button both reload through the base class's loadOrders, which
 * drives setLoading and showOrders here. Tapping a row opens the order card through openOrder, and
 * the list reloads when the card closes.
 */
package ru.jallato.master.ui.main

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import ru.jallato.master.databinding.ActivityMasterMainBinding
import ru.jallato.master.models.Order

/**
 * MasterMainActivity — заказы, назначенные мастеру, одним списком.
 */
class MasterMainActivity : StaffMainActivity() {

    private lateinit var binding: ActivityMasterMainBinding

    private val adapter = OrdersAdapter { openOrder(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMasterMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadOrders() }
        binding.fab.setOnClickListener { loadOrders() }

        loadOrders()
    }

    override fun setLoading(loading: Boolean) {
        // Loading is shown only through the swipe indicator, whether the reload came from a swipe,
        // the button or the menu.
        binding.swipeRefresh.isRefreshing = loading
    }

    override fun showOrders(orders: List<Order>) {
        adapter.submit(orders)
        // The empty view appears only after a successful load of zero orders; a failed load leaves
        // the previous list and view as they were.
        binding.emptyView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
    }
}
