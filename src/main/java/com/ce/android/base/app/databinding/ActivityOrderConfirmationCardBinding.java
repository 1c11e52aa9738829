package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the order confirmation screen, with its default and legacy detail blocks.
 */
public final class ActivityOrderConfirmationCardBinding implements ViewBinding {
    /**
     * Top-level view of the layout; bind casts the root to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Binding of the included action bar. Its own back button and title are checked by its bind.
     */
    @NonNull
    public final ActionBarCustomLayoutMaterialBinding actionBarLayout;

    @NonNull
    public final TextView activityOrderConfirmationDateAndTime;

    @NonNull
    public final Button activityOrderConfirmationDoneButton;

    @NonNull
    public final Button activityOrderConfirmationDoneButtonNew;

    @NonNull
    public final TextView activityOrderConfirmationOrderCollectionInfoTextView;

    @NonNull
    public final TextView activityOrderConfirmationOrderReadyTimeTextView;

    @NonNull
    public final TextView activityOrderConfirmationOrderReadyTimeTextViewForAsap;

    @NonNull
    public final TextView activityOrderConfirmationOrderStatusTextView;

    @NonNull
    public final TextView activityOrderConfirmationOrderStatusTextViewNew;

    /**
     * Both defaultLayout and legacyLayout must be in the layout; bind fails if either one is
     * absent.
     */
    @NonNull
    public final LinearLayout defaultLayout;

    @NonNull
    public final TextView deliveryInstructionDescriptionTextView;

    @NonNull
    public final TextView deliveryInstructionTitleTextView;

    @NonNull
    public final LinearLayout legacyLayout;

    @NonNull
    public final TextView orderConfirmationCustomText;

    @NonNull
    public final TextView orderDeliveryAddressTextView;

    @NonNull
    public final TextView orderDeliveryAddressTitleTextView;

    @NonNull
    public final TextView orderInstructionDescriptionTextView;

    @NonNull
    public final TextView orderInstructionTitleTextView;

    @NonNull
    public final TextView orderNumberText;

    @NonNull
    public final TextView orderNumberTitleText;

    @NonNull
    public final TextView orderOptionInfo;

    @NonNull
    public final TextView orderOptionInfoLegacy;

    @NonNull
    public final TextView orderOptionTitleTextView;

    @NonNull
    public final TextView orderScheduledText;

    @NonNull
    public final TextView orderScheduledTitleText;

    @NonNull
    public final TextView orderTypeLocation;

    @NonNull
    public final TextView specialInstructionDescriptionTextView;

    @NonNull
    public final TextView specialInstructionTitleTextView;

    @NonNull
    public final TextView storeAddressTextView;

    @NonNull
    public final TextView storeName;

    @NonNull
    public final Button trackOrderButton;

    /**
     * The parameters must stay in the same order as the arguments bind passes. Many share the
     * TextView type, so swapping two of them would still compile but wire the wrong view.
     */
    private ActivityOrderConfirmationCardBinding(@NonNull LinearLayout rootView,
            @NonNull ActionBarCustomLayoutMaterialBinding actionBarLayout,
            @NonNull TextView activityOrderConfirmationDateAndTime,
            @NonNull Button activityOrderConfirmationDoneButton,
            @NonNull Button activityOrderConfirmationDoneButtonNew,
            @NonNull TextView activityOrderConfirmationOrderCollectionInfoTextView,
            @NonNull TextView activityOrderConfirmationOrderReadyTimeTextView,
            @NonNull TextView activityOrderConfirmationOrderReadyTimeTextViewForAsap,
            @NonNull TextView activityOrderConfirmationOrderStatusTextView,
            @NonNull TextView activityOrderConfirmationOrderStatusTextViewNew,
            @NonNull LinearLayout defaultLayout,
            @NonNull TextView deliveryInstructionDescriptionTextView,
            @NonNull TextView deliveryInstructionTitleTextView, @NonNull LinearLayout legacyLayout,
            @NonNull TextView orderConfirmationCustomText,
            @NonNull TextView orderDeliveryAddressTextView,
            @NonNull TextView orderDeliveryAddressTitleTextView,
            @NonNull TextView orderInstructionDescriptionTextView,
            @NonNull TextView orderInstructionTitleTextView, @NonNull TextView orderNumberText,
            @NonNull TextView orderNumberTitleText, @NonNull TextView orderOptionInfo,
            @NonNull TextView orderOptionInfoLegacy, @NonNull TextView orderOptionTitleTextView,
            @NonNull TextView orderScheduledText, @NonNull TextView orderScheduledTitleText,
            @NonNull TextView orderTypeLocation,
            @NonNull TextView specialInstructionDescriptionTextView,
            @NonNull TextView specialInstructionTitleTextView,
            @NonNull TextView storeAddressTextView, @NonNull TextView storeName,
            @NonNull Button trackOrderButton) {
        this.rootView = rootView;
        this.actionBarLayout = actionBarLayout;
        this.activityOrderConfirmationDateAndTime = activityOrderConfirmationDateAndTime;
        this.activityOrderConfirmationDoneButton = activityOrderConfirmationDoneButton;
        this.activityOrderConfirmationDoneButtonNew = activityOrderConfirmationDoneButtonNew;
        this.activityOrderConfirmationOrderCollectionInfoTextView = activityOrderConfirmationOrderCollectionInfoTextView;
        this.activityOrderConfirmationOrderReadyTimeTextView = activityOrderConfirmationOrderReadyTimeTextView;
        this.activityOrderConfirmationOrderReadyTimeTextViewForAsap = activityOrderConfirmationOrderReadyTimeTextViewForAsap;
        this.activityOrderConfirmationOrderStatusTextView = activityOrderConfirmationOrderStatusTextView;
        this.activityOrderConfirmationOrderStatusTextViewNew = activityOrderConfirmationOrderStatusTextViewNew;
        this.defaultLayout = defaultLayout;
        this.deliveryInstructionDescriptionTextView = deliveryInstructionDescriptionTextView;
        this.deliveryInstructionTitleTextView = deliveryInstructionTitleTextView;
        this.legacyLayout = legacyLayout;
        this.orderConfirmationCustomText = orderConfirmationCustomText;
        this.orderDeliveryAddressTextView = orderDeliveryAddressTextView;
        this.orderDeliveryAddressTitleTextView = orderDeliveryAddressTitleTextView;
        this.orderInstructionDescriptionTextView = orderInstructionDescriptionTextView;
        this.orderInstructionTitleTextView = orderInstructionTitleTextView;
        this.orderNumberText = orderNumberText;
        this.orderNumberTitleText = orderNumberTitleText;
        this.orderOptionInfo = orderOptionInfo;
        this.orderOptionInfoLegacy = orderOptionInfoLegacy;
        this.orderOptionTitleTextView = orderOptionTitleTextView;
        this.orderScheduledText = orderScheduledText;
        this.orderScheduledTitleText = orderScheduledTitleText;
        this.orderTypeLocation = orderTypeLocation;
        this.specialInstructionDescriptionTextView = specialInstructionDescriptionTextView;
        this.specialInstructionTitleTextView = specialInstructionTitleTextView;
        this.storeAddressTextView = storeAddressTextView;
        this.storeName = storeName;
        this.trackOrderButton = trackOrderButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderConfirmationCardBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the root's layout_ attributes are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderConfirmationCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached after inflation, so bind receives this layout's root even when a
        // parent is given.
        View root = inflater.inflate(R.layout.activity_order_confirmation_card, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderConfirmationCardBinding bind(@NonNull View rootView) {
        // Holds the last id looked up, so after a break it names the first required view that was
        // not found.
        int id;
        missingId: {
            id = R.id.action_bar_layout;
            // The search covers the children of rootView only; the root itself never matches.
            View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionBarLayout == null) {
                break missingId;
            }
            // If the action bar is missing one of its views, the nested bind throws its own
            // exception naming that view. It is not caught here, so it propagates as it is.
            ActionBarCustomLayoutMaterialBinding binding_actionBarLayout = ActionBarCustomLayoutMaterialBinding.bind(actionBarLayout);

            // Lookups run in a fixed order and stop at the first miss, so only one missing id is
            // reported even when several are absent.
            id = R.id.activity_order_confirmation_date_and_time;
            TextView activityOrderConfirmationDateAndTime = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationDateAndTime == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_done_button;
            // If a view with this id exists but is not a Button, the assignment throws
            // ClassCastException instead of the missing-view error. The same holds for every typed
            // lookup below.
            Button activityOrderConfirmationDoneButton = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationDoneButton == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_done_button_new;
            // This is a separate view from the done button above, and both are required.
            Button activityOrderConfirmationDoneButtonNew = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationDoneButtonNew == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_order_collection_info_text_view;
            TextView activityOrderConfirmationOrderCollectionInfoTextView = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationOrderCollectionInfoTextView == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_order_ready_time_text_view;
            TextView activityOrderConfirmationOrderReadyTimeTextView = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationOrderReadyTimeTextView == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_order_ready_time_text_view_for_asap;
            // The ASAP ready-time view is required even though it is distinct from the ready-time
            // view above.
            TextView activityOrderConfirmationOrderReadyTimeTextViewForAsap = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationOrderReadyTimeTextViewForAsap == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_order_status_text_view;
            TextView activityOrderConfirmationOrderStatusTextView = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationOrderStatusTextView == null) {
                break missingId;
            }

            id = R.id.activity_order_confirmation_order_status_text_view_new;
            // Both status views are required. A layout that drops either one makes bind throw.
            TextView activityOrderConfirmationOrderStatusTextViewNew = ViewBindings.findChildViewById(rootView, id);
            if (activityOrderConfirmationOrderStatusTextViewNew == null) {
                break missingId;
            }

            id = R.id.default_layout;
            // Must be a LinearLayout, just like legacy_layout below.
            LinearLayout defaultLayout = ViewBindings.findChildViewById(rootView, id);
            if (defaultLayout == null) {
                break missingId;
            }

            id = R.id.delivery_instruction_description_text_view;
            TextView deliveryInstructionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (deliveryInstructionDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.delivery_instruction_title_text_view;
            TextView deliveryInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (deliveryInstructionTitleTextView == null) {
                break missingId;
            }

            id = R.id.legacy_layout;
            LinearLayout legacyLayout = ViewBindings.findChildViewById(rootView, id);
            if (legacyLayout == null) {
                break missingId;
            }

            id = R.id.order_confirmation_custom_text;
            TextView orderConfirmationCustomText = ViewBindings.findChildViewById(rootView, id);
            if (orderConfirmationCustomText == null) {
                break missingId;
            }

            id = R.id.order_delivery_address_text_view;
            TextView orderDeliveryAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderDeliveryAddressTextView == null) {
                break missingId;
            }

            id = R.id.order_delivery_address_title_text_view;
            TextView orderDeliveryAddressTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderDeliveryAddressTitleTextView == null) {
                break missingId;
            }

            id = R.id.order_instruction_description_text_view;
            TextView orderInstructionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderInstructionDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.order_instruction_title_text_view;
            TextView orderInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderInstructionTitleTextView == null) {
                break missingId;
            }

            id = R.id.order_number_text;
            TextView orderNumberText = ViewBindings.findChildViewById(rootView, id);
            if (orderNumberText == null) {
                break missingId;
            }

            id = R.id.order_number_title_text;
            TextView orderNumberTitleText = ViewBindings.findChildViewById(rootView, id);
            if (orderNumberTitleText == null) {
                break missingId;
            }

            id = R.id.order_option_info;
            TextView orderOptionInfo = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionInfo == null) {
                break missingId;
            }

            id = R.id.order_option_info_legacy;
            TextView orderOptionInfoLegacy = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionInfoLegacy == null) {
                break missingId;
            }

            id = R.id.order_option_title_text_view;
            TextView orderOptionTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionTitleTextView == null) {
                break missingId;
            }

            id = R.id.order_scheduled_text;
            TextView orderScheduledText = ViewBindings.findChildViewById(rootView, id);
            if (orderScheduledText == null) {
                break missingId;
            }

            id = R.id.order_scheduled_title_text;
            TextView orderScheduledTitleText = ViewBindings.findChildViewById(rootView, id);
            if (orderScheduledTitleText == null) {
                break missingId;
            }

            id = R.id.order_type_location;
            TextView orderTypeLocation = ViewBindings.findChildViewById(rootView, id);
            if (orderTypeLocation == null) {
                break missingId;
            }

            id = R.id.special_instruction_description_text_view;
            TextView specialInstructionDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (specialInstructionDescriptionTextView == null) {
                break missingId;
            }

            id = R.id.special_instruction_title_text_view;
            TextView specialInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (specialInstructionTitleTextView == null) {
                break missingId;
            }

            id = R.id.store_address_text_view;
            TextView storeAddressTextView = ViewBindings.findChildViewById(rootView, id);
            if (storeAddressTextView == null) {
                break missingId;
            }

            id = R.id.store_name;
            TextView storeName = ViewBindings.findChildViewById(rootView, id);
            if (storeName == null) {
                break missingId;
            }

            id = R.id.track_order_button;
            Button trackOrderButton = ViewBindings.findChildViewById(rootView, id);
            if (trackOrderButton == null) {
                break missingId;
            }

            // Reached only after all 31 views were found. The root cast requires the layout's top
            // view to be a LinearLayout, otherwise this throws ClassCastException.
            return new ActivityOrderConfirmationCardBinding((LinearLayout) rootView,
                    binding_actionBarLayout, activityOrderConfirmationDateAndTime,
                    activityOrderConfirmationDoneButton, activityOrderConfirmationDoneButtonNew,
                    activityOrderConfirmationOrderCollectionInfoTextView,
                    activityOrderConfirmationOrderReadyTimeTextView,
                    activityOrderConfirmationOrderReadyTimeTextViewForAsap,
                    activityOrderConfirmationOrderStatusTextView,
                    activityOrderConfirmationOrderStatusTextViewNew, defaultLayout,
                    deliveryInstructionDescriptionTextView, deliveryInstructionTitleTextView,
                    legacyLayout, orderConfirmationCustomText, orderDeliveryAddressTextView,
                    orderDeliveryAddressTitleTextView, orderInstructionDescriptionTextView,
                    orderInstructionTitleTextView, orderNumberText, orderNumberTitleText,
                    orderOptionInfo, orderOptionInfoLegacy, orderOptionTitleTextView,
                    orderScheduledText, orderScheduledTitleText, orderTypeLocation,
                    specialInstructionDescriptionTextView, specialInstructionTitleTextView,
                    storeAddressTextView, storeName, trackOrderButton);
        }
        // getResourceName gives the package:id/name form for the id that was last looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
