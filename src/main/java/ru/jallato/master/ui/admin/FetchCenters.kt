/*
 * Requests the centers list through the shared API client and returns the raw Retrofit response
 * for callers to check.
 */
package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.CentersResponse

internal suspend fun fetchCenters(auth: String): Response<CentersResponse> =
    ApiClient.apiService.getCenters(auth)
