/*
 * One uploaded photo: its path, plus optional stage name and upload time.
 */
package ru.jallato.master.models

import com.google.gson.annotations.SerializedName

data class ClientPhoto(
    val path: String,
    @SerializedName("stage_name") val stageName: String? = null,
    @SerializedName("uploaded_at") val uploadedAt: String? = null,
)
