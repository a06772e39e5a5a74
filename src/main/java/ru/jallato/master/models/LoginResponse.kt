/*
 * Login result with a success flag and message; user fields default to null.
 */
package ru.jallato.master.models

data class LoginResponse(
    val success: Boolean,
    val message: String?,
    val userId: Int? = null,
    val token: String? = null,
    val role: String? = null,
    val username: String? = null,
    val fullName: String? = null
)
