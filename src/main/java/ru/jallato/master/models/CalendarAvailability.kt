package ru.jallato.master.models

// Для календаря
data class CalendarAvailability(
    val day: Int,
    val status: String
)
