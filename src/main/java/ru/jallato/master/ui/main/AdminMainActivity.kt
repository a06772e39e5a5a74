package ru.jallato.master.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ActivityAdminMainBinding
import ru.jallato.master.models.Order
import ru.jallato.master.ui.admin.CreateOrderActivity
import ru.jallato.master.ui.order.OrderDetailActivity

/**
 * AdminMainActivity — все заказы (администратор и оператор), по вкладке на статус.
 */
class AdminMainActivity : StaffMainActivity() {

    private lateinit var binding: ActivityAdminMainBinding

    internal var orders: List<Order> = emptyList()
    internal var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAdminMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = OrdersAdapter.STATUSES.size
            override fun createFragment(position: Int): Fragment =
                OrdersListFragment.newInstance(OrdersAdapter.STATUSES[position])
        }
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = OrderDetailActivity.getStatusText(OrdersAdapter.STATUSES[position])
        }.attach()

        binding.fabCreateOrder.setOnClickListener {
            orderLauncher.launch(Intent(this, CreateOrderActivity::class.java))
        }

        loadOrders()
    }

    override fun loadOrders() {
        loading = true
        showOrders()
        lifecycleScope.launch {
            try {
                val response = ApiClient.apiService.getOrders("Bearer ${prefsManager.getToken()}")
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    orders = body.orders.orEmpty()
                } else {
                    Toast.makeText(
                        this@AdminMainActivity,
                        body?.message ?: "Ошибка сервера: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@AdminMainActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            } finally {
                loading = false
                showOrders()
            }
        }
    }

    private fun showOrders() {
        supportFragmentManager.fragments.filterIsInstance<OrdersListFragment>().forEach { it.showOrders() }
    }
}
