/*
 * Fetches app configuration and paged app content through ApiService and publishes each outcome to
 * its own MutableLiveData as an Either. Left holds the response, and Right holds the
 * DraviviaException built by handleNetworkExceptions. Each call runs inside runCatching, so
 * failures never propagate to the caller and results arrive only through the LiveData.
 */
package com.dravivia.sdk.repositories

import androidx.lifecycle.MutableLiveData
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.utility.Either

class HomeScreenRepository(
    private val applicationNetworkService: ApiService,
) : BaseRepository() {

    val webAppConfigLiveData = MutableLiveData<Either<AppConfigResponse, DraviviaException>>()
    val appContentResult = MutableLiveData<Either<AppContentResponse, DraviviaException>>()

    suspend fun getApplicationConfiguration(clientId: String) {
        val result = runCatching {
            applicationNetworkService.getWebAppConfig(clientId)
        }

        result.onSuccess {
            // Setting value directly rather than posting it requires the main thread, which the
            // view model's viewModelScope launch provides.
            webAppConfigLiveData.value = Either.left(it)
        }
        result.onFailure {
            webAppConfigLiveData.value = Either.right(handleNetworkExceptions(it))
        }
    }

    suspend fun getAppContent(page: Paging, languageCode: String){
        val result = runCatching {
            applicationNetworkService.getAppContent(page.currentPage,page.count,languageCode)
        }
        result.onSuccess {
            appContentResult.value = Either.left(it)
        }
        result.onFailure {
            appContentResult.value = Either.right(handleNetworkExceptions(it))
        }
    }
}
