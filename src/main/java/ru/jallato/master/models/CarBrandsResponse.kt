/*
 * Carries a success flag with an optional brand list and message.
 */
package ru.jallato.master.models

data class CarBrandsResponse(
    val success: Boolean,
    val brands: List<CarBrand>?,
    val message: String?
)
