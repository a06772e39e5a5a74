/*
 * Wraps a nullable list of services with a success flag and an optional message.
 */
package ru.jallato.master.models

data class AvailableServicesResponse(
    val success: Boolean,
    val services: List<AvailableService>?,
    val message: String? = null
)
