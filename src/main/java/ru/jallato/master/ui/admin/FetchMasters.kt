/*
 * Loads the list of masters for the order form. The extension gets a token and calls getMasters
 * with a Bearer header. It stores the result in the activity's masters field and fills
 * spinnerMaster with display names, and it preselects the entry when exactly one comes back. Any
 * failure is passed to showError. The fetchMasters(auth) overload only returns the raw Response
 * and leaves the header and handling to its caller.
 */
package ru.jallato.master.ui.admin

import android.widget.ArrayAdapter
import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.MastersResponse

/**
 * Загружает список мастеров с сервера и заполняет спиннер.
 *
 * Если мастер один — автоматически подставляет его в поле и сохраняет ID.
 *
 * Биндинги:
 *   - spinnerMaster    ← имена мастеров (name, либо username)
 *   - selectedMasterId ← ID мастера, если он единственный
 */
internal suspend fun CreateOrderActivity.fetchMasters() {
    try {
        // A null token ends the load here, before any request, so masters keeps its previous
        // value.
        val token = requireToken("загрузке мастеров") ?: return
        android.util.Log.d("CreateOrderActivity", "Загрузка мастеров...")
        val response = ApiClient.apiService.getMasters("Bearer $token")
        android.util.Log.d("CreateOrderActivity", "Masters response code: ${response.code()}")
        // The call counts as a success only when the HTTP status is a success and the body says
        // success. A 200 with success false, or with no body, goes to the error branch.
        if (response.isSuccessful && response.body()?.success == true) {
            masters = response.body()?.masters ?: emptyList()
            android.util.Log.d("CreateOrderActivity", "Загружено мастеров: ${masters.size}")
            if (masters.isNotEmpty()) {
                // A null name falls back to username, so each spinner position matches the same
                // index in masters.
                val masterNames = masters.map { it.name ?: it.username }
                spinnerMaster.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, masterNames))
                spinnerMaster.threshold = 1
                // Если мастер один — сразу подставляем его
                when {
                    masters.size == 1 -> {
                        val m = masters[0]
                        spinnerMaster.setText(m.name ?: m.username, false)
                        // Only the single-master case sets selectedMasterId. With two or more
                        // masters it stays untouched until the user picks one.
                        selectedMasterId = m.id
                    }
                }
            } else {
                android.util.Log.w("CreateOrderActivity", "Список мастеров пуст!")
            }
        } else {
            val errorMsg = response.body()?.message ?: "Ошибка загрузки мастеров (${response.code()})"
            android.util.Log.e("CreateOrderActivity", "Ошибка мастеров: $errorMsg")
            showError(errorMsg)
        }
    } catch (e: Exception) {
        android.util.Log.e("CreateOrderActivity", "Exception при загрузке мастеров", e)
        showError("Ошибка загрузки мастеров: ${e.localizedMessage}")
    }
}

internal suspend fun fetchMasters(auth: String): Response<MastersResponse> =
    ApiClient.apiService.getMasters(auth)
