package com.ce.android.base.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.ViewModelUtils;
import com.ce.android.base.app.util.brand.AppBrand;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.network.ApiService;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.heapanalytics.android.Heap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the brand and the app-wide state, hands the SDK its settings and
 * starts the libraries that the screens call.
 * Segment starts on its first use, with the analytics_write_key resource.
 * The backend's address is a setting: the "base_url" preference, else the base_url resource. It is
 * kept in a preferences file of its own, apart from "myPreference", which sign-out clears.
 * It binds the services that screens find in ServiceConnectionsHolder: points, and push
 * registration and unregistration.
 */
public class DraviviaAplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREFERENCES = "settings";
    public static final String PREF_BASE_URL = "base_url";

    /**
     * Null until onCreate runs, so getContext() called earlier throws a NullPointerException.
     */
    private static DraviviaAplication instance;

    private IBrandProperties brand;
    private SharedPreferences preferences;
    private AppConfigResponse appConfigs;
    private LatLng deliveryLatLng;
    private boolean initialAddressSetFromSharedPreferanceSavedData;
    private String requestedTime;
    private String requestedDate;
    /**
     * Final and handed out as is by getRecommendedCatalogNames, so changes made by any caller are
     * seen app-wide.
     */
    private final Map<String, String> recommendedCatalogNames = new HashMap<>();
    private List<Item> recommendedCatalogItems;
    private final SimpleCacheManager simpleCacheManager = new SimpleCacheManager();

    public static DraviviaAplication getDraviviaAplicationInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything reached from the steps below through the static getters already
        // sees this instance.
        instance = this;
        brand = new AppBrand(this);
        // Must come before the SDK setup, because getBaseURL() reads these preferences.
        preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        // Keeps the SDK's base URL in step with later edits of "base_url". Android keeps only a
        // weak reference to the listener, and the application object lives as long as the process,
        // so registering it here keeps it alive.
        preferences.registerOnSharedPreferenceChangeListener(this);

        SDKContext sdkContext = SDKContext.getContextInstance();
        // Saved "base_url" preference if present, else the base_url resource.
        sdkContext.setBaseUrl(getBaseURL());
        sdkContext.setBaseApiName(getString(R.string.base_api_name));
        sdkContext.setClientId(getClientID());
        sdkContext.setLanguageCode(getLanguageCode());
        sdkContext.setMultiLanguageSupport(brand.isMultiLanguagesSupport());

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        if (brand.isHeapAnalyticsEnabled()) {
            Heap.init(this, getString(R.string.heap_app_id));
        }
        if (brand.isFacebookEventManagerEnabled()) {
            FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(this);
        }
        // Bound with the application as context, so these bindings last beyond any single screen.
        bindService(ServiceConnectionsHolder.POINT_SERVICE);
        bindService(ServiceConnectionsHolder.GCM_DEVICE_REGISTER_SERVICE);
        bindService(ServiceConnectionsHolder.GCM_DEVICE_UNREGISTER_SERVICE);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the base URL key matters; changes to other keys in this file are ignored.
        if (PREF_BASE_URL.equals(key)) {
            SDKContext.getContextInstance().setBaseUrl(getBaseURL());
        }
    }

    public IBrandProperties getBrand() {
        return brand;
    }

    public String getBaseURL() {
        return preferences.getString(PREF_BASE_URL, getString(R.string.base_url));
    }

    public String getClientID() {
        return getString(R.string.client_id);
    }

    public String getLanguageCode() {
        // Language part only, upper-cased. For example, a default locale of en_US gives "EN".
        // Locale.ROOT keeps a Turkish default locale from turning "i" into a dotted capital I.
        return Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
    }

    public AppConfigResponse getAppConfigs() {
        return appConfigs;
    }

    public void setAppConfigs(AppConfigResponse appConfigs) {
        this.appConfigs = appConfigs;
    }

    /**
     * The screen's HomeScreenViewModel (web app config and app content), calling ApiService on
     * Retrofit at the backend's address + base API name.
     */
    public HomeScreenViewModel getHomeScreenViewModel(FragmentActivity activity) {
        return ViewModelUtils.viewModel(activity, HomeScreenViewModel.class, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // The address is read when the factory creates the model, so a later base_url
                // change does not reach a model made earlier.
                ApiService apiService = new Retrofit.Builder()
                        .baseUrl(getBaseURL() + getString(R.string.base_api_name) + "/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .create(ApiService.class);
                // cast throws ClassCastException if the factory is asked for any class other than
                // HomeScreenViewModel.
                return modelClass.cast(new HomeScreenViewModel(apiService));
            }
        });
    }

    public LatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public void setDeliveryLatLng(LatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public boolean isInitialAddressSetFromSharedPreferanceSavedData() {
        return initialAddressSetFromSharedPreferanceSavedData;
    }

    public void setInitialAddressSetFromSharedPreferanceSavedData(boolean initialAddressSetFromSharedPreferanceSavedData) {
        this.initialAddressSetFromSharedPreferanceSavedData = initialAddressSetFromSharedPreferanceSavedData;
    }

    public String getRequestedTime() {
        return requestedTime;
    }

    public void setRequestedTime(String requestedTime) {
        this.requestedTime = requestedTime;
    }

    public String getRequestedDate() {
        return requestedDate;
    }

    public void setRequestedDate(String requestedDate) {
        this.requestedDate = requestedDate;
    }

    public Map<String, String> getRecommendedCatalogNames() {
        return recommendedCatalogNames;
    }

    public List<Item> getRecommendedCatalogItems() {
        return recommendedCatalogItems;
    }

    public void setRecommendedCatalogItems(List<Item> recommendedCatalogItems) {
        this.recommendedCatalogItems = recommendedCatalogItems;
    }

    /**
     * The signed-in user's session, or null for a guest. Signing in sets it by handing the SDK
     * the access token and account id (SDKContext), which every authorised call sends.
     */
    public AuthenticationResponse getAuthenticationSession() {
        SDKContext sdkContext = SDKContext.getContextInstance();
        // The access token alone decides whether there is a session. An account id without a token
        // still counts as a guest.
        if (sdkContext.getAccessToken() == null) {
            return null;
        }
        // A fresh object on every call; changing it does not change what the SDK sends.
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(sdkContext.getAccessToken());
        session.setAccountId(sdkContext.getAccountID());
        return session;
    }

    /** Drops the session and the signed-in user's details. */
    public void clearAuthenticationSession() {
        SDKContext.getContextInstance().setAccessToken(null);
        SDKContext.getContextInstance().setAccountID(null);
        // The cached user details are replaced by null under "user_details_cache".
        simpleCacheManager.put("user_details_cache", null);
    }

    /**
     * Where stores are looked for when the device's own location is unknown.
     */
    public Location getDefaultLocation() {
        // The "default" provider name tells this location apart from one reported by the device.
        Location location = new Location("default");
        // parseDouble throws NumberFormatException if the resource is not a plain number.
        location.setLatitude(Double.parseDouble(getString(R.string.brand_default_latitude)));
        location.setLongitude(Double.parseDouble(getString(R.string.brand_default_longitude)));
        return location;
    }

    public SimpleCacheManager getSimpleCacheManager() {
        return simpleCacheManager;
    }

    /**
     * Binds an SDK service held by ServiceConnectionsHolder (17 stores, 21 copy order ...).
     */
    public void bindService(int serviceType) {
        ServiceConnectionsHolder.getInstance().bindService(this, serviceType);
    }

    public void unbindService(int serviceType) {
        ServiceConnectionsHolder.getInstance().unbindService(this, serviceType);
    }
}
