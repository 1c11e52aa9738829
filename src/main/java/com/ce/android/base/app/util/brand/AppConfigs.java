package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.DraviviaAplication;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of the app config that the backend sends at start. Until it has arrived (or when
 * it could not be loaded) every setting reads as off, and the place client is Google's.
 */
public class AppConfigs {

    private AppConfigs() {
    }

    private static AppConfigResponse getAppConfigs() {
        // Null until the backend's config has arrived, or when it could not be loaded. Each getter
        // reads it afresh, so values change once it arrives.
        return DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
    }

    public static Recaptcha getRecaptcha() {
        AppConfigResponse appConfigs = getAppConfigs();
        // Null both when no config has arrived and when the config has no recaptcha.
        return appConfigs != null ? appConfigs.getRecaptcha() : null;
    }

    public static boolean showOrderNote() {
        AppConfigResponse appConfigs = getAppConfigs();
        return appConfigs != null && appConfigs.isShowOrderInstructions();
    }

    public static boolean isRecommendationEnabledForThisClient() {
        AppConfigResponse appConfigs = getAppConfigs();
        return appConfigs != null && appConfigs.isRecommendationsEnabled();
    }

    public static boolean isDeliveryInstructions() {
        AppConfigResponse appConfigs = getAppConfigs();
        return appConfigs != null && appConfigs.isDeliveryInstructions();
    }

    /**
     * The preset top-up amounts offered for a gift card: the brand's refill amounts.
     */
    public static List<String> getGiftCardValues() {
        List<String> values = new ArrayList<>();
        // Read from the brand's resources, not the backend config, so these exist before the
        // config arrives. For example, 25 becomes "25".
        for (Integer amount : DraviviaAplication.getDraviviaAplicationInstance().getBrand().refillPresetAmounts()) {
            values.add(amount.toString());
        }
        return values;
    }

    /**
     * The config's geoCodingType: 0 is Google's geocoding (Places), 1 is Mapbox.
     */
    public static IBrandProperties.PlaceClientType getPlaceClientType() {
        AppConfigResponse appConfigs = getAppConfigs();
        int geoCodingType = appConfigs != null ? appConfigs.getGeoCodingType() : 0;
        IBrandProperties.PlaceClientType[] types = IBrandProperties.PlaceClientType.values();
        // A type outside the enum's range, such as 2 or -1, yields null rather than a default.
        return geoCodingType >= 0 && geoCodingType < types.length ? types[geoCodingType] : null;
    }

    /**
     * The longest special instruction the user may type; 0 means no limit.
     */
    public static int customizationChars() {
        AppConfigResponse appConfigs = getAppConfigs();
        return appConfigs != null ? appConfigs.getCustomizationChars() : 0;
    }
}
