/*
 * Holds one time slot with an availability flag and the available posts as integers.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class TimeSlot(
    val time: String,
    val available: Boolean,
    @SerializedName("available_posts") val availablePosts: List<Int>
)
