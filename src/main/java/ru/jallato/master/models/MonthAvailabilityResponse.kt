/*
 * Month availability result with Int-keyed maps; Gson maps the snake_case JSON keys onto
 * postsCount and ordersByDay.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class MonthAvailabilityResponse(
    val success: Boolean,
    val availability: Map<Int, String>?,
    @SerializedName("posts_count")
    val postsCount: Int?,
    @SerializedName("orders_by_day")
    val ordersByDay: Map<Int, List<DayOrderInfo>>?,
    val message: String?
)
