/*
 * Describes a service center with its post count and working hours, all read from snake_case JSON
 * keys.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * The defaults apply when built in Kotlin, for example postsCount of 1.
 */
data class ServiceCenter(
    val id: Int,
    val name: String,
    val address: String? = null,
    @SerializedName("posts_count") val postsCount: Int = 1,
    @SerializedName("work_time_start") val workTimeStart: String? = null,
    @SerializedName("work_time_end") val workTimeEnd: String? = null
)
