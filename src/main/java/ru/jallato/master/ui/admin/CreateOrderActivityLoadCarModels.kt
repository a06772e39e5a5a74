/*
 * Fetches the car models for one brand on the activity's lifecycle scope. It fills the model
 * dropdown with their display names, in the same order as the carModels list it stores. A failed
 * response or an exception leaves the dropdown disabled, and only an exception reports an error.
 */
package ru.jallato.master.ui.admin

import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.jallato.master.api.ApiClient

internal fun CreateOrderActivity.loadCarModels(brandId: Int) {
    lifecycleScope.launch {
        try {
            val response = ApiClient.apiService.getCarModels(brandId)
            // Both the HTTP status and the body's success flag must hold. A null body fails this
            // check, so the dropdown is disabled without any message.
            if (response.isSuccessful && response.body()?.success == true) {
                carModels = response.body()?.models ?: emptyList()
                
                if (carModels.isNotEmpty()) {
                    val models = carModels.map { it.displayName }
                    val adapter = ArrayAdapter(this@loadCarModels, android.R.layout.simple_dropdown_item_1line, models)
                    spinnerCarModel.setAdapter(adapter)
                    spinnerCarModel.isEnabled = true
                    spinnerCarModel.threshold = 1  // Показывать подсказки после 1 символа
                } else {
                    spinnerCarModel.isEnabled = false
                }

                // An empty list, whether sent empty or missing, disables the dropdown above and
                // also shows this notice.
                if (carModels.isEmpty()) {
                    Toast.makeText(this@loadCarModels, "Нет моделей для этой марки", Toast.LENGTH_SHORT).show()
                }
            } else {
                spinnerCarModel.isEnabled = false
            }
        } catch (e: Exception) {
            showError("Ошибка загрузки моделей: ${e.localizedMessage}")
            spinnerCarModel.isEnabled = false
        }
    }
}
