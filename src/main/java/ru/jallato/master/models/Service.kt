/*
 * Describes a service by id and name, with an optional description and price.
 */
package ru.jallato.master.models

data class Service(
    val id: Int,
    val name: String,
    val description: String? = null,
    val price: Double? = null
)
