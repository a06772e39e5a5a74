/*
 * Wraps a time slot list read from the time_slots JSON key, plus an optional message.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class TimeSlotsResponse(
    val success: Boolean,
    @SerializedName("time_slots") val timeSlots: List<TimeSlot>?,
    val message: String?
)
