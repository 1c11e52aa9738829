/*
 * Binds the views of the activity_order_review layout into typed, final references, so callers
 * reach each widget through a field instead of looking it up by id each time. A caller starts with
 * one of the two inflate methods, which build the view tree and hand its root to bind, or calls
 * bind directly on a tree that already exists. bind looks up forty-one required descendants in a
 * fixed order. It either passes all of them to the private constructor, or stops at the first one
 * that is absent and throws with that id's resource name. Once built, the object holds no state
 * beyond these references and the root LinearLayout that getRoot returns.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Each public field points at one required view inside the tree under rootView. Because bind
 * refuses to build an instance while any view is missing, every field of a constructed binding is
 * non-null. The fields are final, so they keep pointing at the same views for the life of the
 * binding.
 */
public final class ActivityOrderReviewBinding implements ViewBinding {
    /**
     * Top of the bound tree. bind casts the view it receives to LinearLayout only after all
     * forty-one lookups succeed. If the layout's outermost element is some other view type, bind
     * fails there with ClassCastException rather than with the missing-view message.
     */
    private final LinearLayout rootView;
    /**
     * The three EditText fields hold the editable inputs of the screen. The binding only stores
     * them; it never reads, writes or validates their text.
     */
    public final EditText editTextActivityOrderReviewDeliveryInstructions;
    public final EditText editTextActivityOrderReviewOrderInstructions;
    public final EditText editTextActivityOrderReviewTotal;
    /**
     * ImageView fields are bound like every other view. bind does not set their images or click
     * handling.
     */
    public final ImageView imageViewActivityOrderReviewPayment;
    public final ImageView imageViewActivityOrderReviewPaymentArrow;
    public final ImageView imageViewActivityOrderReviewPickupArrow;
    public final TextView labelDiscount;
    /**
     * These LinearLayout fields are containers found by id. They are distinct from rootView,
     * because the lookups in bind search only the descendants of the root, never the root itself.
     */
    public final LinearLayout layoutActivityOrderReviewDeliveryInstructions;
    public final LinearLayout layoutActivityOrderReviewOrderInstructions;
    public final LinearLayout layoutActivityOrderReviewPayment;
    public final LinearLayout layoutActivityOrderReviewPickup;
    public final LinearLayout layoutActivityOrderReviewTip;
    public final TextView lblCharges;
    public final TextView lblSubTotal;
    public final LinearLayout llOfferSavings;
    /**
     * Declared as a plain View because bind accepts any view type for this id. Code that needs a
     * narrower type must cast it.
     */
    public final View llOfferSavingsDivider;
    public final ImageView llPickupDetailsContainerEditIcon;
    /**
     * Typed as FlexboxLayout from Google's flexbox library. The view with this id must be that
     * class or a subclass, otherwise the typed assignment in bind throws ClassCastException.
     */
    public final FlexboxLayout orderDetailsContainerLayout;
    public final LinearLayout orderSummary;
    public final TextView textViewActivityOrderReviewDeliveryInstructions;
    public final TextView textViewActivityOrderReviewLowBalance;
    public final TextView textViewActivityOrderReviewOrderInstructions;
    public final TextView textViewActivityOrderReviewOrderSummary;
    public final TextView textViewActivityOrderReviewPaymentDetails;
    public final TextView textViewActivityOrderReviewPaymentDetailsMessage;
    public final TextView textViewActivityOrderReviewPaymentInformation;
    public final TextView textViewActivityOrderReviewPaymentMethod;
    public final TextView textViewActivityOrderReviewPickup;
    public final TextView textViewActivityOrderReviewPickupAddress;
    public final TextView textViewActivityOrderReviewPickupInformation;
    public final TextView textViewActivityOrderReviewTip;
    public final TextView textViewActivityOrderReviewTipValue;
    public final TextView textViewActivityOrderReviewTotal;
    /**
     * The remaining TextView fields are stored exactly as found. None of them has its text or
     * visibility changed by this class.
     */
    public final TextView tvAtText;
    public final TextView tvHyphenText;
    public final TextView tvPickUp;
    public final TextView tvPickUpTime;
    public final TextView tvStoreText;
    public final TextView valOfferSavings;
    public final TextView valOfferSavingsPrice;
    public final TextView valSubTotal;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null. It copies each argument into the field of the same name and does nothing else.
     */
    private ActivityOrderReviewBinding(LinearLayout rootView, EditText editTextActivityOrderReviewDeliveryInstructions, EditText editTextActivityOrderReviewOrderInstructions, EditText editTextActivityOrderReviewTotal, ImageView imageViewActivityOrderReviewPayment, ImageView imageViewActivityOrderReviewPaymentArrow, ImageView imageViewActivityOrderReviewPickupArrow, TextView labelDiscount, LinearLayout layoutActivityOrderReviewDeliveryInstructions, LinearLayout layoutActivityOrderReviewOrderInstructions, LinearLayout layoutActivityOrderReviewPayment, LinearLayout layoutActivityOrderReviewPickup, LinearLayout layoutActivityOrderReviewTip, TextView lblCharges, TextView lblSubTotal, LinearLayout llOfferSavings, View llOfferSavingsDivider, ImageView llPickupDetailsContainerEditIcon, FlexboxLayout orderDetailsContainerLayout, LinearLayout orderSummary, TextView textViewActivityOrderReviewDeliveryInstructions, TextView textViewActivityOrderReviewLowBalance, TextView textViewActivityOrderReviewOrderInstructions, TextView textViewActivityOrderReviewOrderSummary, TextView textViewActivityOrderReviewPaymentDetails, TextView textViewActivityOrderReviewPaymentDetailsMessage, TextView textViewActivityOrderReviewPaymentInformation, TextView textViewActivityOrderReviewPaymentMethod, TextView textViewActivityOrderReviewPickup, TextView textViewActivityOrderReviewPickupAddress, TextView textViewActivityOrderReviewPickupInformation, TextView textViewActivityOrderReviewTip, TextView textViewActivityOrderReviewTipValue, TextView textViewActivityOrderReviewTotal, TextView tvAtText, TextView tvHyphenText, TextView tvPickUp, TextView tvPickUpTime, TextView tvStoreText, TextView valOfferSavings, TextView valOfferSavingsPrice, TextView valSubTotal) {
        this.rootView = rootView;
        this.editTextActivityOrderReviewDeliveryInstructions = editTextActivityOrderReviewDeliveryInstructions;
        this.editTextActivityOrderReviewOrderInstructions = editTextActivityOrderReviewOrderInstructions;
        this.editTextActivityOrderReviewTotal = editTextActivityOrderReviewTotal;
        this.imageViewActivityOrderReviewPayment = imageViewActivityOrderReviewPayment;
        this.imageViewActivityOrderReviewPaymentArrow = imageViewActivityOrderReviewPaymentArrow;
        this.imageViewActivityOrderReviewPickupArrow = imageViewActivityOrderReviewPickupArrow;
        this.labelDiscount = labelDiscount;
        this.layoutActivityOrderReviewDeliveryInstructions = layoutActivityOrderReviewDeliveryInstructions;
        this.layoutActivityOrderReviewOrderInstructions = layoutActivityOrderReviewOrderInstructions;
        this.layoutActivityOrderReviewPayment = layoutActivityOrderReviewPayment;
        this.layoutActivityOrderReviewPickup = layoutActivityOrderReviewPickup;
        this.layoutActivityOrderReviewTip = layoutActivityOrderReviewTip;
        this.lblCharges = lblCharges;
        this.lblSubTotal = lblSubTotal;
        this.llOfferSavings = llOfferSavings;
        this.llOfferSavingsDivider = llOfferSavingsDivider;
        this.llPickupDetailsContainerEditIcon = llPickupDetailsContainerEditIcon;
        this.orderDetailsContainerLayout = orderDetailsContainerLayout;
        this.orderSummary = orderSummary;
        this.textViewActivityOrderReviewDeliveryInstructions = textViewActivityOrderReviewDeliveryInstructions;
        this.textViewActivityOrderReviewLowBalance = textViewActivityOrderReviewLowBalance;
        this.textViewActivityOrderReviewOrderInstructions = textViewActivityOrderReviewOrderInstructions;
        this.textViewActivityOrderReviewOrderSummary = textViewActivityOrderReviewOrderSummary;
        this.textViewActivityOrderReviewPaymentDetails = textViewActivityOrderReviewPaymentDetails;
        this.textViewActivityOrderReviewPaymentDetailsMessage = textViewActivityOrderReviewPaymentDetailsMessage;
        this.textViewActivityOrderReviewPaymentInformation = textViewActivityOrderReviewPaymentInformation;
        this.textViewActivityOrderReviewPaymentMethod = textViewActivityOrderReviewPaymentMethod;
        this.textViewActivityOrderReviewPickup = textViewActivityOrderReviewPickup;
        this.textViewActivityOrderReviewPickupAddress = textViewActivityOrderReviewPickupAddress;
        this.textViewActivityOrderReviewPickupInformation = textViewActivityOrderReviewPickupInformation;
        this.textViewActivityOrderReviewTip = textViewActivityOrderReviewTip;
        this.textViewActivityOrderReviewTipValue = textViewActivityOrderReviewTipValue;
        this.textViewActivityOrderReviewTotal = textViewActivityOrderReviewTotal;
        this.tvAtText = tvAtText;
        this.tvHyphenText = tvHyphenText;
        this.tvPickUp = tvPickUp;
        this.tvPickUpTime = tvPickUpTime;
        this.tvStoreText = tvStoreText;
        this.valOfferSavings = valOfferSavings;
        this.valOfferSavingsPrice = valOfferSavingsPrice;
        this.valSubTotal = valSubTotal;
    }

    /**
     * Returns the root with its narrower LinearLayout type rather than the plain View declared by
     * ViewBinding. Callers can use LinearLayout methods on it without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand that inflates with no parent and no attaching. With a null parent, LayoutInflater
     * has no container from which to build layout params, so the root's layout_ attributes take
     * effect only once the root is added to some parent later.
     */
    public static ActivityOrderReviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false even when attachToParent is true. The parent then serves
     * only to build the root's layout params, and this method adds the root itself afterwards.
     * Parent must therefore be non-null whenever attachToParent is true, or the addView call
     * throws NullPointerException.
     */
    public static ActivityOrderReviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false here keeps the returned view as the layout's own root rather than the
        // parent. That is what bind needs, since it treats its argument as the root LinearLayout.
        View root = inflater.inflate(R.layout.activity_order_review, parent, false);
        if (attachToParent) {
            // Adding after inflation rather than through the inflater leaves root pointing at the
            // inflated root, not at the parent. The subsequent bind call still gets the correct
            // view.
            parent.addView(root);
        }
        // Binding happens after any attach. A missing view therefore throws only once the root is
        // already inside parent when attachToParent is true.
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a LinearLayout and which contains all forty-one ids
     * below it. Nothing is inflated here, so it also works on a view that was inflated elsewhere.
     */
    public static ActivityOrderReviewBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by resource name.
        int id;
        // The labeled block is the single exit for every failed lookup. A break jumps to just past
        // the block with id still holding the id that failed. The success path returns from inside
        // the block and never reaches the throw.
        missingId: {
            id = R.id.edit_text_activity_order_review_delivery_instructions;
            // ViewBindings.findChildViewById searches the children of rootView and their
            // descendants, and returns null when none has the id. The assignment to a typed local
            // also checks the view's class, so a view of the wrong type fails with
            // ClassCastException rather than a null.
            EditText editTextActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
            if (editTextActivityOrderReviewDeliveryInstructions == null) {
                break missingId;
            }

            id = R.id.edit_text_activity_order_review_order_instructions;
            EditText editTextActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
            if (editTextActivityOrderReviewOrderInstructions == null) {
                break missingId;
            }

            id = R.id.edit_text_activity_order_review_total;
            EditText editTextActivityOrderReviewTotal = ViewBindings.findChildViewById(rootView, id);
            if (editTextActivityOrderReviewTotal == null) {
                break missingId;
            }

            id = R.id.image_view_activity_order_review_payment;
            ImageView imageViewActivityOrderReviewPayment = ViewBindings.findChildViewById(rootView, id);
            if (imageViewActivityOrderReviewPayment == null) {
                break missingId;
            }

            id = R.id.image_view_activity_order_review_payment_arrow;
            ImageView imageViewActivityOrderReviewPaymentArrow = ViewBindings.findChildViewById(rootView, id);
            if (imageViewActivityOrderReviewPaymentArrow == null) {
                break missingId;
            }

            id = R.id.image_view_activity_order_review_pickup_arrow;
            ImageView imageViewActivityOrderReviewPickupArrow = ViewBindings.findChildViewById(rootView, id);
            if (imageViewActivityOrderReviewPickupArrow == null) {
                break missingId;
            }

            // Example: suppose the first six lookups succeed and this one returns null. The break
            // then leaves id equal to R.id.label_discount and none of the remaining thirty-four
            // lookups run. The exception message names label_discount, which is the first failure
            // in this order, even if later views are missing too.
            id = R.id.label_discount;
            TextView labelDiscount = ViewBindings.findChildViewById(rootView, id);
            if (labelDiscount == null) {
                break missingId;
            }

            id = R.id.layout_activity_order_review_delivery_instructions;
            LinearLayout layoutActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivityOrderReviewDeliveryInstructions == null) {
                break missingId;
            }

            id = R.id.layout_activity_order_review_order_instructions;
            LinearLayout layoutActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivityOrderReviewOrderInstructions == null) {
                break missingId;
            }

            id = R.id.layout_activity_order_review_payment;
            LinearLayout layoutActivityOrderReviewPayment = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivityOrderReviewPayment == null) {
                break missingId;
            }

            id = R.id.layout_activity_order_review_pickup;
            LinearLayout layoutActivityOrderReviewPickup = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivityOrderReviewPickup == null) {
                break missingId;
            }

            id = R.id.layout_activity_order_review_tip;
            LinearLayout layoutActivityOrderReviewTip = ViewBindings.findChildViewById(rootView, id);
            if (layoutActivityOrderReviewTip == null) {
                break missingId;
            }

            id = R.id.lbl_charges;
            TextView lblCharges = ViewBindings.findChildViewById(rootView, id);
            if (lblCharges == null) {
                break missingId;
            }

            id = R.id.lbl_sub_total;
            TextView lblSubTotal = ViewBindings.findChildViewById(rootView, id);
            if (lblSubTotal == null) {
                break missingId;
            }

            id = R.id.ll_offer_savings;
            LinearLayout llOfferSavings = ViewBindings.findChildViewById(rootView, id);
            if (llOfferSavings == null) {
                break missingId;
            }

            // Any view type satisfies this lookup, because the local is declared as View. Only a
            // missing id makes it fail.
            id = R.id.ll_offer_savings_divider;
            View llOfferSavingsDivider = ViewBindings.findChildViewById(rootView, id);
            if (llOfferSavingsDivider == null) {
                break missingId;
            }

            id = R.id.ll_pickup_details_container_edit_icon;
            ImageView llPickupDetailsContainerEditIcon = ViewBindings.findChildViewById(rootView, id);
            if (llPickupDetailsContainerEditIcon == null) {
                break missingId;
            }

            // This is the only lookup that requires a class from outside the platform and
            // androidx. The flexbox library has to be present at runtime for the typed assignment
            // to succeed.
            id = R.id.order_details_container_layout;
            FlexboxLayout orderDetailsContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (orderDetailsContainerLayout == null) {
                break missingId;
            }

            id = R.id.order_summary;
            LinearLayout orderSummary = ViewBindings.findChildViewById(rootView, id);
            if (orderSummary == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_delivery_instructions;
            TextView textViewActivityOrderReviewDeliveryInstructions = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewDeliveryInstructions == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_low_balance;
            TextView textViewActivityOrderReviewLowBalance = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewLowBalance == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_order_instructions;
            TextView textViewActivityOrderReviewOrderInstructions = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewOrderInstructions == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_order_summary;
            TextView textViewActivityOrderReviewOrderSummary = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewOrderSummary == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_payment_details;
            TextView textViewActivityOrderReviewPaymentDetails = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPaymentDetails == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_payment_details_message;
            TextView textViewActivityOrderReviewPaymentDetailsMessage = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPaymentDetailsMessage == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_payment_information;
            TextView textViewActivityOrderReviewPaymentInformation = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPaymentInformation == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_payment_method;
            TextView textViewActivityOrderReviewPaymentMethod = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPaymentMethod == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_pickup;
            TextView textViewActivityOrderReviewPickup = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPickup == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_pickup_address;
            TextView textViewActivityOrderReviewPickupAddress = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPickupAddress == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_pickup_information;
            TextView textViewActivityOrderReviewPickupInformation = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewPickupInformation == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_tip;
            TextView textViewActivityOrderReviewTip = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewTip == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_tip_value;
            TextView textViewActivityOrderReviewTipValue = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewTipValue == null) {
                break missingId;
            }

            id = R.id.text_view_activity_order_review_total;
            TextView textViewActivityOrderReviewTotal = ViewBindings.findChildViewById(rootView, id);
            if (textViewActivityOrderReviewTotal == null) {
                break missingId;
            }

            id = R.id.tv_at_text;
            TextView tvAtText = ViewBindings.findChildViewById(rootView, id);
            if (tvAtText == null) {
                break missingId;
            }

            id = R.id.tv_hyphen_text;
            TextView tvHyphenText = ViewBindings.findChildViewById(rootView, id);
            if (tvHyphenText == null) {
                break missingId;
            }

            id = R.id.tv_pick_up;
            TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
            if (tvPickUp == null) {
                break missingId;
            }

            id = R.id.tv_pick_up_time;
            TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
            if (tvPickUpTime == null) {
                break missingId;
            }

            id = R.id.tv_store_text;
            TextView tvStoreText = ViewBindings.findChildViewById(rootView, id);
            if (tvStoreText == null) {
                break missingId;
            }

            id = R.id.val_offer_savings;
            TextView valOfferSavings = ViewBindings.findChildViewById(rootView, id);
            if (valOfferSavings == null) {
                break missingId;
            }

            id = R.id.val_offer_savings_price;
            TextView valOfferSavingsPrice = ViewBindings.findChildViewById(rootView, id);
            if (valOfferSavingsPrice == null) {
                break missingId;
            }

            // Last of the forty-one lookups. Control reaches the constructor call below only when
            // this lookup also succeeds.
            id = R.id.val_sub_total;
            TextView valSubTotal = ViewBindings.findChildViewById(rootView, id);
            if (valSubTotal == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order exactly. Many neighbouring
            // parameters share a type, so two swapped TextViews would still compile but would wire
            // each field to the other's view.
            return new ActivityOrderReviewBinding((LinearLayout) rootView,
                    editTextActivityOrderReviewDeliveryInstructions, editTextActivityOrderReviewOrderInstructions,
                    editTextActivityOrderReviewTotal, imageViewActivityOrderReviewPayment,
                    imageViewActivityOrderReviewPaymentArrow, imageViewActivityOrderReviewPickupArrow,
                    labelDiscount, layoutActivityOrderReviewDeliveryInstructions,
                    layoutActivityOrderReviewOrderInstructions, layoutActivityOrderReviewPayment,
                    layoutActivityOrderReviewPickup, layoutActivityOrderReviewTip, lblCharges, lblSubTotal,
                    llOfferSavings, llOfferSavingsDivider, llPickupDetailsContainerEditIcon,
                    orderDetailsContainerLayout, orderSummary, textViewActivityOrderReviewDeliveryInstructions,
                    textViewActivityOrderReviewLowBalance, textViewActivityOrderReviewOrderInstructions,
                    textViewActivityOrderReviewOrderSummary, textViewActivityOrderReviewPaymentDetails,
                    textViewActivityOrderReviewPaymentDetailsMessage, textViewActivityOrderReviewPaymentInformation,
                    textViewActivityOrderReviewPaymentMethod, textViewActivityOrderReviewPickup,
                    textViewActivityOrderReviewPickupAddress, textViewActivityOrderReviewPickupInformation,
                    textViewActivityOrderReviewTip, textViewActivityOrderReviewTipValue,
                    textViewActivityOrderReviewTotal, tvAtText, tvHyphenText, tvPickUp, tvPickUpTime, tvStoreText,
                    valOfferSavings, valOfferSavingsPrice, valSubTotal);
        }
        // Reached only through a break from the block. getResourceName turns the numeric id into
        // its package:type/entry form, and throws Resources.NotFoundException instead if these
        // resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // No partially bound object is ever returned. A caller either gets a binding with every
        // field set, or this NullPointerException carrying the name of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
