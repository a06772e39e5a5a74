/*
 * Holds a photo upload result: success flag, optional message, count and photos.
 */
package ru.jallato.master.models

data class UploadPhotoResponse(
    val success: Boolean,
    val message: String?,
    val uploaded: Int = 0,
    val photos: List<Photo>? = null
)
