/*
 * Holds typed references to the views of the order cart card so callers can reach them without
 * repeated lookups. The inflate overloads build the view tree from R.layout.order_cart_card and
 * pass its root to bind. bind finds each of the 59 child views by ID, stops at the first one that
 * is absent, and otherwise hands all of them, together with the root, to the private constructor.
 * Every field is final and points into the one view tree returned by getRoot. A missing view
 * surfaces as a NullPointerException naming the resource, and a root that is not a LinearLayout
 * surfaces as a ClassCastException.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomScrollView;
import com.google.android.flexbox.FlexboxLayout;

// androidx.viewbinding.ViewBinding implementation for layout/order_cart_card.xml
public final class OrderCartCardBinding implements ViewBinding {

    /**
     * Root of the bound tree, kept private and exposed only through getRoot. bind casts the root
     * it receives to LinearLayout, so the layout's top-level element must be a LinearLayout or a
     * subclass.
     */
    private final LinearLayout rootView;

    /**
     * Each public field below is final and set once through bind. It keeps pointing at the same
     * view for the life of this binding, even if that view is later removed from the tree. None is
     * null, because bind refuses to construct the binding when any lookup fails.
     */
    public final FrameLayout activityRoot;

    /**
     * Typed as Button, so the view found under add_another_item must be a Button or a subclass, or
     * the assignment in bind throws ClassCastException instead of returning a binding.
     */
    public final Button addAnotherItem;

    public final LinearLayout addedOffersCount;

    public final TextView addedOffersCountText;

    public final ImageView appliedOfferIcon;

    public final ImageView availableOfferIcon;

    public final TextView customDeliveryInc;

    public final LinearLayout deliveryAddressLayout;

    /**
     * Both CardView fields use the androidx class, so a view with the same ID but from another
     * CardView class would fail the cast in bind.
     */
    public final CardView deliveryCardView;

    public final CardView deliveryIncCard;

    public final TextView dontForgetToTipNotification;

    /**
     * Typed as EditText, so callers can read user input through it directly. A plain TextView
     * under edit_text_order_cart_card_total would fail the cast in bind.
     */
    public final EditText editTextOrderCartCardTotal;

    /**
     * ConstraintLayout comes from androidx.constraintlayout, and the view under
     * expand_tip_container must be that class or a subclass for bind to succeed.
     */
    public final ConstraintLayout expandTipContainer;

    public final ImageView imageViewOrderCartCardOffer;

    public final ImageView ivScrollIndicator;

    public final TextView labelDiscount;

    public final TextView lblCharges;

    public final TextView lblDelivery;

    public final TextView lblDeliveryInc;

    public final TextView lblEdit;

    public final TextView lblLoyaltySavings;

    public final TextView lblOrderNote;

    public final TextView lblOrderSummary;

    public final TextView lblSubTotal;

    public final LinearLayout llOfferSavings;

    /**
     * Declared as a plain View, so only View methods are available without a further cast. For the
     * same reason, bind accepts any view class under this ID.
     */
    public final View llOfferSavingsDivider;

    public final LinearLayout llOrderDiscounts;

    public final ImageView llPickupDetailsContainerEditIcon;

    public final RelativeLayout offerLayout;

    public final TextView offerTextView;

    public final EditText orderCartLayoutAddTableNumberEditText;

    public final TextView orderCartLayoutAddTableNumberTextView;

    public final EditText orderCartLayoutDeliveryInstruction;

    public final EditText orderCartLayoutOrderNote;

    /**
     * CustomScrollView is the app's own class from its util package, and bind requires the view at
     * this ID to be an instance of it.
     */
    public final CustomScrollView orderCartLayoutScrollView;

    /**
     * FlexboxLayout comes from the Google flexbox library, so that library must be present at
     * runtime for this class and its bind method to load and cast.
     */
    public final FlexboxLayout orderDetailsContainerLayout;

    public final LinearLayout orderInfo;

    /**
     * The binding only stores this ListView reference. Any adapter or item content for the list
     * has to be supplied by the caller through this field.
     */
    public final ListView orderItemList;

    public final CardView orderNoteCard;

    public final LinearLayout orderSummary;

    public final ProgressBar pbGetOffersCount;

    /**
     * Typed as TextView, so callers see TextView methods only. A Button in the layout would still
     * match, because Button extends TextView.
     */
    public final TextView promoCodeButton;

    public final LinearLayout promoCodeLayout;

    public final LinearLayout tableNumberLayout;

    public final TextView textViewOrderCartCardOfferRemove;

    public final TextView textViewOrderCartCardTotal;

    public final TextView textViewOrderCartCardYourOrder;

    public final TextView tvAtText;

    public final TextView tvHyphenText;

    public final TextView tvOrderDiscountsPrice;

    public final TextView tvOrderDiscountsTitle;

    public final TextView tvPickUp;

    public final TextView tvPickUpTime;

    public final TextView tvStoreText;

    public final TextView valDeliveryAddress;

    public final TextView valLoyaltySavings;

    public final TextView valOfferSavings;

    public final TextView valOfferSavingsPrice;

    public final TextView valSubTotal;

    /**
     * Private so that instances come only from bind, which guarantees every argument is non-null
     * and of its declared type. The parameter order must match the argument order in bind exactly.
     * Many neighbouring parameters share a type, such as the long run of TextView values, so a
     * swapped pair would still compile and silently bind the wrong views.
     */
    private OrderCartCardBinding(LinearLayout rootView, FrameLayout activityRoot,
            Button addAnotherItem, LinearLayout addedOffersCount, TextView addedOffersCountText,
            ImageView appliedOfferIcon, ImageView availableOfferIcon, TextView customDeliveryInc,
            LinearLayout deliveryAddressLayout, CardView deliveryCardView, CardView deliveryIncCard,
            TextView dontForgetToTipNotification, EditText editTextOrderCartCardTotal,
            ConstraintLayout expandTipContainer, ImageView imageViewOrderCartCardOffer,
            ImageView ivScrollIndicator, TextView labelDiscount, TextView lblCharges,
            TextView lblDelivery, TextView lblDeliveryInc, TextView lblEdit,
            TextView lblLoyaltySavings, TextView lblOrderNote, TextView lblOrderSummary,
            TextView lblSubTotal, LinearLayout llOfferSavings, View llOfferSavingsDivider,
            LinearLayout llOrderDiscounts, ImageView llPickupDetailsContainerEditIcon,
            RelativeLayout offerLayout, TextView offerTextView,
            EditText orderCartLayoutAddTableNumberEditText,
            TextView orderCartLayoutAddTableNumberTextView,
            EditText orderCartLayoutDeliveryInstruction, EditText orderCartLayoutOrderNote,
            CustomScrollView orderCartLayoutScrollView, FlexboxLayout orderDetailsContainerLayout,
            LinearLayout orderInfo, ListView orderItemList, CardView orderNoteCard,
            LinearLayout orderSummary, ProgressBar pbGetOffersCount, TextView promoCodeButton,
            LinearLayout promoCodeLayout, LinearLayout tableNumberLayout,
            TextView textViewOrderCartCardOfferRemove, TextView textViewOrderCartCardTotal,
            TextView textViewOrderCartCardYourOrder, TextView tvAtText, TextView tvHyphenText,
            TextView tvOrderDiscountsPrice, TextView tvOrderDiscountsTitle, TextView tvPickUp,
            TextView tvPickUpTime, TextView tvStoreText, TextView valDeliveryAddress,
            TextView valLoyaltySavings, TextView valOfferSavings, TextView valOfferSavingsPrice,
            TextView valSubTotal) {
        // Plain assignments with no checks. All validation happens in bind before this constructor
        // runs, so adding a check here would only repeat it.
        this.rootView = rootView;
        this.activityRoot = activityRoot;
        this.addAnotherItem = addAnotherItem;
        this.addedOffersCount = addedOffersCount;
        this.addedOffersCountText = addedOffersCountText;
        this.appliedOfferIcon = appliedOfferIcon;
        this.availableOfferIcon = availableOfferIcon;
        this.customDeliveryInc = customDeliveryInc;
        this.deliveryAddressLayout = deliveryAddressLayout;
        this.deliveryCardView = deliveryCardView;
        this.deliveryIncCard = deliveryIncCard;
        this.dontForgetToTipNotification = dontForgetToTipNotification;
        this.editTextOrderCartCardTotal = editTextOrderCartCardTotal;
        this.expandTipContainer = expandTipContainer;
        this.imageViewOrderCartCardOffer = imageViewOrderCartCardOffer;
        this.ivScrollIndicator = ivScrollIndicator;
        this.labelDiscount = labelDiscount;
        this.lblCharges = lblCharges;
        this.lblDelivery = lblDelivery;
        this.lblDeliveryInc = lblDeliveryInc;
        this.lblEdit = lblEdit;
        this.lblLoyaltySavings = lblLoyaltySavings;
        this.lblOrderNote = lblOrderNote;
        this.lblOrderSummary = lblOrderSummary;
        this.lblSubTotal = lblSubTotal;
        this.llOfferSavings = llOfferSavings;
        this.llOfferSavingsDivider = llOfferSavingsDivider;
        this.llOrderDiscounts = llOrderDiscounts;
        this.llPickupDetailsContainerEditIcon = llPickupDetailsContainerEditIcon;
        this.offerLayout = offerLayout;
        this.offerTextView = offerTextView;
        this.orderCartLayoutAddTableNumberEditText = orderCartLayoutAddTableNumberEditText;
        this.orderCartLayoutAddTableNumberTextView = orderCartLayoutAddTableNumberTextView;
        this.orderCartLayoutDeliveryInstruction = orderCartLayoutDeliveryInstruction;
        this.orderCartLayoutOrderNote = orderCartLayoutOrderNote;
        this.orderCartLayoutScrollView = orderCartLayoutScrollView;
        this.orderDetailsContainerLayout = orderDetailsContainerLayout;
        this.orderInfo = orderInfo;
        this.orderItemList = orderItemList;
        this.orderNoteCard = orderNoteCard;
        this.orderSummary = orderSummary;
        this.pbGetOffersCount = pbGetOffersCount;
        this.promoCodeButton = promoCodeButton;
        this.promoCodeLayout = promoCodeLayout;
        this.tableNumberLayout = tableNumberLayout;
        this.textViewOrderCartCardOfferRemove = textViewOrderCartCardOfferRemove;
        this.textViewOrderCartCardTotal = textViewOrderCartCardTotal;
        this.textViewOrderCartCardYourOrder = textViewOrderCartCardYourOrder;
        this.tvAtText = tvAtText;
        this.tvHyphenText = tvHyphenText;
        this.tvOrderDiscountsPrice = tvOrderDiscountsPrice;
        this.tvOrderDiscountsTitle = tvOrderDiscountsTitle;
        this.tvPickUp = tvPickUp;
        this.tvPickUpTime = tvPickUpTime;
        this.tvStoreText = tvStoreText;
        this.valDeliveryAddress = valDeliveryAddress;
        this.valLoyaltySavings = valLoyaltySavings;
        this.valOfferSavings = valOfferSavings;
        this.valOfferSavingsPrice = valOfferSavingsPrice;
        this.valSubTotal = valSubTotal;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, which Java allows
     * as a covariant return. Callers that hold this class get LinearLayout methods without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        // Returns the stored reference itself, so layout or visibility changes made through it act
        // on the same card that the other fields point into.
        return rootView;
    }

    /**
     * Convenience form for when no parent is known. The inflated root then gets no parent-derived
     * layout params, so the root element's layout_ attributes are not turned into LayoutParams.
     */
    public static OrderCartCardBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and false. The null is harmless there only because
        // attachToParent is false, which skips the addView call.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, or parent.addView throws
     * NullPointerException. When it is false, parent may be null and serves only to shape the
     * root's layout params.
     */
    public static OrderCartCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attach set to false, so the call returns the card's own root rather
        // than the parent. Passing parent still lets LayoutInflater build layout params that suit
        // the parent's type.
        View root = inflater.inflate(R.layout.order_cart_card, parent, false);
        // Attaching by hand after inflation keeps root pointing at the card itself, which bind
        // needs. The add happens before bind runs, so the card is already in the parent when bind
        // starts its lookups.
        if (attachToParent) {
            parent.addView(root);
        }
        // All view lookups and checks happen in bind. This overload only creates the tree and
        // optionally attaches it.
        return bind(root);
    }

    /**
     * Also usable on a tree inflated elsewhere, as long as every ID listed below exists beneath
     * the root and the root is a LinearLayout. The lookups run before the root cast, so a missing
     * child is reported ahead of a wrong root type.
     */
    public static OrderCartCardBinding bind(View rootView) {
        // Declared outside the labeled block so that it still holds the ID of the failed lookup
        // after a break. Each step overwrites it before searching.
        int id;
        // Labeled block used as a single failure exit. Any failed lookup breaks to the code after
        // the block, while full success returns from inside it, so the code after the block runs
        // only on failure.
        missingId: {
            id = R.id.activity_root;
            // ViewBindings.findChildViewById searches the descendants of rootView and returns null
            // when nothing matches. The generic result is cast at this assignment, so a view of
            // another class carrying this ID throws ClassCastException rather than giving null.
            FrameLayout activityRoot = ViewBindings.findChildViewById(rootView, id);
            // Checks run in the listed order and stop at the first absent view, so only that view
            // is reported. For example, if lbl_edit and val_sub_total were both missing, the
            // message names lbl_edit and the later lookups never run.
            if (activityRoot == null) {
                break missingId;
            }
            id = R.id.add_another_item;
            Button addAnotherItem = ViewBindings.findChildViewById(rootView, id);
            if (addAnotherItem == null) {
                break missingId;
            }
            id = R.id.added_offers_count;
            LinearLayout addedOffersCount = ViewBindings.findChildViewById(rootView, id);
            if (addedOffersCount == null) {
                break missingId;
            }
            id = R.id.added_offers_count_text;
            TextView addedOffersCountText = ViewBindings.findChildViewById(rootView, id);
            if (addedOffersCountText == null) {
                break missingId;
            }
            id = R.id.applied_offer_icon;
            ImageView appliedOfferIcon = ViewBindings.findChildViewById(rootView, id);
            if (appliedOfferIcon == null) {
                break missingId;
            }
            id = R.id.available_offer_icon;
            ImageView availableOfferIcon = ViewBindings.findChildViewById(rootView, id);
            if (availableOfferIcon == null) {
                break missingId;
            }
            id = R.id.custom_delivery_inc;
            TextView customDeliveryInc = ViewBindings.findChildViewById(rootView, id);
            if (customDeliveryInc == null) {
                break missingId;
            }
            id = R.id.delivery_address_layout;
            LinearLayout deliveryAddressLayout = ViewBindings.findChildViewById(rootView, id);
            if (deliveryAddressLayout == null) {
                break missingId;
            }
            id = R.id.delivery_card_view;
            // CardView lookups here and for delivery_inc_card and order_note_card can fail either
            // by absence, which is reported by name, or by class mismatch, which throws
            // ClassCastException at the assignment.
            CardView deliveryCardView = ViewBindings.findChildViewById(rootView, id);
            if (deliveryCardView == null) {
                break missingId;
            }
            id = R.id.delivery_inc_card;
            CardView deliveryIncCard = ViewBindings.findChildViewById(rootView, id);
            if (deliveryIncCard == null) {
                break missingId;
            }
            id = R.id.dont_forget_to_tip_notification;
            TextView dontForgetToTipNotification = ViewBindings.findChildViewById(rootView, id);
            if (dontForgetToTipNotification == null) {
                break missingId;
            }
            id = R.id.edit_text_order_cart_card_total;
            EditText editTextOrderCartCardTotal = ViewBindings.findChildViewById(rootView, id);
            if (editTextOrderCartCardTotal == null) {
                break missingId;
            }
            id = R.id.expand_tip_container;
            ConstraintLayout expandTipContainer = ViewBindings.findChildViewById(rootView, id);
            if (expandTipContainer == null) {
                break missingId;
            }
            id = R.id.image_view_order_cart_card_offer;
            ImageView imageViewOrderCartCardOffer = ViewBindings.findChildViewById(rootView, id);
            if (imageViewOrderCartCardOffer == null) {
                break missingId;
            }
            id = R.id.iv_scroll_indicator;
            ImageView ivScrollIndicator = ViewBindings.findChildViewById(rootView, id);
            if (ivScrollIndicator == null) {
                break missingId;
            }
            id = R.id.label_discount;
            TextView labelDiscount = ViewBindings.findChildViewById(rootView, id);
            if (labelDiscount == null) {
                break missingId;
            }
            id = R.id.lbl_charges;
            TextView lblCharges = ViewBindings.findChildViewById(rootView, id);
            if (lblCharges == null) {
                break missingId;
            }
            id = R.id.lbl_delivery;
            TextView lblDelivery = ViewBindings.findChildViewById(rootView, id);
            if (lblDelivery == null) {
                break missingId;
            }
            id = R.id.lbl_delivery_inc;
            TextView lblDeliveryInc = ViewBindings.findChildViewById(rootView, id);
            if (lblDeliveryInc == null) {
                break missingId;
            }
            id = R.id.lbl_edit;
            TextView lblEdit = ViewBindings.findChildViewById(rootView, id);
            if (lblEdit == null) {
                break missingId;
            }
            id = R.id.lbl_loyalty_savings;
            TextView lblLoyaltySavings = ViewBindings.findChildViewById(rootView, id);
            if (lblLoyaltySavings == null) {
                break missingId;
            }
            id = R.id.lbl_order_note;
            TextView lblOrderNote = ViewBindings.findChildViewById(rootView, id);
            if (lblOrderNote == null) {
                break missingId;
            }
            id = R.id.lbl_order_summary;
            TextView lblOrderSummary = ViewBindings.findChildViewById(rootView, id);
            if (lblOrderSummary == null) {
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
            id = R.id.ll_offer_savings_divider;
            // The View type means this lookup fails only when the ID is absent, never through a
            // type mismatch.
            View llOfferSavingsDivider = ViewBindings.findChildViewById(rootView, id);
            if (llOfferSavingsDivider == null) {
                break missingId;
            }
            id = R.id.ll_order_discounts;
            LinearLayout llOrderDiscounts = ViewBindings.findChildViewById(rootView, id);
            if (llOrderDiscounts == null) {
                break missingId;
            }
            id = R.id.ll_pickup_details_container_edit_icon;
            ImageView llPickupDetailsContainerEditIcon = ViewBindings.findChildViewById(rootView, id);
            if (llPickupDetailsContainerEditIcon == null) {
                break missingId;
            }
            id = R.id.offer_layout;
            RelativeLayout offerLayout = ViewBindings.findChildViewById(rootView, id);
            if (offerLayout == null) {
                break missingId;
            }
            id = R.id.offer_text_view;
            TextView offerTextView = ViewBindings.findChildViewById(rootView, id);
            if (offerTextView == null) {
                break missingId;
            }
            id = R.id.order_cart_layout_add_table_number_edit_text;
            EditText orderCartLayoutAddTableNumberEditText = ViewBindings.findChildViewById(rootView, id);
            if (orderCartLayoutAddTableNumberEditText == null) {
                break missingId;
            }
            id = R.id.order_cart_layout_add_table_number_text_view;
            TextView orderCartLayoutAddTableNumberTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderCartLayoutAddTableNumberTextView == null) {
                break missingId;
            }
            id = R.id.order_cart_layout_delivery_instruction;
            EditText orderCartLayoutDeliveryInstruction = ViewBindings.findChildViewById(rootView, id);
            if (orderCartLayoutDeliveryInstruction == null) {
                break missingId;
            }
            id = R.id.order_cart_layout_order_note;
            EditText orderCartLayoutOrderNote = ViewBindings.findChildViewById(rootView, id);
            if (orderCartLayoutOrderNote == null) {
                break missingId;
            }
            id = R.id.order_cart_layout_scroll_view;
            // The cast to the app's CustomScrollView happens at this assignment. A view of a
            // different scroll class under this ID would throw ClassCastException.
            CustomScrollView orderCartLayoutScrollView = ViewBindings.findChildViewById(rootView, id);
            if (orderCartLayoutScrollView == null) {
                break missingId;
            }
            id = R.id.order_details_container_layout;
            FlexboxLayout orderDetailsContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (orderDetailsContainerLayout == null) {
                break missingId;
            }
            id = R.id.order_info;
            LinearLayout orderInfo = ViewBindings.findChildViewById(rootView, id);
            if (orderInfo == null) {
                break missingId;
            }
            id = R.id.order_item_list;
            // A ListView lookup like the others. Finding it says nothing about whether it has an
            // adapter yet.
            ListView orderItemList = ViewBindings.findChildViewById(rootView, id);
            if (orderItemList == null) {
                break missingId;
            }
            id = R.id.order_note_card;
            CardView orderNoteCard = ViewBindings.findChildViewById(rootView, id);
            if (orderNoteCard == null) {
                break missingId;
            }
            id = R.id.order_summary;
            LinearLayout orderSummary = ViewBindings.findChildViewById(rootView, id);
            if (orderSummary == null) {
                break missingId;
            }
            id = R.id.pb_get_offers_count;
            ProgressBar pbGetOffersCount = ViewBindings.findChildViewById(rootView, id);
            if (pbGetOffersCount == null) {
                break missingId;
            }
            id = R.id.promo_code_button;
            // This lookup succeeds for any TextView subclass, matching the TextView type of the
            // promoCodeButton field.
            TextView promoCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (promoCodeButton == null) {
                break missingId;
            }
            id = R.id.promo_code_layout;
            LinearLayout promoCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (promoCodeLayout == null) {
                break missingId;
            }
            id = R.id.table_number_layout;
            LinearLayout tableNumberLayout = ViewBindings.findChildViewById(rootView, id);
            if (tableNumberLayout == null) {
                break missingId;
            }
            id = R.id.text_view_order_cart_card_offer_remove;
            TextView textViewOrderCartCardOfferRemove = ViewBindings.findChildViewById(rootView, id);
            if (textViewOrderCartCardOfferRemove == null) {
                break missingId;
            }
            id = R.id.text_view_order_cart_card_total;
            TextView textViewOrderCartCardTotal = ViewBindings.findChildViewById(rootView, id);
            if (textViewOrderCartCardTotal == null) {
                break missingId;
            }
            id = R.id.text_view_order_cart_card_your_order;
            TextView textViewOrderCartCardYourOrder = ViewBindings.findChildViewById(rootView, id);
            if (textViewOrderCartCardYourOrder == null) {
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
            id = R.id.tv_order_discounts_price;
            TextView tvOrderDiscountsPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderDiscountsPrice == null) {
                break missingId;
            }
            id = R.id.tv_order_discounts_title;
            TextView tvOrderDiscountsTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderDiscountsTitle == null) {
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
            id = R.id.val_delivery_address;
            TextView valDeliveryAddress = ViewBindings.findChildViewById(rootView, id);
            if (valDeliveryAddress == null) {
                break missingId;
            }
            id = R.id.val_loyalty_savings;
            TextView valLoyaltySavings = ViewBindings.findChildViewById(rootView, id);
            if (valLoyaltySavings == null) {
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
            // Last lookup. Getting past this check means all 59 views were found, and the method
            // goes on to construct the binding.
            id = R.id.val_sub_total;
            TextView valSubTotal = ViewBindings.findChildViewById(rootView, id);
            if (valSubTotal == null) {
                break missingId;
            }

            // The LinearLayout cast happens only here, after every lookup has passed. A root of
            // another type throws ClassCastException even though all children were found.
            return new OrderCartCardBinding((LinearLayout) rootView, activityRoot, addAnotherItem,
                    addedOffersCount, addedOffersCountText, appliedOfferIcon, availableOfferIcon,
                    customDeliveryInc, deliveryAddressLayout, deliveryCardView, deliveryIncCard,
                    dontForgetToTipNotification, editTextOrderCartCardTotal, expandTipContainer,
                    imageViewOrderCartCardOffer, ivScrollIndicator, labelDiscount, lblCharges,
                    lblDelivery, lblDeliveryInc, lblEdit, lblLoyaltySavings, lblOrderNote,
                    lblOrderSummary, lblSubTotal, llOfferSavings, llOfferSavingsDivider,
                    llOrderDiscounts, llPickupDetailsContainerEditIcon, offerLayout, offerTextView,
                    orderCartLayoutAddTableNumberEditText, orderCartLayoutAddTableNumberTextView,
                    orderCartLayoutDeliveryInstruction, orderCartLayoutOrderNote,
                    orderCartLayoutScrollView, orderDetailsContainerLayout, orderInfo, orderItemList,
                    orderNoteCard, orderSummary, pbGetOffersCount, promoCodeButton, promoCodeLayout,
                    tableNumberLayout, textViewOrderCartCardOfferRemove, textViewOrderCartCardTotal,
                    textViewOrderCartCardYourOrder, tvAtText, tvHyphenText,
                    tvOrderDiscountsPrice, tvOrderDiscountsTitle, tvPickUp, tvPickUpTime,
                    tvStoreText, valDeliveryAddress, valLoyaltySavings, valOfferSavings,
                    valOfferSavingsPrice, valSubTotal);
        }
        // Reached only through a break. The local String named missingId does not clash with the
        // label, because Java keeps labels and variables in separate namespaces. getResourceName
        // turns the numeric ID into its package:type/entry form, so a missing lbl_edit yields a
        // name ending in id/lbl_edit.
        String missingId = rootView.getResources().getResourceName(id);
        // Signals the missing view with an unchecked NullPointerException, so inflate and bind
        // declare no exception and callers need no try block. The message is the fixed prefix
        // joined with the resource name from the previous step.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
