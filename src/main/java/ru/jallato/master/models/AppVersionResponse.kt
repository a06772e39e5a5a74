/*
 * Reports an update check, and latest is nullable, so it needs a null check before use.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class AppVersionResponse(
    val success: Boolean,
    @SerializedName("update_available") val updateAvailable: Boolean = false,
    val latest: AppVersionLatest? = null,
    val message: String? = null
)
