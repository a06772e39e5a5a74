/*
 * Reply to an orders request: success flag, optional orders list and message.
 */
package ru.jallato.master.models

data class ClientOrdersResponse(
    val success: Boolean,
    val orders: List<ClientOrder>?,
    val message: String?,
)
