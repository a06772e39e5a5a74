package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.ServicesResponse

/**
 * Suspends; call from a coroutine and check the response before reading body.
 */
internal suspend fun fetchServices(auth: String): Response<ServicesResponse> =
    ApiClient.apiService.getServices(auth)
