/*
 * Exposes the repository's results as read-only LiveData and starts each fetch in viewModelScope,
 * so requests are cancelled when the view model is cleared. Callers invoke a fetch method, then
 * observe the matching LiveData for a Left response or a Right error.
 */
package com.dravivia.sdk.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dravivia.sdk.data.jackson.Paging
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.HomeScreenRepository
import com.dravivia.sdk.utility.Either
import kotlinx.coroutines.launch

class HomeScreenViewModel (
    applicationNetworkService: ApiService
): ViewModel(){

    private val homeScreenRepository = HomeScreenRepository(applicationNetworkService)

    /**
     * The map with !! makes the type non-null. map emits only values set on the source, and the
     * repository only ever sets Either values.
     */
    val webAppConfigLiveData: LiveData<Either<AppConfigResponse, DraviviaException>> = homeScreenRepository.webAppConfigLiveData.map { it!! }
    val appContentResult: LiveData<Either<AppContentResponse, DraviviaException>> = homeScreenRepository.appContentResult.map { it!! }

    fun getApplicationConfiguration(clientId: String) {
        viewModelScope.launch {
            homeScreenRepository.getApplicationConfiguration(clientId)
        }
    }
    fun getAppContent(page: Paging,languageCode:String){
        viewModelScope.launch {
            homeScreenRepository.getAppContent(page,languageCode)
        }
    }
}
