package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.MastersResponse

/**
 * Raw Retrofit response; the caller checks status and a possibly null body.
 */
internal suspend fun fetchMasters(auth: String): Response<MastersResponse> =
    ApiClient.apiService.getMasters(auth)
