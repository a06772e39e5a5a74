/*
 * Describes a service with nullable description, price and total hours, and its stage names as one
 * string.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class AvailableService(
    val id: Int,
    val name: String,
    val description: String?,
    val price: Double?,
    @SerializedName("stage_names") val stageNames: String?,
    @SerializedName("total_hours") val totalHours: Double?
)
