/*
 * Submits a new order with the client's name and phone plus every selection held by the activity,
 * and closes the activity on success. Each failure path (missing token, rejected response,
 * exception) re-enables btnCreateOrder so the user can retry.
 */
package ru.jallato.master.ui.admin

import android.widget.Toast
import ru.jallato.master.api.ApiClient

private suspend fun CreateOrderActivity.sendCreateOrder(clientName: String, clientPhone: String) {
    try {
        val token = requireToken("создании заявки")
        if (token == null) {
            btnCreateOrder.isEnabled = true
            return
        }
        val response = ApiClient.apiService.createOrder(
            "Bearer $token",
            clientName,
            clientPhone,
            null,
            selectedCarBrandId,
            selectedCarModelId,
            etCarNumber.text.toString().trim(),
            selectedServiceId,
            selectedCenterId,
            selectedMasterId,
            selectedPostNumber,
            selectedDate
        )

        if (response.isSuccessful && response.body()?.success == true) {
            Toast.makeText(this, "Заявка создана!", Toast.LENGTH_SHORT).show()
            // finish runs only after a confirmed success, so on failure the form stays open with
            // its data.
            finish()
        } else {
            showError(response.body()?.message ?: "Ошибка создания заявки")
            btnCreateOrder.isEnabled = true
        }
    } catch (e: Exception) {
        showError("Ошибка: ${e.localizedMessage}")
        btnCreateOrder.isEnabled = true
    }
}
