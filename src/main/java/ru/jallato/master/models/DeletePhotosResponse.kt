package ru.jallato.master.models

/** Ответ удаления фото */
data class DeletePhotosResponse(
    val success: Boolean,
    val message: String?,
    val deleted: Int = 0
)
