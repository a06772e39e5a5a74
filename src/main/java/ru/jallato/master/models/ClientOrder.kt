/*
 * Holds one client order as Gson decodes it from JSON with snake_case keys, mapped through
 * SerializedName. It carries car, service, schedule, progress and price figures, plus nested
 * additional works, stages and acceptance, and it has no behaviour of its own.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * Only id and status have no default. When built in Kotlin, every other field falls back to null,
 * 0 or 0.0, so callers must handle null strings and lists. Totals and stage counts come as
 * separate fields, and nothing here computes them or checks them against each other.
 */
data class ClientOrder(
    val id: Int,
    val status: String,
    @SerializedName("client_name") val clientName: String? = null,
    @SerializedName("car_model") val carModel: String? = null,
    @SerializedName("car_number") val carNumber: String? = null,
    @SerializedName("service_name") val serviceName: String? = null,
    @SerializedName("center_name") val centerName: String? = null,
    @SerializedName("master_name") val masterName: String? = null,
    @SerializedName("post_number") val postNumber: Int = 0,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("estimated_end_date") val estimatedEndDate: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    val progress: Int = 0,
    @SerializedName("total_price") val totalPrice: Double = 0.0,
    @SerializedName("total_stages") val totalStages: Int = 0,
    @SerializedName("completed_stages") val completedStages: Int = 0,
    @SerializedName("current_stage") val currentStage: String? = null,
    @SerializedName("schedule_status") val scheduleStatus: String? = null,
    @SerializedName("days_ahead") val daysAhead: Int = 0,
    @SerializedName("hours_ahead") val hoursAhead: Double = 0.0,
    @SerializedName("additional_works") val additionalWorks: List<AdditionalWork>? = null,
    @SerializedName("additional_total") val additionalTotal: Double = 0.0,
    @SerializedName("grand_total") val grandTotal: Double = 0.0,
    val stages: List<ClientStage>? = null,
    val acceptance: OrderAcceptance? = null,
)
