package com.dravivia.sdk.network

import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit calls of the home screen. The paths are relative: the Retrofit base URL is
 * SDKContext's base URL + base API name + "/".
 */
interface ApiService {

    /**
     * A suspend function, so it must be called from a coroutine; Retrofit throws HttpException on
     * a non-2xx answer.
     */
    @GET("appconfig")
    suspend fun getWebAppConfig(@Query("clientId") clientId: String): AppConfigResponse

    /**
     * The query name is "languagecode", all lowercase, unlike the Kotlin parameter.
     */
    @GET("appcontent")
    suspend fun getAppContent(
        @Query("page") currentPage: Int,
        @Query("count") count: Int,
        @Query("languagecode") languageCode: String
    ): AppContentResponse
}
