/*
 * Wraps a detail reply: success flag, optional order, its stages and message.
 */
package ru.jallato.master.models

data class OrderDetailResponse(
    val success: Boolean,
    val order: Order?,
    val stages: List<WorkStage>? = null,
    val message: String?
)
