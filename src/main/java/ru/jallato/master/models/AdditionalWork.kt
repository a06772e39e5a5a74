/*
 * Names an extra work item with a price defaulting to 0.0.
 */
package ru.jallato.master.models

data class AdditionalWork(
    val name: String,
    val price: Double = 0.0
)
