package ru.jallato.master.ui.admin

import retrofit2.Response
import ru.jallato.master.api.ApiClient
import ru.jallato.master.models.CarBrandsResponse

/**
 * Non-2xx replies come back as a Response; network failures throw instead.
 */
internal suspend fun fetchCarBrands(): Response<CarBrandsResponse> =
    ApiClient.apiService.getCarBrands()
