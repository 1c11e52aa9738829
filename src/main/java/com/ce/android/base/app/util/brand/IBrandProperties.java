package com.ce.android.base.app.util.brand;

import com.ce.android.base.app.fragment.OrdersBaseFragment;

import java.util.List;

/**
 * What sets one brand of the app apart: its flows, payment and ordering set-up, keys and the
 * many presentation switches that screens read through DraviviaAplication.getBrand().
 */
public interface IBrandProperties {

    /**
     * The constant names of this enum, and of OrderMethod, LoginFlow, MemberCardMode and the order
     * confirmation and history enums, are the exact strings the brand resources hold. AppBrand
     * reads them with valueOf, so renaming a constant breaks any brand still using the old name.
     */
    enum PaymentMethod { BRAINTREE, CLOVER, HEARTLAND, MONERIS, SPREEDLY, SQUARE, STRIPE, VANTIV }

    enum OrderMethod { PICKUP, DELIVERY }

    /**
     * Selects which of the brand's action strings getIntentAction returns.
     */
    enum IntentAction { ACTION_OPEN_ORDERS_TAB, ACTION_OPEN_CATEGORY_LIST }

    enum LoginFlow { SIGN_IN_FIRST, HOME_SCREEN_FIRST }

    enum MemberCardMode { LOYALTY_MODE_CARD_ID, LOYALTY_MODE_CARD_ID_WITHOUT_EDIT }

    enum OrderConfirmationSubtitleTextType { CAMEL_CASE, LOWER_CASE, UPPER_CASE }

    enum OrderConfirmationViewType { DEFAULT, LEGACY }

    enum OrderHistoryType { TRANSACTION_HISTORY_AND_PASS_ORDERS, PAST_ORDERS }

    /**
     * Indexed by the config's geoCodingType through values(): 0 is GOOGLE_GEO_CODE and 1 is
     * MAP_BOX, so reordering or inserting constants changes the mapping.
     */
    enum PlaceClientType { GOOGLE_GEO_CODE, MAP_BOX }

    /** Google Pay set-up of the brand; the gateway merchant id arrives with the payment config. */
    class GooglePayEnvironment {
        /**
         * Null until it is set.
         */
        private String gatewayMerchantId;

        public String getGatewayMerchantId() {
            return gatewayMerchantId;
        }

        public void setGatewayMerchantId(String gatewayMerchantId) {
            this.gatewayMerchantId = gatewayMerchantId;
        }
    }

    PaymentMethod getPaymentMethod();

    OrderMethod getOrderMethod();

    /**
     * An OrdersBaseFragment.OrderType, not an OrderMethod.
     */
    OrdersBaseFragment.OrderType getDefaultOrderMethod();

    LoginFlow getLoginFlow();

    MemberCardMode getMemberCardMode();

    OrderConfirmationSubtitleTextType getOrderConfirmationSubtitleTextType();

    OrderConfirmationViewType getOrderConfirmationViewType();

    OrderHistoryType getOrderHistoryType();

    String getIntentAction(IntentAction intentAction);

    /**
     * Null when the brand has no configurable store.
     */
    String getConfigurableStoreId();

    String getDefaultCurrencyCode();

    int getLocationStoreCountPerPage();

    String getStripePublishableProductionKey();

    String getStripePublishableDevelopmentKey();

    String getStripeProductionAccountId();

    String getStripeDevelopmentAccountId();

    int refillPromptAmount();

    /**
     * Kept in the order the brand lists them; AppConfigs turns them into gift card top-up strings.
     */
    List<Integer> refillPresetAmounts();

    GooglePayEnvironment getGooglePayEnvironment();

    boolean isASAPMessageRequiredForOrderConfirmation();

    boolean isAppSupportsBoldText();

    boolean isApplicationHasMenuOrderCapability();

    boolean isBottomSheetButtonUpperCase();

    boolean isCallStoreVisible();

    boolean isCamelCaseInActionBarTextEnabled();

    boolean isChargesTextHidden();

    boolean isConfigurableStoreAvailable();

    boolean isContactUsVisible();

    boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled();

    boolean isCustomizedOrderItemsAutoExpandEnabled();

    boolean isCustomizedOrderSelectableItemCountEnabled();

    boolean isDefaultPickup();

    boolean isEmailSubscribeRequired();

    boolean isEnabledOrderNumberWithSubject();

    boolean isExtraSpaceRemovedFromSubItems();

    boolean isFacebookEventManagerEnabled();

    boolean isFlyPieUIEnabled();

    boolean isGroupAndItemTitleAllCaps();

    boolean isHeapAnalyticsEnabled();

    boolean isItemCustomizeOptionsHeadersUpperCase();

    boolean isItemCustomizeOptionsItemsUpperCase();

    boolean isLimitShortDescriptionTextSize();

    boolean isLocationTitleUppercase();

    boolean isLoyaltyCardUserNameUpperCase();

    boolean isMultiLanguagesSupport();

    boolean isNoOrderingStoresMessageEnabled();

    boolean isOrderConfirmationCustomTextEnabled();

    boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled();

    boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled();

    boolean isOrderDetailsContainerTextLowerCaseEnabled();

    boolean isOrderDetailsContainerTextUpperCaseEnabled();

    boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable();

    boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled();

    boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled();

    boolean isOrderInfoLabelHidden();

    boolean isOrderOptionLabelHidden();

    boolean isOrderReadyDateFormat();

    boolean isOrderReciptOrderNumberCustomTextEnabled();

    boolean isOrderScreenSelectedTimeUpperCaseEnable();

    boolean isOrderTabLayoutHidden();

    boolean isPhoneNumberHiddenOnSignUp();

    boolean isPromoCodeOfferTitleUpperCase();

    boolean isSMSMessagingTermsOfUseEnabled();

    boolean isSaveDeliveryAddressesEnabled();

    boolean isSegmentEventsTrackEnabled();

    boolean isShowKilometers();

    boolean isShowPickupLocationInOrderConfirmation();

    boolean isSpecialInstructionNoteShow();

    boolean isSuiteNoRequired();

    boolean isTabTextUpperCase();

    boolean isTableNumberRequired();

    boolean isTaxUpperCaseEnabled();

    boolean isTermsOfUseActionBarCustomColorPropertyEnabled();

    boolean isTimeBasedStoreFilteringEnabled();

    boolean isTransactionHistoryOrderOptionNameHardCode();

    boolean isZipCodeAuthEnabledOnPayment();

    boolean addDummyGiftCard();

    boolean hideBrowseMenu();

    boolean loadWebPageInTermsOfUse();

    boolean shouldApplicationGenerateAvailableTimeSlots();

    boolean showAdditionalNoteInSpecialInstructions();

    boolean showHeadsUpInScanToPay();

    boolean showOffersInScanToPay();

    boolean showShortDescriptionInLocation();

    boolean supportCustomCatalogConfigs();
}
