/*
 * Loads the order being edited, by the activity's editOrderId, and returns the raw Retrofit
 * response unchecked.
 */
package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.OrderDetailResponse

internal suspend fun CreateOrderActivity.fetchOrderDetail(auth: String): Response<OrderDetailResponse> =
    ApiClient.apiService.getOrderById(editOrderId, auth)
