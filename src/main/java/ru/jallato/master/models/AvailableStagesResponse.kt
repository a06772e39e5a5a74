/*
 * Carries a success flag with an optional stage list and message.
 */
package ru.jallato.master.models

data class AvailableStagesResponse(
    val success: Boolean,
    val stages: List<AvailableStage>?,
    val message: String? = null
)
