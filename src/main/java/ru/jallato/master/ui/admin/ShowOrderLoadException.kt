package ru.jallato.master.ui.admin

/**
 * Reports a failed order load with the exception's localized message, then closes the activity.
 */
internal fun CreateOrderActivity.showOrderLoadException(e: Exception) {
    showError("Ошибка: ${e.localizedMessage}")
    finish()
}
