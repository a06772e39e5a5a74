package ru.jallato.master.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.databinding.ActivityMasterMainBinding
import ru.jallato.master.ui.login.LoginActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager

/**
 * MasterMainActivity — заказы, назначенные мастеру, одним списком.
 */
class MasterMainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMasterMainBinding
    private lateinit var prefsManager: PrefsManager

    private val adapter = OrdersAdapter { order ->
        orderLauncher.launch(
            Intent(this, OrderDetailActivity::class.java)
                .putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.id)
        )
    }

    /** Карточка заказа не сообщает об изменениях — после возврата перезагружаем список. */
    private val orderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { loadOrders() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMasterMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        prefsManager = PrefsManager(this)

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        binding.swipeRefresh.setOnRefreshListener { loadOrders() }
        binding.fab.setOnClickListener { loadOrders() }

        loadOrders()
    }

    private fun loadOrders() {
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

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_refresh -> {
                loadOrders()
                true
            }
            R.id.action_logout -> {
                prefsManager.clearSession()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
