/*
 * Saves edits to an existing order through the update endpoint and closes the screen with
 * RESULT_OK on success; every failure shows an error and re-enables the create button.
 */
package ru.jallato.master.ui.admin

import android.app.Activity
import android.widget.Toast
import ru.jallato.master.R
import ru.jallato.master.api.ApiClient

internal suspend fun CreateOrderActivity.saveExistingOrder(clientName: String, clientPhone: String, hasCatalogCar: Boolean, customCar: String) {
    try {
        // Without a token the save stops, with the button re-enabled for another try.
        val token = requireToken("сохранении") ?: run { btnCreateOrder.isEnabled = true; return }
        val comment = etOrderDescription.text?.toString()?.trim() ?: ""
        // A custom car name is sent only when no catalog car was chosen and one was typed; empty
        // car number and description go as null.
        val resp = ApiClient.apiService.updateOrder(
            "Bearer $token",
            orderId = editOrderId, clientName = clientName,
            clientPhone = clientPhone,
            carBrandId = selectedCarBrandId, carModelId = selectedCarModelId,
            carModelCustom = if (!hasCatalogCar && customCar.isNotEmpty()) customCar else null,
            carNumber = etCarNumber.text.toString().trim().ifEmpty { null },
            description = comment.ifEmpty { null },
            serviceId = selectedServiceId, masterId = selectedMasterId,
            centerId = selectedCenterId, postNumber = selectedPostNumber, startDate = selectedDate
        )
        // A 2xx status alone is not enough: the body must report success, and a null body counts
        // as failure.
        if (resp.isSuccessful && resp.body()?.success == true) {
            Toast.makeText(this, R.string.order_saved, Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK); finish()
        } else { showError(resp.body()?.message ?: "Ошибка сохранения"); btnCreateOrder.isEnabled = true }
    } catch (e: Exception) {
        showError("Ошибка: ${e.localizedMessage}")
        btnCreateOrder.isEnabled = true
    }
}
