/*
 * Loads time slots for one day, center and service, plus the activity's selected post, and fills
 * the time dropdown with only the slots marked available. A failed request, an empty list or an
 * exception clears and disables the dropdown and resets selectedTime and selectedDate, so no
 * earlier choice survives. When exactly one slot is free, it is picked automatically.
 */
package ru.jallato.master.ui.admin

import android.widget.ArrayAdapter
import ru.jallato.master.api.ApiClient
import java.util.Locale

private suspend fun CreateOrderActivity.fetchAvailableTimes(day: Int, centerId: Int, serviceId: Int) {
    try {
        val token = requireToken("загрузке времени") ?: return
        // Builds a zero-padded yyyy-MM-dd string, so month 3 and day 7 become "03" and "07".
        // Locale.US keeps the digits ASCII whatever the device locale.
        val dateStr = String.format(Locale.US, "%04d-%02d-%02d", currentYear, currentMonth, day)

        val response = ApiClient.apiService.getTimeSlots(
            "Bearer $token",
            date = dateStr,
            centerId = centerId,
            serviceId = serviceId,
            postNumber = selectedPostNumber
        )

        if (response.isSuccessful && response.body()?.success == true) {
            val timeSlots = response.body()?.timeSlots ?: emptyList()
            // Busy slots are dropped here, so the adapter only ever offers times that can be
            // booked.
            val availableTimes = timeSlots.filter { it.available }.map { it.time }

            if (availableTimes.isNotEmpty()) {
                val adapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    availableTimes
                )
                spinnerTime.setAdapter(adapter)
                spinnerTime.threshold = 1
                spinnerTime.isEnabled = true

                // With several slots nothing is preselected, and the user must choose one.
                if (availableTimes.size == 1) {
                    spinnerTime.setText(availableTimes[0], false)
                    selectedTime = availableTimes[0]
                    // selectedDate is built from the same year, month and day that went into the
                    // request, plus the single slot.
                    selectedDate = buildSelectedDate(currentYear, currentMonth, day, availableTimes[0])
                }
            } else {
                spinnerTime.setText("", false)
                spinnerTime.isEnabled = false
                selectedTime = null
                selectedDate = ""
            }
        } else {
            spinnerTime.setText("", false)
            spinnerTime.isEnabled = false
            selectedTime = null
            selectedDate = ""
        }
    } catch (e: Exception) {
        spinnerTime.setText("", false)
        spinnerTime.isEnabled = false
        selectedTime = null
        selectedDate = ""
    }
}
