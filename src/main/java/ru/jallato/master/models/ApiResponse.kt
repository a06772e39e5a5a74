/*
 * Describes a generic server reply with optional post, center, order and stage fields read from
 * snake_case JSON keys.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * The data field is typed Any?, leaving its interpretation to each caller.
 */
data class ApiResponse(
    val success: Boolean,
    val message: String?,
    val data: Any? = null,
    @SerializedName("post_busy") val postBusy: Boolean? = null,
    @SerializedName("center_id") val centerId: Int? = null,
    @SerializedName("needs_acceptance") val needsAcceptance: Boolean? = null,
    @SerializedName("order_id") val orderId: Int? = null,
    @SerializedName("order_stage_id") val orderStageId: Int? = null
)
