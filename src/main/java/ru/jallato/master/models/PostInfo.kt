/*
 * Pairs a post number with a busy flag for that post.
 */
package ru.jallato.master.models

data class PostInfo(
    val number: Int,
    val busy: Boolean
)
