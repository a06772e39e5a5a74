/*
 * Suspending model load that preselects the model with the given id. The request runs on the IO
 * dispatcher and the dropdown is filled on Main. The caller supplies the coroutine, so this
 * returns only after loading finishes.
 */
package ru.jallato.master.ui.admin

import android.widget.ArrayAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.jallato.master.api.ApiClient

internal suspend fun CreateOrderActivity.loadCarModelsForEdit(brandId: Int, modelId: Int) {
    try {
        val response = withContext(Dispatchers.IO) {
            ApiClient.apiService.getCarModels(brandId)
        }
        if (response.isSuccessful && response.body()?.success == true) {
            carModels = response.body()?.models ?: emptyList()
            // The widgets are touched on Main because this function does not fix the caller's
            // dispatcher.
            withContext(Dispatchers.Main) {
                // An empty list leaves the adapter and the enabled state untouched and shows no
                // notice.
                if (carModels.isNotEmpty()) {
                    val models = carModels.map { it.displayName }
                    val adapter = ArrayAdapter(this@loadCarModelsForEdit, android.R.layout.simple_dropdown_item_1line, models)
                    spinnerCarModel.setAdapter(adapter)
                    spinnerCarModel.isEnabled = true
                    spinnerCarModel.threshold = 1
                    // Preselect the model being edited, if present for this brand
                    carModels.firstOrNull { it.id == modelId }?.let { selectedModel ->
                        spinnerCarModel.setText(selectedModel.displayName, false)
                        // Storing the id along with the shown text keeps the selection without a
                        // user pick. If modelId is not among the models, neither the text nor the
                        // id changes.
                        selectedCarModelId = selectedModel.id
                    }
                }
            }
        } else {
            spinnerCarModel.isEnabled = false
        }
    } catch (e: Exception) {
        showError("Ошибка загрузки моделей: ${e.localizedMessage}")
        spinnerCarModel.isEnabled = false
    }
}
