/*
 * Wraps a services list reply with a success flag and an optional message.
 */
package ru.jallato.master.models

data class ServicesResponse(
    val success: Boolean,
    val services: List<Service>?,
    val message: String?
)
