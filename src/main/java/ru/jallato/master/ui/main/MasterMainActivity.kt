package ru.jallato.master.ui.main

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ActivityMasterMainBinding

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

    override fun loadOrders() {
        binding.swipeRefresh.isRefreshing = true
        lifecycleScope.launch {
            try {
                val response = ApiClient.apiService.getOrders("Bearer ${prefsManager.getToken()}")
                val body = response.body()
                if (response.isSuccessful && body?.success == true) {
                    val orders = body.orders.orEmpty()
                    adapter.submit(orders)
                    binding.emptyView.visibility = if (orders.isEmpty()) View.VISIBLE else View.GONE
                } else {
                    Toast.makeText(
                        this@MasterMainActivity,
                        body?.message ?: "Ошибка сервера: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@MasterMainActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            } finally {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }
}
