/*
 * Builds a Retrofit ApiService with Gson conversion, pointed at a base URL from the argument, the
 * system property or a local default.
 */
package com.bravoto.app.data.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Creates the app's [ApiService]. */
object ApiClient {
    /** The setting that points the app at its backend: a system property holding the base URL. */
    const val BASE_URL_PROPERTY = "bravoto.api.url"
    const val DEFAULT_BASE_URL = "http://localhost:8080/"

    /**
     * The default is read on each call, so setting the property affects every client created
     * afterwards. Retrofit rejects a base URL without a trailing slash.
     */
    fun create(baseUrl: String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL): ApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
