/*
 * Describes the newest app release, read from snake_case JSON keys through Gson annotations.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

/**
 * changelog defaults to empty and isRequired defaults to false.
 */
data class AppVersionLatest(
    @SerializedName("version_code") val versionCode: Int,
    @SerializedName("version_name") val versionName: String,
    @SerializedName("download_url") val downloadUrl: String,
    val changelog: String = "",
    @SerializedName("is_required") val isRequired: Boolean = false
)
