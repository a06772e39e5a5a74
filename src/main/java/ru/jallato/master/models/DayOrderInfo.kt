/*
 * Summarises one order for a day view; every field may be null.
 */
package ru.jallato.master.models

data class DayOrderInfo(
    val car: String?,
    val service: String?,
    val master: String?,
    val post: Int?,
    val status: String?
)
