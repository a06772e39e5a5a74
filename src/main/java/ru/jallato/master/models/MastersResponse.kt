/*
 * Masters list result with a success flag; the list and the message may be null.
 */
package ru.jallato.master.models

data class MastersResponse(
    val success: Boolean,
    val masters: List<Master>?,
    val message: String?
)
