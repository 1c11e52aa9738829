/*
 * Wraps one inflated order-cart item card and holds typed references to its twelve child views
 * plus its LinearLayout root. Callers get an instance from inflate, which inflates the layout and
 * passes the root to bind, or they call bind directly on a tree that is already inflated. bind
 * looks up every child by resource id and builds the object only when all of them are found;
 * otherwise it throws and names the first id that is missing. Every field is final and set once in
 * the private constructor, so the references never change for the life of the binding.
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
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;
import com.google.android.material.card.MaterialCardView;

public final class OrderCartOrderItemCardBinding implements ViewBinding {
  /**
   * getRoot returns this root; bind casts the view it is given to LinearLayout, so the layout's
   * top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appliedOfferItemTitle;

  @NonNull
  public final LinearLayout appliedOfferLayout;

  @NonNull
  public final MaterialCardView cardViewOrderCartOrderItemCardItemImage;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final HorizontalNumberPicker itemQuantityPicker;

  @NonNull
  public final TextView lblEdit;

  @NonNull
  public final TextView orderCartOrderItemTitle;

  @NonNull
  public final TextView reducedPrice;

  @NonNull
  public final TextView textViewOrderCartOrderItemCardDetails;

  @NonNull
  public final TextView textViewOrderCartOrderItemCardRemove;

  @NonNull
  public final TextView textViewRemoveOffer;

  private OrderCartOrderItemCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appliedOfferItemTitle, @NonNull LinearLayout appliedOfferLayout,
      @NonNull MaterialCardView cardViewOrderCartOrderItemCardItemImage,
      @NonNull ImageView itemImage, @NonNull TextView itemPrice,
      @NonNull HorizontalNumberPicker itemQuantityPicker, @NonNull TextView lblEdit,
      @NonNull TextView orderCartOrderItemTitle, @NonNull TextView reducedPrice,
      @NonNull TextView textViewOrderCartOrderItemCardDetails,
      @NonNull TextView textViewOrderCartOrderItemCardRemove,
      @NonNull TextView textViewRemoveOffer) {
    this.rootView = rootView;
    this.appliedOfferItemTitle = appliedOfferItemTitle;
    this.appliedOfferLayout = appliedOfferLayout;
    this.cardViewOrderCartOrderItemCardItemImage = cardViewOrderCartOrderItemCardItemImage;
    this.itemImage = itemImage;
    this.itemPrice = itemPrice;
    this.itemQuantityPicker = itemQuantityPicker;
    this.lblEdit = lblEdit;
    this.orderCartOrderItemTitle = orderCartOrderItemTitle;
    this.reducedPrice = reducedPrice;
    this.textViewOrderCartOrderItemCardDetails = textViewOrderCartOrderItemCardDetails;
    this.textViewOrderCartOrderItemCardRemove = textViewOrderCartOrderItemCardRemove;
    this.textViewRemoveOffer = textViewRemoveOffer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params for the root, so the
   * card's root keeps none until it is added somewhere.
   */
  @NonNull
  public static OrderCartOrderItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderCartOrderItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the card's own root and not the
    // parent, which is what bind needs. When attachToParent is true the root is added by hand
    // afterward, and parent must then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.order_cart_order_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only the views below rootView, never rootView itself, and the lookups
   * follow the alphabetical order of the field names, not the order in the layout. If both
   * lbl_edit and reduced_price are absent, the lbl_edit lookup runs first and is the one reported.
   */
  @NonNull
  public static OrderCartOrderItemCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.applied_offer_item_title;
      TextView appliedOfferItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (appliedOfferItemTitle == null) {
        break missingId;
      }

      id = R.id.applied_offer_layout;
      LinearLayout appliedOfferLayout = ViewBindings.findChildViewById(rootView, id);
      if (appliedOfferLayout == null) {
        break missingId;
      }

      id = R.id.card_view_order_cart_order_item_card_item_image;
      MaterialCardView cardViewOrderCartOrderItemCardItemImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewOrderCartOrderItemCardItemImage == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_price;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.item_quantity_picker;
      // The found view is cast to HorizontalNumberPicker on assignment, so a view of another class
      // under this id throws ClassCastException here instead of being reported as missing.
      HorizontalNumberPicker itemQuantityPicker = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantityPicker == null) {
        break missingId;
      }

      id = R.id.lbl_edit;
      TextView lblEdit = ViewBindings.findChildViewById(rootView, id);
      if (lblEdit == null) {
        break missingId;
      }

      id = R.id.order_cart_order_item_title;
      TextView orderCartOrderItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderCartOrderItemTitle == null) {
        break missingId;
      }

      id = R.id.reduced_price;
      TextView reducedPrice = ViewBindings.findChildViewById(rootView, id);
      if (reducedPrice == null) {
        break missingId;
      }

      id = R.id.text_view_order_cart_order_item_card_details;
      TextView textViewOrderCartOrderItemCardDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderCartOrderItemCardDetails == null) {
        break missingId;
      }

      id = R.id.text_view_order_cart_order_item_card_remove;
      TextView textViewOrderCartOrderItemCardRemove = ViewBindings.findChildViewById(rootView, id);
      if (textViewOrderCartOrderItemCardRemove == null) {
        break missingId;
      }

      id = R.id.text_view_remove_offer;
      TextView textViewRemoveOffer = ViewBindings.findChildViewById(rootView, id);
      if (textViewRemoveOffer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast still throws ClassCastException
      // if rootView is not a LinearLayout.
      return new OrderCartOrderItemCardBinding((LinearLayout) rootView, appliedOfferItemTitle,
          appliedOfferLayout, cardViewOrderCartOrderItemCardItemImage, itemImage, itemPrice,
          itemQuantityPicker, lblEdit, orderCartOrderItemTitle, reducedPrice,
          textViewOrderCartOrderItemCardDetails, textViewOrderCartOrderItemCardRemove,
          textViewRemoveOffer);
    }
    // id still holds the id of the lookup that failed, and getResourceName turns it into the
    // package:type/entry form. For example, a missing item_price leaves id at R.id.item_price
    // after four successful lookups, and the message ends in ":id/item_price".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
