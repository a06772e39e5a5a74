/*
 * Loads the services the same way. A Bearer-token getServices call fills the services field and
 * fills spinnerService with service names. When exactly one service comes back, it is preselected,
 * its ID is stored and checkAndLoadAvailability is called without user input. Error messages from
 * the body, a bad HTTP code or an exception go to showError. The fetchServices(auth) overload
 * returns the raw Response for callers that handle it themselves.
 */
package ru.jallato.master.ui.admin

import android.util.Log
import android.widget.ArrayAdapter
import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.ServicesResponse

/**
 * Загружает список услуг с сервера и заполняет спиннер.
 *
 * Если услуга одна — подставляет её в поле, сохраняет ID и вызывает
 * [checkAndLoadAvailability] для загрузки доступности календаря.
 *
 * Биндинги:
 *   - spinnerService    ← названия услуг
 *   - selectedServiceId ← ID услуги, если она единственная
 */
internal suspend fun CreateOrderActivity.fetchServices() {
    try {
        val token = requireToken("загрузке услуг") ?: return

        Log.d("CreateOrderActivity", "Загрузка услуг...")
        val response = ApiClient.apiService.getServices("Bearer $token")
        Log.d("CreateOrderActivity", "Services response code: ${response.code()}, body: ${response.body()}")

        // The HTTP status and the body's success flag must both be true. A 200 with success false,
        // or with a null body, is treated as an error.
        if (response.isSuccessful && response.body()?.success == true) {
            services = response.body()?.services ?: emptyList()
            Log.d("CreateOrderActivity", "Загружено услуг: ${services.size}")
            if (services.isNotEmpty()) {
                val serviceNames = services.map { it.name }
                spinnerService.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, serviceNames))
                spinnerService.threshold = 1
                if (services.size == 1) {
                    val s = services[0]
                    spinnerService.setText(s.name, false)
                    // The ID is stored first, so it is already in place when
                    // checkAndLoadAvailability runs.
                    selectedServiceId = s.id
                    checkAndLoadAvailability()
                }
            } else {
                Log.w("CreateOrderActivity", "Список услуг пуст!")
            }
            } else {
                // A message from the server wins. Without one, an HTTP 404 produces the fallback
                // text ending in "(404)".
                val errorMsg = response.body()?.message ?: "Ошибка загрузки услуг (${response.code()})"
            Log.e("CreateOrderActivity", "Ошибка услуг: $errorMsg")
            showError(errorMsg)
        }
    } catch (e: Exception) {
        Log.e("CreateOrderActivity", "Exception при загрузке услуг", e)
        showError("Ошибка загрузки услуг: ${e.localizedMessage}")
    }
}

internal suspend fun fetchServices(auth: String): Response<ServicesResponse> =
    ApiClient.apiService.getServices(auth)
