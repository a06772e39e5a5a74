/*
 * Describes one service order as read from JSON. Gson fills each annotated property from the
 * snake_case key named in its @SerializedName, while id, description, status and progress match
 * keys by their own names. An Order arrives nested inside OrderDetailResponse.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * Non-null properties with no default (clientName, clientPhone, carBrand, carModel, status,
 * createdAt) are the ones the payload is expected to supply. The center, master and service names
 * and ids, postNumber and the dates are nullable, and all dates stay unparsed strings.
 */
data class Order(
    val id: Int,
    @SerializedName("client_name") val clientName: String,
    @SerializedName("client_phone") val clientPhone: String,
    @SerializedName("client_email") val clientEmail: String? = null,
    @SerializedName("car_brand_id") val carBrandId: Int = 0,
    @SerializedName("car_model_id") val carModelId: Int = 0,

    @SerializedName("car_brand") val carBrand: String,
    @SerializedName("car_model") val carModel: String,
    @SerializedName("car_year") val carYear: String = "",
    @SerializedName("car_vin") val carVin: String = "",
    @SerializedName("car_number") val carNumber: String? = null,
    val description: String = "",
    val status: String,
    @SerializedName("service_name") val serviceName: String? = null,
    @SerializedName("master_name") val masterName: String? = null,
    @SerializedName("center_name") val centerName: String? = null,
    @SerializedName("center_id") val centerId: Int? = null,
    @SerializedName("master_id") val masterId: Int? = null,
    @SerializedName("service_id") val serviceId: Int? = null,
    @SerializedName("post_number") val postNumber: Int? = null,
    @SerializedName("start_date") val startDate: String? = null,
    @SerializedName("estimated_end_date") val estimatedEndDate: String? = null,
    @SerializedName("created_at") val createdAt: String,
    val progress: Int = 0
)
