package com.ce.android.base.app.util.brand;

import android.content.Context;
import android.content.res.Resources;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one brand. Every value comes from the brand's resources (res/values/brand.xml).
 */
public class AppBrand implements IBrandProperties {

    /**
     * Every getter reads its resource on each call; nothing is cached here.
     */
    private final Resources resources;
    /**
     * One instance per brand object, returned by every getGooglePayEnvironment call, so a gateway
     * merchant id set on it is seen by all readers.
     */
    private final GooglePayEnvironment googlePayEnvironment = new GooglePayEnvironment();

    public AppBrand(Context context) {
        resources = context.getResources();
    }

    private boolean flag(int id) {
        // A missing resource id throws Resources.NotFoundException rather than reading as false.
        return resources.getBoolean(id);
    }

    private String text(int id) {
        return resources.getString(id);
    }

    @Override
    public PaymentMethod getPaymentMethod() {
        // The string must be an exact, case-sensitive PaymentMethod constant name such as
        // "STRIPE"; any other text throws IllegalArgumentException on every call. The other enum
        // getters below follow the same rule.
        return PaymentMethod.valueOf(text(R.string.brand_payment_method));
    }

    @Override
    public OrderMethod getOrderMethod() {
        return OrderMethod.valueOf(text(R.string.brand_order_method));
    }

    @Override
    public OrdersBaseFragment.OrderType getDefaultOrderMethod() {
        // Here the name must be a constant of OrdersBaseFragment.OrderType, not of OrderMethod.
        return OrdersBaseFragment.OrderType.valueOf(text(R.string.brand_default_order_method));
    }

    @Override
    public LoginFlow getLoginFlow() {
        return LoginFlow.valueOf(text(R.string.brand_login_flow));
    }

    @Override
    public MemberCardMode getMemberCardMode() {
        return MemberCardMode.valueOf(text(R.string.brand_member_card_mode));
    }

    @Override
    public OrderConfirmationSubtitleTextType getOrderConfirmationSubtitleTextType() {
        return OrderConfirmationSubtitleTextType.valueOf(text(R.string.brand_order_confirmation_subtitle_text_type));
    }

    @Override
    public OrderConfirmationViewType getOrderConfirmationViewType() {
        return OrderConfirmationViewType.valueOf(text(R.string.brand_order_confirmation_view_type));
    }

    @Override
    public OrderHistoryType getOrderHistoryType() {
        return OrderHistoryType.valueOf(text(R.string.brand_order_history_type));
    }

    @Override
    public String getIntentAction(IntentAction intentAction) {
        // Only ACTION_OPEN_ORDERS_TAB gets the orders tab action; any other value, null included,
        // gets the category list action.
        return intentAction == IntentAction.ACTION_OPEN_ORDERS_TAB ? text(R.string.brand_action_open_orders_tab)
                : text(R.string.brand_action_open_category_list);
    }

    @Override
    public String getConfigurableStoreId() {
        String storeId = text(R.string.brand_configurable_store_id);
        // An empty resource means no configured store and is reported as null, so callers test
        // only for null.
        return storeId.isEmpty() ? null : storeId;
    }

    @Override
    public String getDefaultCurrencyCode() {
        // Returned as stored; nothing checks that it is a valid currency code.
        return text(R.string.brand_default_currency_code);
    }

    @Override
    public int getLocationStoreCountPerPage() {
        // Returned as the resource holds it, with no range check.
        return resources.getInteger(R.integer.brand_location_store_count_per_page);
    }

    @Override
    public String getStripePublishableProductionKey() {
        // Production and development Stripe values are separate resources; this class does not
        // choose between them.
        return text(R.string.brand_stripe_publishable_production_key);
    }

    @Override
    public String getStripePublishableDevelopmentKey() {
        return text(R.string.brand_stripe_publishable_development_key);
    }

    @Override
    public String getStripeProductionAccountId() {
        return text(R.string.brand_stripe_production_account_id);
    }

    @Override
    public String getStripeDevelopmentAccountId() {
        return text(R.string.brand_stripe_development_account_id);
    }

    @Override
    public int refillPromptAmount() {
        return resources.getInteger(R.integer.brand_refill_prompt_amount);
    }

    @Override
    public List<Integer> refillPresetAmounts() {
        // A new list on each call, in resource order. An empty array gives an empty list, and
        // callers may change the list without affecting the brand.
        List<Integer> amounts = new ArrayList<>();
        for (int amount : resources.getIntArray(R.array.brand_refill_preset_amounts)) {
            amounts.add(amount);
        }
        return amounts;
    }

    @Override
    public GooglePayEnvironment getGooglePayEnvironment() {
        return googlePayEnvironment;
    }

    @Override
    public boolean isASAPMessageRequiredForOrderConfirmation() {
        // From here on, each switch reads the bool resource named brand_ plus the method name in
        // snake_case, without a leading "is". For example, isCallStoreVisible reads
        // brand_call_store_visible. A new switch needs both the method and that resource.
        return flag(R.bool.brand_asap_message_required_for_order_confirmation);
    }

    @Override
    public boolean isAppSupportsBoldText() {
        return flag(R.bool.brand_app_supports_bold_text);
    }

    @Override
    public boolean isApplicationHasMenuOrderCapability() {
        return flag(R.bool.brand_application_has_menu_order_capability);
    }

    @Override
    public boolean isBottomSheetButtonUpperCase() {
        return flag(R.bool.brand_bottom_sheet_button_upper_case);
    }

    @Override
    public boolean isCallStoreVisible() {
        return flag(R.bool.brand_call_store_visible);
    }

    @Override
    public boolean isCamelCaseInActionBarTextEnabled() {
        return flag(R.bool.brand_camel_case_in_action_bar_text_enabled);
    }

    @Override
    public boolean isChargesTextHidden() {
        return flag(R.bool.brand_charges_text_hidden);
    }

    @Override
    public boolean isConfigurableStoreAvailable() {
        return flag(R.bool.brand_configurable_store_available);
    }

    @Override
    public boolean isContactUsVisible() {
        return flag(R.bool.brand_contact_us_visible);
    }

    @Override
    public boolean isCustomizedOrderItemHeaderViewCustomFontStylesEnabled() {
        return flag(R.bool.brand_customized_order_item_header_view_custom_font_styles_enabled);
    }

    @Override
    public boolean isCustomizedOrderItemsAutoExpandEnabled() {
        return flag(R.bool.brand_customized_order_items_auto_expand_enabled);
    }

    @Override
    public boolean isCustomizedOrderSelectableItemCountEnabled() {
        return flag(R.bool.brand_customized_order_selectable_item_count_enabled);
    }

    @Override
    public boolean isDefaultPickup() {
        return flag(R.bool.brand_default_pickup);
    }

    @Override
    public boolean isEmailSubscribeRequired() {
        return flag(R.bool.brand_email_subscribe_required);
    }

    @Override
    public boolean isEnabledOrderNumberWithSubject() {
        return flag(R.bool.brand_enabled_order_number_with_subject);
    }

    @Override
    public boolean isExtraSpaceRemovedFromSubItems() {
        return flag(R.bool.brand_extra_space_removed_from_sub_items);
    }

    @Override
    public boolean isFacebookEventManagerEnabled() {
        return flag(R.bool.brand_facebook_event_manager_enabled);
    }

    @Override
    public boolean isFlyPieUIEnabled() {
        return flag(R.bool.brand_fly_pie_ui_enabled);
    }

    @Override
    public boolean isGroupAndItemTitleAllCaps() {
        return flag(R.bool.brand_group_and_item_title_all_caps);
    }

    @Override
    public boolean isHeapAnalyticsEnabled() {
        return flag(R.bool.brand_heap_analytics_enabled);
    }

    @Override
    public boolean isItemCustomizeOptionsHeadersUpperCase() {
        return flag(R.bool.brand_item_customize_options_headers_upper_case);
    }

    @Override
    public boolean isItemCustomizeOptionsItemsUpperCase() {
        return flag(R.bool.brand_item_customize_options_items_upper_case);
    }

    @Override
    public boolean isLimitShortDescriptionTextSize() {
        return flag(R.bool.brand_limit_short_description_text_size);
    }

    @Override
    public boolean isLocationTitleUppercase() {
        return flag(R.bool.brand_location_title_uppercase);
    }

    @Override
    public boolean isLoyaltyCardUserNameUpperCase() {
        return flag(R.bool.brand_loyalty_card_user_name_upper_case);
    }

    @Override
    public boolean isMultiLanguagesSupport() {
        return flag(R.bool.brand_multi_languages_support);
    }

    @Override
    public boolean isNoOrderingStoresMessageEnabled() {
        return flag(R.bool.brand_no_ordering_stores_message_enabled);
    }

    @Override
    public boolean isOrderConfirmationCustomTextEnabled() {
        return flag(R.bool.brand_order_confirmation_custom_text_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextLowerCaseEnabled() {
        return flag(R.bool.brand_order_details_container_store_name_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerStoreNameTextUpperCaseEnabled() {
        return flag(R.bool.brand_order_details_container_store_name_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTextLowerCaseEnabled() {
        return flag(R.bool.brand_order_details_container_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTextUpperCaseEnabled() {
        return flag(R.bool.brand_order_details_container_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerTimeAmPmUpperCaseEnable() {
        return flag(R.bool.brand_order_details_container_time_am_pm_upper_case_enable);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled() {
        return flag(R.bool.brand_order_details_container_underlined_delivery_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled() {
        return flag(R.bool.brand_order_details_container_underlined_delivery_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled() {
        return flag(R.bool.brand_order_details_container_underlined_pick_up_text_lower_case_enabled);
    }

    @Override
    public boolean isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled() {
        return flag(R.bool.brand_order_details_container_underlined_pick_up_text_upper_case_enabled);
    }

    @Override
    public boolean isOrderInfoLabelHidden() {
        return flag(R.bool.brand_order_info_label_hidden);
    }

    @Override
    public boolean isOrderOptionLabelHidden() {
        return flag(R.bool.brand_order_option_label_hidden);
    }

    @Override
    public boolean isOrderReadyDateFormat() {
        return flag(R.bool.brand_order_ready_date_format);
    }

    @Override
    public boolean isOrderReciptOrderNumberCustomTextEnabled() {
        return flag(R.bool.brand_order_recipt_order_number_custom_text_enabled);
    }

    @Override
    public boolean isOrderScreenSelectedTimeUpperCaseEnable() {
        return flag(R.bool.brand_order_screen_selected_time_upper_case_enable);
    }

    @Override
    public boolean isOrderTabLayoutHidden() {
        return flag(R.bool.brand_order_tab_layout_hidden);
    }

    @Override
    public boolean isPhoneNumberHiddenOnSignUp() {
        return flag(R.bool.brand_phone_number_hidden_on_sign_up);
    }

    @Override
    public boolean isPromoCodeOfferTitleUpperCase() {
        return flag(R.bool.brand_promo_code_offer_title_upper_case);
    }

    @Override
    public boolean isSMSMessagingTermsOfUseEnabled() {
        return flag(R.bool.brand_sms_messaging_terms_of_use_enabled);
    }

    @Override
    public boolean isSaveDeliveryAddressesEnabled() {
        return flag(R.bool.brand_save_delivery_addresses_enabled);
    }

    @Override
    public boolean isSegmentEventsTrackEnabled() {
        return flag(R.bool.brand_segment_events_track_enabled);
    }

    @Override
    public boolean isShowKilometers() {
        return flag(R.bool.brand_show_kilometers);
    }

    @Override
    public boolean isShowPickupLocationInOrderConfirmation() {
        return flag(R.bool.brand_show_pickup_location_in_order_confirmation);
    }

    @Override
    public boolean isSpecialInstructionNoteShow() {
        return flag(R.bool.brand_special_instruction_note_show);
    }

    @Override
    public boolean isSuiteNoRequired() {
        return flag(R.bool.brand_suite_no_required);
    }

    @Override
    public boolean isTabTextUpperCase() {
        return flag(R.bool.brand_tab_text_upper_case);
    }

    @Override
    public boolean isTableNumberRequired() {
        return flag(R.bool.brand_table_number_required);
    }

    @Override
    public boolean isTaxUpperCaseEnabled() {
        return flag(R.bool.brand_tax_upper_case_enabled);
    }

    @Override
    public boolean isTermsOfUseActionBarCustomColorPropertyEnabled() {
        return flag(R.bool.brand_terms_of_use_action_bar_custom_color_property_enabled);
    }

    @Override
    public boolean isTimeBasedStoreFilteringEnabled() {
        return flag(R.bool.brand_time_based_store_filtering_enabled);
    }

    @Override
    public boolean isTransactionHistoryOrderOptionNameHardCode() {
        return flag(R.bool.brand_transaction_history_order_option_name_hard_code);
    }

    @Override
    public boolean isZipCodeAuthEnabledOnPayment() {
        return flag(R.bool.brand_zip_code_auth_enabled_on_payment);
    }

    @Override
    public boolean addDummyGiftCard() {
        return flag(R.bool.brand_add_dummy_gift_card);
    }

    @Override
    public boolean hideBrowseMenu() {
        return flag(R.bool.brand_hide_browse_menu);
    }

    @Override
    public boolean loadWebPageInTermsOfUse() {
        return flag(R.bool.brand_load_web_page_in_terms_of_use);
    }

    @Override
    public boolean shouldApplicationGenerateAvailableTimeSlots() {
        return flag(R.bool.brand_should_application_generate_available_time_slots);
    }

    @Override
    public boolean showAdditionalNoteInSpecialInstructions() {
        return flag(R.bool.brand_show_additional_note_in_special_instructions);
    }

    @Override
    public boolean showHeadsUpInScanToPay() {
        return flag(R.bool.brand_show_heads_up_in_scan_to_pay);
    }

    @Override
    public boolean showOffersInScanToPay() {
        return flag(R.bool.brand_show_offers_in_scan_to_pay);
    }

    @Override
    public boolean showShortDescriptionInLocation() {
        return flag(R.bool.brand_show_short_description_in_location);
    }

    @Override
    public boolean supportCustomCatalogConfigs() {
        return flag(R.bool.brand_support_custom_catalog_configs);
    }
}
