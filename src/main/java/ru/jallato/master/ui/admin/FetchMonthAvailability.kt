package ru.jallato.master.ui.admin

import ru.jallato.master.api.ApiClient

/**
 * Загружает данные доступности за весь месяц и перерисовывает декорации календаря.
 *
 * Биндинги:
 *   - monthAvailability ← map: день -> статус доступности
 *   - ordersByDay       ← map: день -> список заявок дня
 *
 * @param year  Год целевого месяца.
 * @param month Месяц целевого месяца.
 */
internal suspend fun CreateOrderActivity.fetchMonthAvailability(year: Int, month: Int) {
    try {
        val token = requireToken("загрузке календаря") ?: return
        // selectedCenterId!! throws when no center is chosen; the catch below swallows it and the
        // calendar keeps its old state.
        val response = ApiClient.apiService.getMonthAvailability(
            "Bearer $token",
            year,
            month,
            selectedCenterId!!,
            selectedServiceId
        )
        // On failure both maps keep their previous values and decorations are not redrawn.
        if (response.isSuccessful && response.body()?.success == true) {
            monthAvailability = response.body()?.availability ?: emptyMap()
            ordersByDay = response.body()?.ordersByDay ?: emptyMap()
            updateCalendarDecorations()
        }
    } catch (_: Exception) {
        // Ошибки игнорируются — декорации просто не обновятся
    }
}
