/*
 * Fills the form only when the HTTP call succeeded, the body flags success and holds an order;
 * otherwise it shows the body's message or a default text and closes the screen.
 */
package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.models.OrderDetailResponse

internal fun CreateOrderActivity.applyOrderResponse(ordResp: Response<OrderDetailResponse>) {
    val response = ordResp.body()
    val order = response?.order
    if (ordResp.isSuccessful && response?.success == true && order != null) return fillOrderForm(order)
    val message = response?.message ?: "Не удалось загрузить заказ"
    showError(message)
    finish()
}
