/*
 * Carries a success flag, an availability flag and an optional message.
 */
package ru.jallato.master.models

data class AvailabilityResponse(
    val success: Boolean,
    val available: Boolean,
    val message: String?
)
