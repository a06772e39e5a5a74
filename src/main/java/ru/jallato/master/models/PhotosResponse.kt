/*
 * Wraps a photo list reply, where the photos and the message may both be null.
 */
package ru.jallato.master.models

data class PhotosResponse(
    val success: Boolean,
    val photos: List<Photo>?,
    val message: String?
)
