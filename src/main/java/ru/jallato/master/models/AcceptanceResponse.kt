package ru.jallato.master.models

// Модели для приема заказов
data class AcceptanceResponse(
    val success: Boolean,
    val acceptance: OrderAcceptance? = null,
    val message: String? = null
)
