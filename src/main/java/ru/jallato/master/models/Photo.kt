/*
 * Holds one photo record tied to an order, with fields mapped from snake_case JSON keys.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * stageId is nullable, so a photo need not belong to a stage.
 */
data class Photo(
    val id: Int,
    @SerializedName("order_id")
    val orderId: Int,
    @SerializedName("stage_id")
    val stageId: Int?,
    @SerializedName("photo_path")
    val photoPath: String,
    @SerializedName("photo_type")
    val photoType: String,
    @SerializedName("uploaded_at")
    val uploadedAt: String
)
