/*
 * Loads the service centers with the stored bearer token on the lifecycle scope and fills the
 * center dropdown with their names. When exactly one center comes back, it is chosen
 * automatically. That choice then starts the post and availability loads that depend on the chosen
 * center. Failures are logged and shown to the user.
 */
package ru.jallato.master.ui.admin

import android.util.Log
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.jallato.master.api.ApiClient

private const val TAG = "CreateOrderActivity"

internal fun CreateOrderActivity.loadCenters() {
    lifecycleScope.launch {
        try {
            // A null token ends the coroutine before any request is made.
            val token = requireToken("загрузке центров") ?: return@launch

            Log.d(TAG, "Загрузка центров...")

            val response = ApiClient.apiService.getCenters("Bearer $token")

            Log.d(TAG, "Centers response code: ${response.code()}")

            if (response.isSuccessful && response.body()?.success == true) {
                centers = response.body()?.centers ?: emptyList()
                Log.d(TAG, "Загружено центров: ${centers.size}")

                if (centers.isNotEmpty()) {
                    val centerNames = centers.map { it.name }
                    val adapter = ArrayAdapter(this@loadCenters, android.R.layout.simple_dropdown_item_1line, centerNames)
                    spinnerCenter.setAdapter(adapter)
                    spinnerCenter.threshold = 1

                    // With one center, say id 7 with 4 posts, the text, selectedCenterId and
                    // selectedCenter are set first. Only then do loadPostsForCenter(4) and
                    // checkAndLoadAvailability run.
                    if (centers.size == 1) {
                        val onlyCenter = centers[0]
                        spinnerCenter.setText(onlyCenter.name, false)
                        selectedCenterId = onlyCenter.id
                        selectedCenter = onlyCenter
                        loadPostsForCenter(onlyCenter.postsCount)
                        checkAndLoadAvailability()
                    }
                } else {
                    Log.w(TAG, "Список центров пуст!")
                }
            } else {
                // The server's message is preferred. Without it, the status code is shown, so a
                // 500 reply yields text ending in (500).
                val errorMsg = response.body()?.message ?: "Ошибка загрузки центров (${response.code()})"
                Log.e(TAG, "Ошибка центров: $errorMsg")
                showError(errorMsg)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception при загрузке центров", e)
            showError("Ошибка загрузки центров: ${e.localizedMessage}")
        }
    }
}
