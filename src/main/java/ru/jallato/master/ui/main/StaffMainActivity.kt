/*
 * Base class for the staff order screens: it loads the order list with the saved token, while
 * subclasses decide how loading and orders are shown. loadOrders calls setLoading(true), then
 * showOrders only on success, then setLoading(false) in finally on every path, and subclasses rely
 * on that order. orderLauncher reloads the list whenever a screen it started returns. The shared
 * menu offers refresh and a logout that clears the whole session.
 */
package ru.jallato.master.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.Order
import ru.jallato.master.ui.login.LoginActivity
import ru.jallato.master.ui.order.OrderDetailActivity
import ru.jallato.master.utils.PrefsManager

/**
 * Общее у экранов заказов сотрудников: меню (обновить, выйти) и карточка заказа.
 */
abstract class StaffMainActivity : AppCompatActivity() {

    protected lateinit var prefsManager: PrefsManager

    /** Карточка заказа не сообщает об изменениях — после возврата перезагружаем заказы. */
    protected val orderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { loadOrders() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses call super.onCreate first, so prefsManager exists before their own loadOrders
        // runs.
        prefsManager = PrefsManager(this)
    }

    /** Загружает заказы сотрудника: экран показывает загрузку и полученный список. */
    fun loadOrders() {
        setLoading(true)
        lifecycleScope.launch {
            try {
                val response = ApiClient.apiService.getOrders("Bearer ${prefsManager.getToken()}")
                val body = response.body()
                // On failure showOrders is not called, so each subclass keeps showing its previous
                // list.
                if (response.isSuccessful && body?.success == true) {
                    showOrders(body.orders.orEmpty())
                } else {
                    Toast.makeText(
                        this@StaffMainActivity,
                        body?.message ?: "Ошибка сервера: ${response.code()}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                Toast.makeText(this@StaffMainActivity, getString(R.string.network_error), Toast.LENGTH_SHORT).show()
            } finally {
                // Runs after showOrders on success and after the toast on failure, so subclasses
                // can redraw or stop the spinner here.
                setLoading(false)
            }
        }
    }

    protected abstract fun setLoading(loading: Boolean)

    protected abstract fun showOrders(orders: List<Order>)

    internal fun openOrder(order: Order) {
        orderLauncher.launch(
            Intent(this, OrderDetailActivity::class.java)
                .putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.id)
        )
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
                // Clears the whole staff session; finish keeps Back on the login screen from
                // returning here.
                prefsManager.clearSession()
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
