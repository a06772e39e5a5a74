package ru.jallato.master.models

/** Ответ свободных постов */
data class FreePostsResponse(
    val success: Boolean,
    val posts: List<PostInfo>?,
    val message: String? = null
)
