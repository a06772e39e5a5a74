/*
 * Holds one stage of a client's job for Gson to read from JSON, mapping snake_case keys to
 * camelCase fields, with optional photos.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * Start and completion times stay plain strings; every flag defaults to false.
 */
data class ClientStage(
    val name: String,
    val description: String? = null,
    val started: Boolean = false,
    val completed: Boolean = false,
    @SerializedName("started_at") val startedAt: String? = null,
    @SerializedName("completed_at") val completedAt: String? = null,
    @SerializedName("is_before") val isBefore: Boolean = false,
    @SerializedName("is_after") val isAfter: Boolean = false,
    @SerializedName("is_additional") val isAdditional: Boolean = false,
    val photos: List<ClientPhoto>? = null
)
