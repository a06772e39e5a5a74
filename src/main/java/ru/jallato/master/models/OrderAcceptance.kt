/*
 * Holds acceptance data for an order stage: damaged zones as integer ids, damage notes as text,
 * completeness as a free-form key-value map, and fill and client-confirmation times as unparsed
 * strings.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class OrderAcceptance(
    @SerializedName("order_id")
    val orderId: Int? = null,

    @SerializedName("order_stage_id")
    val orderStageId: Int = 0,

    @SerializedName("damage_zones") val damageZones: List<Int>? = null,
    @SerializedName("damage_list") val damageList: List<String>? = null,

    // Хранение комплектности как Map
    @SerializedName("completeness") val completeness: Map<String, Any>? = null,

    // Поля даты
    @SerializedName("filled_at") val filledAt: String? = null,
    @SerializedName("client_confirmed_at") val clientConfirmedAt: String? = null,
)
