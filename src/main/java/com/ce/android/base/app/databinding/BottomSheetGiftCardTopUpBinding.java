/*
 * Binds the gift card top-up bottom sheet layout to typed final references: a LinearLayout root
 * holding a custom amount selector, a payment row with an image, and nine text views. Both inflate
 * overloads build the view tree without attaching it through the inflater, optionally add it to
 * the parent by hand, and pass it to bind. bind checks twelve ids one after another and stops at
 * the first missing view with a NullPointerException that names that id. A returned binding
 * therefore has every field set, and the fields never change afterwards.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;

public final class BottomSheetGiftCardTopUpBinding implements ViewBinding {
    /**
     * The inflated root, returned by getRoot. It is cast from the view given to bind, so the
     * layout root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed to the app's CustomAmountSelectionLayout. If the view carrying this id has another
     * type, the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CustomAmountSelectionLayout customAmountSelection;

    @NonNull
    public final ImageView imageViewBottomSheetGiftCardTopUpPayment;

    /**
     * A child looked up by its own id, distinct from the root even though both are LinearLayouts.
     */
    @NonNull
    public final LinearLayout layoutBottomSheetGiftCardTopUpPayment;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpAddFunds;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpCardBalance;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpCardBalanceValue;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpCardName;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpHeader;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpLowBalance;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpPaymentDetails;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage;

    @NonNull
    public final TextView textViewBottomSheetGiftCardTopUpPaymentMethod;

    private BottomSheetGiftCardTopUpBinding(@NonNull LinearLayout rootView,
        @NonNull CustomAmountSelectionLayout customAmountSelection,
        @NonNull ImageView imageViewBottomSheetGiftCardTopUpPayment,
        @NonNull LinearLayout layoutBottomSheetGiftCardTopUpPayment,
        @NonNull TextView textViewBottomSheetGiftCardTopUpAddFunds,
        @NonNull TextView textViewBottomSheetGiftCardTopUpCardBalance,
        @NonNull TextView textViewBottomSheetGiftCardTopUpCardBalanceValue,
        @NonNull TextView textViewBottomSheetGiftCardTopUpCardName,
        @NonNull TextView textViewBottomSheetGiftCardTopUpHeader,
        @NonNull TextView textViewBottomSheetGiftCardTopUpLowBalance,
        @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentDetails,
        @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage,
        @NonNull TextView textViewBottomSheetGiftCardTopUpPaymentMethod) {
        this.rootView = rootView;
        this.customAmountSelection = customAmountSelection;
        this.imageViewBottomSheetGiftCardTopUpPayment = imageViewBottomSheetGiftCardTopUpPayment;
        this.layoutBottomSheetGiftCardTopUpPayment = layoutBottomSheetGiftCardTopUpPayment;
        this.textViewBottomSheetGiftCardTopUpAddFunds = textViewBottomSheetGiftCardTopUpAddFunds;
        this.textViewBottomSheetGiftCardTopUpCardBalance = textViewBottomSheetGiftCardTopUpCardBalance;
        this.textViewBottomSheetGiftCardTopUpCardBalanceValue = textViewBottomSheetGiftCardTopUpCardBalanceValue;
        this.textViewBottomSheetGiftCardTopUpCardName = textViewBottomSheetGiftCardTopUpCardName;
        this.textViewBottomSheetGiftCardTopUpHeader = textViewBottomSheetGiftCardTopUpHeader;
        this.textViewBottomSheetGiftCardTopUpLowBalance = textViewBottomSheetGiftCardTopUpLowBalance;
        this.textViewBottomSheetGiftCardTopUpPaymentDetails = textViewBottomSheetGiftCardTopUpPaymentDetails;
        this.textViewBottomSheetGiftCardTopUpPaymentDetailsMessage = textViewBottomSheetGiftCardTopUpPaymentDetailsMessage;
        this.textViewBottomSheetGiftCardTopUpPaymentMethod = textViewBottomSheetGiftCardTopUpPaymentMethod;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetGiftCardTopUpBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false. The root is then created without
        // layout params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetGiftCardTopUpBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so inflate returns the layout's root and not the
        // parent. The parent is used only to build the root's layout params.
        View root = inflater.inflate(R.layout.bottom_sheet_gift_card_top_up, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true. A null parent here throws
            // NullPointerException after the layout is already inflated.
            parent.addView(root);
        }
        // bind runs on the root whether or not it was attached, so the binding is the same either
        // way.
        return bind(root);
    }

    @NonNull
    public static BottomSheetGiftCardTopUpBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        // Each lookup writes its id before searching, so a break leaves id naming the view that
        // was absent. For instance, if the header is missing, the first seven lookups pass, the
        // eighth breaks, and the error names R.id.text_view_bottom_sheet_gift_card_top_up_header.
        missingId: {
            id = R.id.custom_amount_selection;
            // findChildViewById searches the descendants of rootView and skips rootView itself, so
            // an id on the root would not be found here.
            CustomAmountSelectionLayout customAmountSelection = ViewBindings.findChildViewById(rootView, id);
            if (customAmountSelection == null) {
                break missingId;
            }

            id = R.id.image_view_bottom_sheet_gift_card_top_up_payment;
            ImageView imageViewBottomSheetGiftCardTopUpPayment = ViewBindings.findChildViewById(rootView, id);
            if (imageViewBottomSheetGiftCardTopUpPayment == null) {
                break missingId;
            }

            id = R.id.layout_bottom_sheet_gift_card_top_up_payment;
            LinearLayout layoutBottomSheetGiftCardTopUpPayment = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomSheetGiftCardTopUpPayment == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_add_funds;
            TextView textViewBottomSheetGiftCardTopUpAddFunds = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpAddFunds == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_card_balance;
            TextView textViewBottomSheetGiftCardTopUpCardBalance = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpCardBalance == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_card_balance_value;
            TextView textViewBottomSheetGiftCardTopUpCardBalanceValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpCardBalanceValue == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_card_name;
            TextView textViewBottomSheetGiftCardTopUpCardName = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpCardName == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_header;
            TextView textViewBottomSheetGiftCardTopUpHeader = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpHeader == null) {
                break missingId;
            }

            // Lookups run in this fixed order. When several views are missing, only the earliest
            // one in this sequence is reported.
            id = R.id.text_view_bottom_sheet_gift_card_top_up_low_balance;
            TextView textViewBottomSheetGiftCardTopUpLowBalance = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpLowBalance == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_details;
            TextView textViewBottomSheetGiftCardTopUpPaymentDetails = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpPaymentDetails == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_details_message;
            TextView textViewBottomSheetGiftCardTopUpPaymentDetailsMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpPaymentDetailsMessage == null) {
                break missingId;
            }

            id = R.id.text_view_bottom_sheet_gift_card_top_up_payment_method;
            TextView textViewBottomSheetGiftCardTopUpPaymentMethod = ViewBindings.findChildViewById(rootView, id);
            if (textViewBottomSheetGiftCardTopUpPaymentMethod == null) {
                break missingId;
            }

            // Reached only when all twelve lookups succeeded. The root is cast only now, so a
            // missing child is reported before a root of the wrong type would throw
            // ClassCastException.
            return new BottomSheetGiftCardTopUpBinding((LinearLayout) rootView, customAmountSelection,
                    imageViewBottomSheetGiftCardTopUpPayment, layoutBottomSheetGiftCardTopUpPayment,
                    textViewBottomSheetGiftCardTopUpAddFunds, textViewBottomSheetGiftCardTopUpCardBalance,
                    textViewBottomSheetGiftCardTopUpCardBalanceValue,
                    textViewBottomSheetGiftCardTopUpCardName, textViewBottomSheetGiftCardTopUpHeader,
                    textViewBottomSheetGiftCardTopUpLowBalance,
                    textViewBottomSheetGiftCardTopUpPaymentDetails,
                    textViewBottomSheetGiftCardTopUpPaymentDetailsMessage,
                    textViewBottomSheetGiftCardTopUpPaymentMethod);
        }
        // Converts the id left by the break into its resource name so the message names the view,
        // not a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so callers that catch failures from
        // bind must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
