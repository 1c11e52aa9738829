/*
 * Holds app configuration from the server: many feature flags, a few ints and strings, nested
 * config objects, supported languages and a title map. Jackson fills it through setters, ignoring
 * unknown keys. It also crosses an Android Parcel in one fixed sequence. writeToParcel and the
 * Parcel constructor must list fields in the same order, and that order differs from the order of
 * the field declarations. Every boolean is sent as an int where 0 means true and 1 means false.
 * The map carries a size prefix, and the language list carries a presence byte.
 */
package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppConfigResponse implements Parcelable {

    /**
     * These primitive flags default to false, so any flag missing from the JSON reads as false.
     */
    private boolean isTipDisplay, hideQtyPicker, isGuestCheckoutEnabled, showOrderInstructions, isEasyOrder,
            isEnterCode, hideCustomization, deliveryExternalLinksEnabled, showOrderHistoryTitleInHomePage, recommendationsEnabled;

    private boolean deliveryInstructions;

    private boolean showItemInstructions;

    private boolean isFutureDates;

    /**
     * Boxed so it can stay null when the JSON omits it, unlike the primitive flags.
     */
    private Boolean isLoyaltyCard;

    /**
     * A plain count. It defaults to 0 and is sent unchanged through the parcel.
     */
    private int customizationChars;

    private GiftCard giftCard;

    private CustomCatalog customCatalog;

    /**
     * May be null. The parcel keeps null apart from an empty list by writing a flag byte first.
     */
    private List<String> languagesSupported;

    private OrderTypeLabels orderTypeLabels;

    private TipPercentages tipPercentages;

    private boolean catering;

    /**
     * An int code sent as-is. Its meaning is not defined here.
     */
    private int geoCodingType;

    private SignUpPreferenceInfo signUpPreferenceInfo;

    private boolean signUpPreferenceDisabled;

    private SignUp signUp;

    private Images images;

    private ClientConfig clientConfig;

    private String loyaltyCardCodeType;

    private boolean hideLoyaltyScanCode;

    private boolean forceUserToSelectOrderType;

    private Recaptcha recaptcha;

    /**
     * Used by Jackson, which then calls the setters. Every field keeps its Java default until set.
     */
    public AppConfigResponse() {

    }

    /**
     * Mirrors writeToParcel read for read. A boolean is true only when the int read is 0. For
     * example, deliveryInstructions = true is written as 0 and comes back true. Any added, removed
     * or reordered field must change both methods the same way, or every later read shifts.
     */
    public AppConfigResponse(Parcel in) {
        this.deliveryInstructions = in.readInt() == 0 ? true : false;
        this.customizationChars = in.readInt();
        this.showItemInstructions = in.readInt() == 0 ? true : false;
        this.isTipDisplay = in.readInt() == 0 ? true : false;
        this.isFutureDates = in.readInt() == 0 ? true : false;
        this.hideQtyPicker = in.readInt() == 0 ? true : false;
        this.isEasyOrder = in.readInt() == 0 ? true : false;
        this.isEnterCode = in.readInt() == 0 ? true : false;
        // The result is autoboxed, so after a parcel round trip this is TRUE or FALSE, never null.
        this.isLoyaltyCard = in.readInt() == 0 ? true : false;
        this.catering = in.readInt() == 0 ? true : false;
        this.isGuestCheckoutEnabled = in.readInt() == 0 ? true : false;
        this.showOrderHistoryTitleInHomePage = in.readInt() == 0 ? true : false;
        // Count written ahead of the entries. It is 0 both for a null map and for an empty one.
        int orderHistoryTitleSize = in.readInt();
        // Always a new HashMap, so a null map before parceling comes back empty rather than null.
        this.orderHistoryTitle = new HashMap<>();
        // Each entry is a key string followed by its value string. For a size of 2, four strings
        // are read in key, value, key, value order.
        for (int i=0; i<orderHistoryTitleSize; i++){
            this.orderHistoryTitle.put(in.readString(),in.readString());
        }
        this.loyaltyCardCodeType = in.readString();
        this.hideLoyaltyScanCode = in.readInt() == 0 ? true : false;
        this.forceUserToSelectOrderType = in.readInt() == 0 ? true : false;
        this.hideCustomization = in.readInt() == 0 ? true : false;
        this.showOrderInstructions = in.readInt() == 0 ? true : false;
        this.deliveryExternalLinksEnabled = in.readInt() == 0 ? true : false;
        this.recommendationsEnabled = in.readInt() == 0 ? true : false;
        // Each nested object is read with its own class loader. A null written by writeParcelable
        // comes back null.
        this.giftCard = in.readParcelable(GiftCard.class.getClassLoader());
        this.customCatalog = in.readParcelable(CustomCatalog.class.getClassLoader());
        this.orderTypeLabels = in.readParcelable(OrderTypeLabels.class.getClassLoader());
        this.tipPercentages = in.readParcelable(TipPercentages.class.getClassLoader());
        this.signUpPreferenceInfo = in.readParcelable(SignUpPreferenceInfo.class.getClassLoader());
        this.signUp = in.readParcelable(SignUp.class.getClassLoader());
        this.images = in.readParcelable(Images.class.getClassLoader());
        this.clientConfig = in.readParcelable(ClientConfig.class.getClassLoader());
        // A flag of 1 means a list follows. With 0 no list data was written, and the field stays
        // null.
        if (in.readByte() == 1){
            this.languagesSupported = new ArrayList<String>();
            in.readList(this.languagesSupported, String.class.getClassLoader());
        } else {
            this.languagesSupported = null;
        }
        // Read after the languages block because writeToParcel writes it there.
        this.geoCodingType = in.readInt();
        this.signUpPreferenceDisabled = in.readInt() == 0 ? true : false;
        // Last item in the parcel, so it must also stay last in writeToParcel.
        this.recaptcha = in.readParcelable(Recaptcha.class.getClassLoader());
    }

    /**
     * Rebuilds instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppConfigResponse> CREATOR = new Parcelable.Creator<AppConfigResponse>(){

        @Override
        public AppConfigResponse createFromParcel(Parcel source) {
            return new AppConfigResponse(source);
        }

        @Override
        public AppConfigResponse[] newArray(int size) {
            return new AppConfigResponse[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads, encoding true as 0 and false as 1.
        dest.writeInt(this.deliveryInstructions ? 0 : 1);
        dest.writeInt(this.customizationChars);
        dest.writeInt(this.showItemInstructions ? 0 : 1);
        dest.writeInt(this.isTipDisplay ? 0 : 1);
        dest.writeInt(this.isFutureDates ? 0 : 1);
        dest.writeInt(this.hideQtyPicker ? 0 : 1);
        dest.writeInt(this.isEasyOrder ? 0 : 1);
        dest.writeInt(this.isEnterCode ? 0 : 1);
        // Boolean.TRUE.equals lets a null isLoyaltyCard take the false encoding, 1, without
        // unboxing it.
        dest.writeInt(Boolean.TRUE.equals(this.isLoyaltyCard) ? 0 : 1);
        dest.writeInt(this.catering ? 0 : 1);
        dest.writeInt(this.isGuestCheckoutEnabled ? 0 : 1);
        dest.writeInt(this.showOrderHistoryTitleInHomePage ? 0 : 1);
        // Size first, then each key with its value. The reader re-inserts by key, so HashMap
        // iteration order does not matter.
        if (orderHistoryTitle != null) {
            dest.writeInt(orderHistoryTitle.size());
            for (String key: this.orderHistoryTitle.keySet()){
                dest.writeString(key);
                dest.writeString(this.orderHistoryTitle.get(key));
            }
        } else {
            // A null map is written as a zero count, so the reader loops zero times.
            dest.writeInt(0);
        }
        dest.writeString(this.loyaltyCardCodeType);
        dest.writeInt(this.hideLoyaltyScanCode ? 0 : 1);
        dest.writeInt(this.forceUserToSelectOrderType ? 0 : 1);
        dest.writeInt(this.hideCustomization ? 0 : 1);
        dest.writeInt(this.showOrderInstructions ? 0 : 1);
        dest.writeInt(this.deliveryExternalLinksEnabled ? 0 : 1);
        dest.writeInt(this.recommendationsEnabled ? 0 : 1);
        dest.writeParcelable(this.giftCard, flags);
        dest.writeParcelable(this.customCatalog, flags);
        dest.writeParcelable(this.orderTypeLabels, flags);
        dest.writeParcelable(this.tipPercentages, flags);
        dest.writeParcelable(this.signUpPreferenceInfo, flags);
        dest.writeParcelable(this.signUp, flags);
        dest.writeParcelable(this.images, flags);
        dest.writeParcelable(this.clientConfig, flags);
        // The presence byte comes before the list so the reader knows whether readList should run.
        if (this.languagesSupported != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.languagesSupported);
        } else {
            dest.writeByte((byte) 0);
        }
        dest.writeInt(geoCodingType);
        dest.writeInt(this.signUpPreferenceDisabled ? 0 : 1);
        // Written last to match the final read in the Parcel constructor.
        dest.writeParcelable(this.recaptcha, flags);
    }

    public boolean isDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(boolean deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public int getCustomizationChars() {
        return customizationChars;
    }

    public void setCustomizationChars(int customizationChars) {
        this.customizationChars = customizationChars;
    }

    public boolean isShowItemInstructions() {
        return showItemInstructions;
    }

    public void setShowItemInstructions(boolean showItemInstructions) {
        this.showItemInstructions = showItemInstructions;
    }

    public boolean isTipDisplay() {
        return isTipDisplay;
    }

    public void setIsTipDisplay(boolean isTipDisplay) {
        this.isTipDisplay = isTipDisplay;
    }

    public boolean isFutureDates() {
        return isFutureDates;
    }

    public void setIsFutureDates(boolean isFutureDates) {
        this.isFutureDates = isFutureDates;
    }

    public boolean isHideQtyPicker() {
        return hideQtyPicker;
    }

    public void setHideQtyPicker(boolean hideQtyPicker) {
        this.hideQtyPicker = hideQtyPicker;
    }

    public boolean isEnterCode() {
        return isEnterCode;
    }

    public void setIsEnterCode(boolean isEnterCode) {
        this.isEnterCode = isEnterCode;
    }

    /**
     * Returns the boxed value, which can be null when it came from JSON without the key.
     */
    public Boolean isLoyaltyCard() {
        return isLoyaltyCard;
    }

    public void setIsLoyaltyCard(Boolean loyaltyCard) {
        isLoyaltyCard = loyaltyCard;
    }

    public boolean isEasyOrder() {
        return isEasyOrder;
    }

    public void setIsEasyOrder(boolean isEasyOrder) {
        this.isEasyOrder = isEasyOrder;
    }

    public boolean isCatering() {
        return catering;
    }

    public void setCatering(boolean catering) {
        this.catering = catering;
    }

    public boolean isGuestCheckoutEnabled() {
        return isGuestCheckoutEnabled;
    }

    public void setIsGuestCheckoutEnabled(boolean isGuestCheckoutEnabled) {
        this.isGuestCheckoutEnabled = isGuestCheckoutEnabled;
    }


    /**
     * Gift Card
     **/
    public GiftCard getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(GiftCard giftCard) {
        this.giftCard = giftCard;
    }


    /**
     * Languages Supported
     **/
    public List<String> getLanguagesSupported() {
        return languagesSupported;
    }

    public void setLanguagesSupported(List<String> languagesSupported) {
        this.languagesSupported = languagesSupported;
    }


    /**
     * Custom Catalog
     **/
    public CustomCatalog getCustomCatalog() {
        return customCatalog;
    }

    public void setCustomCatalog(CustomCatalog customCatalog) {
        this.customCatalog = customCatalog;
    }


    /**
     * Order Type Labels
     **/
    public OrderTypeLabels getOrderTypeLabels() {
        return orderTypeLabels;
    }

    public void setOrderTypeLabels(OrderTypeLabels orderTypeLabels) {
        this.orderTypeLabels = orderTypeLabels;
    }


    /**
     * Tip Percentages
     **/
    public TipPercentages getTipPercentages() {
        return tipPercentages;
    }

    public void setTipPercentages(TipPercentages tipPercentages) {
        this.tipPercentages = tipPercentages;
    }


    /**
     * Sign up preference
     **/
    public SignUpPreferenceInfo getSignUpPreferenceInfo() {
        return signUpPreferenceInfo;
    }

    public void setSignUpPreferenceInfo(SignUpPreferenceInfo signUpPreferenceInfo) {
        this.signUpPreferenceInfo = signUpPreferenceInfo;
    }


    /**
     * Sign Up
     **/
    public SignUp getSignUp() {
        return signUp;
    }

    public void setSignUp(SignUp signUp) {
        this.signUp = signUp;
    }


    /**
     * Images
     **/
    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }


    /**
     * Client Config
     **/
    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    public boolean isHideCustomization() {
        return hideCustomization;
    }

    public void setHideCustomization(boolean hideCustomization) {
        this.hideCustomization = hideCustomization;
    }

    public boolean isShowOrderInstructions() {
        return showOrderInstructions;
    }

    public void setShowOrderInstructions(boolean showOrderInstructions) {
        this.showOrderInstructions = showOrderInstructions;
    }

    public boolean isDeliveryExternalLinksEnabled() {
        return deliveryExternalLinksEnabled;
    }

    public void setDeliveryExternalLinksEnabled(boolean deliveryExternalLinksEnabled) {
        this.deliveryExternalLinksEnabled = deliveryExternalLinksEnabled;
    }

    public String getLoyaltyCardCodeType() {
        return loyaltyCardCodeType;
    }

    public void setLoyaltyCardCodeType(String loyaltyCardCodeType) {
        this.loyaltyCardCodeType = loyaltyCardCodeType;
    }

    public boolean isHideLoyaltyScanCode() {
        return hideLoyaltyScanCode;
    }

    public void setHideLoyaltyScanCode(boolean hideLoyaltyScanCode) {
        this.hideLoyaltyScanCode = hideLoyaltyScanCode;
    }

    public boolean isForceUserToSelectOrderType() {
        return forceUserToSelectOrderType;
    }

    public void setforceUserToSelectOrderType(boolean forceUserToSelectOrderType) {
        this.forceUserToSelectOrderType = forceUserToSelectOrderType;
    }

    public boolean isShowOrderHistoryTitleInHomePage() {
        return showOrderHistoryTitleInHomePage;
    }

    public void setShowOrderHistoryTitleInHomePage(boolean showOrderHistoryTitleInHomePage) {
        this.showOrderHistoryTitleInHomePage = showOrderHistoryTitleInHomePage;
    }

    public boolean isSignUpPreferenceDisabled() {
        return signUpPreferenceDisabled;
    }

    public void setSignUpPreferenceDisabled(boolean signUpPreferenceDisabled) {
        this.signUpPreferenceDisabled = signUpPreferenceDisabled;
    }

    /**
     * Order History Title
     **/
    private Map<String,String> orderHistoryTitle;

    /**
     * Keyed strings for the order history title. It is parceled only as string pairs, so values
     * must be strings.
     */
    public Map<String,String> getOrderHistoryTitle() {
        return orderHistoryTitle;
    }

    public void setOrderHistoryTitle(Map<String,String> orderHistoryTitle) {
        this.orderHistoryTitle = orderHistoryTitle;
    }

    public int getGeoCodingType() {
        return geoCodingType;
    }

    public void setGeoCodingType(int geoCodingType) {
        this.geoCodingType = geoCodingType;
    }

    public boolean isRecommendationsEnabled() {
        return recommendationsEnabled;
    }

    public void setRecommendationsEnabled(boolean recommendationsEnabled) {
        this.recommendationsEnabled = recommendationsEnabled;
    }

    /**
     * Recaptcha
     **/
    public Recaptcha getRecaptcha() {
        return recaptcha;
    }

    /**
     * Nested config object. It goes through the parcel as the final item.
     */
    public void setRecaptcha(Recaptcha recaptcha) { this.recaptcha = recaptcha; }

    /**
     * User Account Verification
     **/
    public enum UserAccountVerificationType {
        /**
         * Four verification kinds, pairing email or SMS with a link or a code.
         */
        EMAIL_LINK, SMS_LINK, EMAIL_CODE, SMS_CODE
    }
}
