/*
 * Carries a success flag with an optional model list and message.
 */
package ru.jallato.master.models

data class CarModelsResponse(
    val success: Boolean,
    val models: List<CarModel>?,
    val message: String?
)
