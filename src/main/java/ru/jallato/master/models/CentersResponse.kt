/*
 * Carries a success flag with an optional service-center list and message.
 */
package ru.jallato.master.models

data class CentersResponse(
    val success: Boolean,
    val centers: List<ServiceCenter>?,
    val message: String?
)
