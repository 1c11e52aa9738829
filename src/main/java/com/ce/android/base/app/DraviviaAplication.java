package com.ce.android.base.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.ce.android.base.app.util.ServiceConnectionsHolder;
import com.ce.android.base.app.util.brand.AppBrand;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.cache.SimpleCacheManager;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.model.LatLng;
import com.heapanalytics.android.Heap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The application: holds the brand and the app-wide state, hands the SDK its settings and
 * starts the libraries that the screens call.
 * Segment starts on its first use, with the analytics_write_key resource.
 * The backend's address is a setting: the "base_url" preference, else the base_url resource.
 */
public class DraviviaAplication extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String PREFERENCES = "myPreference";
    public static final String PREF_BASE_URL = "base_url";

    private static DraviviaAplication instance;

    private IBrandProperties brand;
    private SharedPreferences preferences;
    private AppConfigResponse appConfigs;
    private LatLng deliveryLatLng;
    private boolean initialAddressSetFromSharedPreferanceSavedData;
    private String requestedTime;
    private String requestedDate;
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
        instance = this;
        brand = new AppBrand(this);
        preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);

        SDKContext sdkContext = SDKContext.getContextInstance();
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
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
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
        return Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
    }

    public AppConfigResponse getAppConfigs() {
        return appConfigs;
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
        if (sdkContext.getAccessToken() == null) {
            return null;
        }
        AuthenticationResponse session = new AuthenticationResponse();
        session.setAccessToken(sdkContext.getAccessToken());
        session.setAccountId(sdkContext.getAccountID());
        return session;
    }

    public void clearAuthenticationSession() {
        SDKContext.getContextInstance().setAccessToken(null);
        SDKContext.getContextInstance().setAccountID(null);
    }

    /**
     * Where stores are looked for when the device's own location is unknown.
     */
    public Location getDefaultLocation() {
        Location location = new Location("default");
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
