/*
 * Handles a tap on an enabled calendar day by clearing the previous time choice, marking the day
 * and reloading its times.
 */
package ru.jallato.master.ui.admin

private fun CreateOrderActivity.onCalendarDayClicked(item: CreateOrderActivity.CalendarDayItem) {
    if (!item.isEnabled) return
    selectedDay = item.day
    selectedTime = null
    selectedDate = ""
    spinnerTime.setText("", false)
    spinnerTime.isEnabled = false
    showDayAvailability(item.day)
    calendarAdapter.setSelectedDay(item.day)
    loadAvailableTimesForSelectedDay()
}
