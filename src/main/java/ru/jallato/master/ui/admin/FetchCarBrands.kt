/*
 * Fetches the car brand catalogue into the activity's carBrands list and gives their names, in the
 * same order, to the brand dropdown. Server and network failures are logged and shown through
 * showError. A separate top-level fetchCarBrands returns the raw Response and does not touch the
 * UI.
 */
package ru.jallato.master.ui.admin

import android.util.Log
import android.widget.ArrayAdapter
import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.CarBrandsResponse

internal suspend fun CreateOrderActivity.fetchCarBrands() {
    try {
        Log.d("CreateOrderActivity", "Загрузка марок...")
        val response = ApiClient.apiService.getCarBrands()
        Log.d("CreateOrderActivity", "Response code: ${response.code()}, success: ${response.body()?.success}")

        if (response.isSuccessful && response.body()?.success == true) {
            carBrands = response.body()?.brands ?: emptyList()
            Log.d("CreateOrderActivity", "Загружено марок: ${carBrands.size}")

            if (carBrands.isNotEmpty()) {
                // Names keep the order of carBrands, so dropdown position i matches carBrands[i].
                val brandNames = carBrands.map { it.name }
                val adapter = ArrayAdapter(
                    this,
                    android.R.layout.simple_dropdown_item_1line,
                    brandNames
                )
                spinnerCarBrand.setAdapter(adapter)
                // A threshold of 1 shows suggestions after one typed character.
                spinnerCarBrand.threshold = 1
            } else {
                Log.w("CreateOrderActivity", "Список марок пуст!")
            }
        } else {
            // The server's message is preferred. Otherwise a rejected status such as 500 gives
            // "Ошибка загрузки марок (500)".
            val errorMsg = response.body()?.message
                ?: "Ошибка загрузки марок (${response.code()})"
            Log.e("CreateOrderActivity", errorMsg)
            showError(errorMsg)
        }
    } catch (e: Exception) {
        Log.e("CreateOrderActivity", "Ошибка загрузки марок", e)
        showError("Ошибка загрузки марок: ${e.localizedMessage}")
    }
}

/**
 * Sends no token, the same as the activity version above.
 */
internal suspend fun fetchCarBrands(): Response<CarBrandsResponse> =
    ApiClient.apiService.getCarBrands()
