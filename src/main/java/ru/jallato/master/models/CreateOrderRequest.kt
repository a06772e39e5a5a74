package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/** Создание заказа */
data class CreateOrderRequest(
    @SerializedName("client_name") val clientName: String,
    @SerializedName("client_phone") val clientPhone: String,
    @SerializedName("client_email") val clientEmail: String? = null,
    @SerializedName("car_brand_id") val carBrandId: Int? = null,
    @SerializedName("car_model_id") val carModelId: Int? = null,
    @SerializedName("car_number") val carNumber: String? = null,
    @SerializedName("service_id") val serviceId: Int? = null,
    @SerializedName("center_id") val centerId: Int? = null,
    @SerializedName("master_id") val masterId: Int? = null,
    @SerializedName("post_number") val postNumber: Int = 1,
    @SerializedName("start_date") val startDate: String
)
