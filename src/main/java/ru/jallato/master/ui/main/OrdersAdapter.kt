/*
 * Binds orders into item_order rows for both staff screens. submit replaces the whole list and
 * redraws every row, and a tap hands the order back through onOrderClick. The companion holds the
 * date formats shared by all instances and the status order used for the admin tabs.
 */
package ru.jallato.master.ui.main

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import ru.jallato.master.databinding.ItemOrderBinding
import ru.jallato.master.models.Order
import ru.jallato.master.ui.order.OrderDetailActivity

/** Список заказов (item_order) для экранов администратора и мастера. */
class OrdersAdapter(
    private val onOrderClick: (Order) -> Unit
) : RecyclerView.Adapter<OrdersAdapter.OrderViewHolder>() {

    private var orders: List<Order> = emptyList()

    fun submit(list: List<Order>) {
        // The whole data set is invalidated with no diffing, so every visible row is rebound on
        // each submit.
        orders = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = orders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        OrderViewHolder(ItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val order = orders[position]
        with(holder.binding) {
            orderNumber.text = "Заказ №${order.id}"
            clientName.text = order.clientName
            // Null and empty parts are dropped; example: brand set, model empty, number set gives
            // "brand number" with a single space.
            carModel.text = listOfNotNull(order.carBrand, order.carModel, order.carNumber)
                .filter { it.isNotEmpty() }.joinToString(" ")
            // Дата визита, если назначена, иначе дата создания
            val raw = order.startDate ?: order.createdAt
            // If the date does not parse, runCatching falls back to showing the raw server string.
            date.text = runCatching { outputFormat.format(inputFormat.parse(raw)!!) }.getOrDefault(raw)
            status.text = OrderDetailActivity.getStatusText(order.status)
            status.setBackgroundResource(OrderDetailActivity.getStatusBackground(order.status))
            root.setOnClickListener { onOrderClick(order) }
        }
    }

    class OrderViewHolder(val binding: ItemOrderBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Shared by every adapter instance; SimpleDateFormat holds mutable state, and these are
         * used only from onBindViewHolder.
         */
        private val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        private val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))

        /** Статусы вкладок администратора, по порядку */
        val STATUSES = listOf("new", "confirmed", "in_progress", "completed", "cancelled")
    }
}
