/*
 * Holds one stage read from JSON by Gson; duration and price may be null, and prerequisites
 * default to none.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class AvailableStage(
    val id: Int,
    val name: String,
    val duration: String?,
    val price: Double?,
    @SerializedName("needsPrerequisites")
    val needsPrerequisites: Boolean = false,
    @SerializedName("prerequisiteNames")
    val prerequisiteNames: List<String>? = null
)
