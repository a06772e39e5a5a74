/*
 * Wraps a server reply holding a success flag, an optional order list and a message.
 */
package ru.jallato.master.models

data class OrdersResponse(
    val success: Boolean,
    val orders: List<Order>?,
    val message: String?
)
