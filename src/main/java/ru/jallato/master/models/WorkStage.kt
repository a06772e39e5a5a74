/*
 * Describes one work stage of an order as a Gson-mapped record. It holds the order and stage ids,
 * planned days and hours, a sortOrder position, start and completion flags with string timestamps,
 * and flags for its position and kind.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key equals its property name, so renaming a property in Kotlin keeps its
 * JSON key unchanged.
 */
data class WorkStage(
    val id: Int,
    @SerializedName("orderId") val orderId: Int,
    @SerializedName("stageId") val stageId: Int,
    @SerializedName("stageName") val stageName: String,
    @SerializedName("durationDays") val durationDays: Int,
    @SerializedName("durationHours") val durationHours: Int,
    @SerializedName("sortOrder") val sortOrder: Int,
    val started: Boolean,
    val completed: Boolean,
    @SerializedName("startedAt") val startedAt: String?,
    @SerializedName("completedAt") val completedAt: String?,
    @SerializedName("startedByName") val startedByName: String?,
    @SerializedName("isBefore") val isBefore: Boolean = false,
    @SerializedName("isAfter") val isAfter: Boolean = false,
    @SerializedName("canStart") val canStart: Boolean = false,
    @SerializedName("isAdditional") val isAdditional: Boolean = false,
    @SerializedName("isAcceptance") val isAcceptance: Boolean = false,
    @SerializedName("acceptanceFilled") val acceptanceFilled: Boolean = true
)
