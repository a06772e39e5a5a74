/*
 * Pairs a car brand's numeric id with its name.
 */
package ru.jallato.master.models

data class CarBrand(
    val id: Int,
    val name: String
)
