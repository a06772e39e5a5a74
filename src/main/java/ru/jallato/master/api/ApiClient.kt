package ru.jallato.master.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.jallato.master.BuildConfig
import java.util.concurrent.TimeUnit

/**
 * Retrofit client of the app's REST server. The JVM system property "jallato.baseUrl"
 * points it at another server (the stubs/ replacement in runs and tests).
 */
object ApiClient {

    val baseUrl: String = System.getProperty("jallato.baseUrl") ?: BuildConfig.BASE_URL

    val apiService: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
