package com.dravivia.sdk.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.utility.Either;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.Device;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The home screen's data: the app configuration and the app content, through Retrofit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenViewModelTest {

    private Device device;
    private HomeScreenViewModel viewModel;

    @Before
    public void boot() throws Exception {
        device = Device.boot();
        SDKContext sdk = SDKContext.getContextInstance();
        // Retrofit rejects a base URL that does not end in "/", so one is appended after the API
        // name.
        ApiService api = new Retrofit.Builder()
                .baseUrl(sdk.getBaseUrl() + sdk.getBaseApiName() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        viewModel = new HomeScreenViewModel(api);
    }

    @After
    public void stop() {
        device.backend().stop();
    }

    /** Observes the data, runs the call and waits for the answer to arrive on the main thread. */
    private <T> T await(LiveData<T> data, Runnable call) throws InterruptedException {
        List<T> seen = new ArrayList<>();
        // The observer is added before the call so the answer can't be missed; observeForever
        // needs no lifecycle owner.
        data.observeForever(seen::add);
        call.run();
        // This waits at most 1000 rounds of 10 ms, about 10 seconds. If nothing arrives,
        // seen.get(0) throws IndexOutOfBoundsException.
        for (int i = 0; i < 1000 && seen.isEmpty(); i++) {
            device.pump();
            Thread.sleep(10);
        }
        return seen.get(0);
    }

    @Test
    public void theHomeScreenGetsTheAppConfigurationAndContent() throws Exception {
        Either<AppConfigResponse, DraviviaException> config = await(viewModel.getWebAppConfigLiveData(),
                () -> viewModel.getApplicationConfiguration("restaurant"));
        AppConfigResponse appConfig = ((Either.Left<AppConfigResponse>) config).getValue();
        assertTrue(appConfig.isTipDisplay());
        assertEquals("store-downtown", appConfig.getGiftCard().getDefaultLocation());
        assertEquals(Integer.valueOf(15), appConfig.getClientConfig().getScanToPay().getDefaultTip());

        Paging paging = new Paging();
        paging.setCount(2);
        Either<AppContentResponse, DraviviaException> content = await(viewModel.getAppContentResult(),
                () -> viewModel.getAppContent(paging, "EN"));
        AppContentResponse appContent = ((Either.Left<AppContentResponse>) content).getValue();
        assertEquals("Longer opening hours", appContent.getMessageList().getMessages().get(0).getTitle());
        assertEquals(2, appContent.getOfferList().getOffers().size());
    }

    @Test
    public void anUnknownClientGetsAnError() throws Exception {
        Either<AppConfigResponse, DraviviaException> config = await(viewModel.getWebAppConfigLiveData(),
                () -> viewModel.getApplicationConfiguration("someone-else"));
        // "someone-else" is not the known client, so the answer is the Right (error) side with
        // status 1006.
        assertEquals(1006, ((Either.Right<DraviviaException>) config).getValue().getStatusCode());
    }
}
