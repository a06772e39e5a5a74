/*
 * One master record, where id and username are required and name may be null.
 */
package ru.jallato.master.models

data class Master(
    val id: Int,
    val username: String,
    val name: String? = null
)
