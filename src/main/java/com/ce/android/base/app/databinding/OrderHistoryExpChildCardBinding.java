/*
 * Wraps one inflated order-history child card and holds typed references to its thirty child views
 * plus its LinearLayout root. inflate inflates the layout and hands the root to bind, and bind can
 * also be called on its own for a tree that is already inflated. bind resolves each child by
 * resource id in a fixed order, builds the binding only when every lookup succeeds, and otherwise
 * throws with the name of the first missing id. The fields are final and assigned once in the
 * private constructor, so they point at the same views for the whole life of the binding. Every id
 * looked up must exist in each layout variant this card is inflated from, because none of them is
 * optional.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.TightTextView;

public final class OrderHistoryExpChildCardBinding implements ViewBinding {
  /**
   * getRoot returns this root; bind casts whatever view it receives to LinearLayout, so the
   * layout's top element has to be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Delivery, order and special instructions each form a group of a layout, a title and a detail
   * view. All nine are required, so removing any of them from the layout XML makes bind throw even
   * when the screen hides that group.
   */
  @NonNull
  public final TextView deliveryInstructionDetailTextView;

  @NonNull
  public final LinearLayout deliveryInstructionLayout;

  @NonNull
  public final TextView deliveryInstructionTitleTextView;

  @NonNull
  public final LinearLayout imHereButtonLayout;

  @NonNull
  public final FrameLayout imHereButtonRootLayout;

  /**
   * main_container is found among the views below the root and never matched against the root
   * itself, so it must name an inner LinearLayout.
   */
  @NonNull
  public final LinearLayout mainContainer;

  @NonNull
  public final Button orderHistoryCallButton;

  @NonNull
  public final Button orderHistoryContactUsButton;

  @NonNull
  public final Button orderHistoryImHere;

  /**
   * Order id, order time and store name each use a RelativeLayout block holding a label and a
   * value text, and bind requires all three parts of every block.
   */
  @NonNull
  public final RelativeLayout orderIdBlock;

  @NonNull
  public final TextView orderIdLabel;

  @NonNull
  public final TextView orderIdText;

  @NonNull
  public final TextView orderInstructionDetailTextView;

  @NonNull
  public final LinearLayout orderInstructionLayout;

  @NonNull
  public final TextView orderInstructionTitleTextView;

  @NonNull
  public final LinearLayout orderItemView;

  /**
   * Typed as TightTextView, so the view with this id in the layout must be of that class or of a
   * subclass.
   */
  @NonNull
  public final TightTextView orderOptionInfo;

  @NonNull
  public final TextView orderOptionNameTextView;

  @NonNull
  public final LinearLayout orderPayment;

  @NonNull
  public final LinearLayout orderSummary;

  @NonNull
  public final RelativeLayout orderTimeBlock;

  @NonNull
  public final TextView orderTimeLabel;

  @NonNull
  public final TextView orderTimeText;

  @NonNull
  public final TextView specialInstructionDetailTextView;

  @NonNull
  public final LinearLayout specialInstructionLayout;

  @NonNull
  public final TextView specialInstructionTitleTextView;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final RelativeLayout storeNameBlock;

  @NonNull
  public final TextView storeNameLabel;

  @NonNull
  public final Button trackOrderButton;

  private OrderHistoryExpChildCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView deliveryInstructionDetailTextView,
      @NonNull LinearLayout deliveryInstructionLayout,
      @NonNull TextView deliveryInstructionTitleTextView,
      @NonNull LinearLayout imHereButtonLayout, @NonNull FrameLayout imHereButtonRootLayout,
      @NonNull LinearLayout mainContainer, @NonNull Button orderHistoryCallButton,
      @NonNull Button orderHistoryContactUsButton, @NonNull Button orderHistoryImHere,
      @NonNull RelativeLayout orderIdBlock, @NonNull TextView orderIdLabel,
      @NonNull TextView orderIdText, @NonNull TextView orderInstructionDetailTextView,
      @NonNull LinearLayout orderInstructionLayout,
      @NonNull TextView orderInstructionTitleTextView, @NonNull LinearLayout orderItemView,
      @NonNull TightTextView orderOptionInfo, @NonNull TextView orderOptionNameTextView,
      @NonNull LinearLayout orderPayment, @NonNull LinearLayout orderSummary,
      @NonNull RelativeLayout orderTimeBlock, @NonNull TextView orderTimeLabel,
      @NonNull TextView orderTimeText, @NonNull TextView specialInstructionDetailTextView,
      @NonNull LinearLayout specialInstructionLayout,
      @NonNull TextView specialInstructionTitleTextView, @NonNull TextView storeName,
      @NonNull RelativeLayout storeNameBlock, @NonNull TextView storeNameLabel,
      @NonNull Button trackOrderButton) {
    this.rootView = rootView;
    this.deliveryInstructionDetailTextView = deliveryInstructionDetailTextView;
    this.deliveryInstructionLayout = deliveryInstructionLayout;
    this.deliveryInstructionTitleTextView = deliveryInstructionTitleTextView;
    this.imHereButtonLayout = imHereButtonLayout;
    this.imHereButtonRootLayout = imHereButtonRootLayout;
    this.mainContainer = mainContainer;
    this.orderHistoryCallButton = orderHistoryCallButton;
    this.orderHistoryContactUsButton = orderHistoryContactUsButton;
    this.orderHistoryImHere = orderHistoryImHere;
    this.orderIdBlock = orderIdBlock;
    this.orderIdLabel = orderIdLabel;
    this.orderIdText = orderIdText;
    this.orderInstructionDetailTextView = orderInstructionDetailTextView;
    this.orderInstructionLayout = orderInstructionLayout;
    this.orderInstructionTitleTextView = orderInstructionTitleTextView;
    this.orderItemView = orderItemView;
    this.orderOptionInfo = orderOptionInfo;
    this.orderOptionNameTextView = orderOptionNameTextView;
    this.orderPayment = orderPayment;
    this.orderSummary = orderSummary;
    this.orderTimeBlock = orderTimeBlock;
    this.orderTimeLabel = orderTimeLabel;
    this.orderTimeText = orderTimeText;
    this.specialInstructionDetailTextView = specialInstructionDetailTextView;
    this.specialInstructionLayout = specialInstructionLayout;
    this.specialInstructionTitleTextView = specialInstructionTitleTextView;
    this.storeName = storeName;
    this.storeNameBlock = storeNameBlock;
    this.storeNameLabel = storeNameLabel;
    this.trackOrderButton = trackOrderButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no container, so no layout params are built for the root until a caller adds it
   * to a parent.
   */
  @NonNull
  public static OrderHistoryExpChildCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderHistoryExpChildCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the card's own root for bind. When
    // attachToParent is true the root is added to parent afterward, and a null parent then throws
    // NullPointerException from addView.
    View root = inflater.inflate(R.layout.order_history_exp_child_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups search only the descendants of rootView and run in the alphabetical order of the field
   * names. If both order_payment and store_name are missing, order_payment is checked first and is
   * the id named in the exception.
   */
  @NonNull
  public static OrderHistoryExpChildCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Some ids in this layout are camelCase and others snake_case; each lookup must use the id
      // exactly as it is declared in the layout, while the field names are camelCase either way.
      id = R.id.deliveryInstructionDetailTextView;
      TextView deliveryInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionLayout;
      LinearLayout deliveryInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionLayout == null) {
        break missingId;
      }

      id = R.id.deliveryInstructionTitleTextView;
      TextView deliveryInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructionTitleTextView == null) {
        break missingId;
      }

      id = R.id.imHereButtonLayout;
      LinearLayout imHereButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (imHereButtonLayout == null) {
        break missingId;
      }

      id = R.id.imHereButtonRootLayout;
      // The generic lookup is cast to FrameLayout on assignment, so a view of another type with
      // this id throws ClassCastException here rather than being reported as missing.
      FrameLayout imHereButtonRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (imHereButtonRootLayout == null) {
        break missingId;
      }

      // From here the ids switch to snake_case; the field name mainContainer is the camelCase form
      // of main_container.
      id = R.id.main_container;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.order_history_call_button;
      Button orderHistoryCallButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryCallButton == null) {
        break missingId;
      }

      id = R.id.order_history_contact_us_button;
      Button orderHistoryContactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryContactUsButton == null) {
        break missingId;
      }

      id = R.id.order_history_im_here;
      Button orderHistoryImHere = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryImHere == null) {
        break missingId;
      }

      id = R.id.order_id_block;
      RelativeLayout orderIdBlock = ViewBindings.findChildViewById(rootView, id);
      if (orderIdBlock == null) {
        break missingId;
      }

      id = R.id.order_id_label;
      TextView orderIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderIdLabel == null) {
        break missingId;
      }

      id = R.id.order_id_text;
      TextView orderIdText = ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.orderInstructionDetailTextView;
      TextView orderInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.orderInstructionLayout;
      LinearLayout orderInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionLayout == null) {
        break missingId;
      }

      id = R.id.orderInstructionTitleTextView;
      TextView orderInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionTitleTextView == null) {
        break missingId;
      }

      id = R.id.order_item_view;
      LinearLayout orderItemView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemView == null) {
        break missingId;
      }

      id = R.id.order_option_info;
      // Assigned as TightTextView, so a plain TextView registered under order_option_info would
      // fail with ClassCastException at this line.
      TightTextView orderOptionInfo = ViewBindings.findChildViewById(rootView, id);
      if (orderOptionInfo == null) {
        break missingId;
      }

      // This id mixes both naming styles, order_option_name_textView, and must be written in
      // exactly that form to resolve.
      id = R.id.order_option_name_textView;
      TextView orderOptionNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderOptionNameTextView == null) {
        break missingId;
      }

      id = R.id.order_payment;
      LinearLayout orderPayment = ViewBindings.findChildViewById(rootView, id);
      if (orderPayment == null) {
        break missingId;
      }

      id = R.id.order_summary;
      LinearLayout orderSummary = ViewBindings.findChildViewById(rootView, id);
      if (orderSummary == null) {
        break missingId;
      }

      id = R.id.order_time_block;
      RelativeLayout orderTimeBlock = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeBlock == null) {
        break missingId;
      }

      id = R.id.order_time_label;
      TextView orderTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeLabel == null) {
        break missingId;
      }

      id = R.id.order_time_text;
      TextView orderTimeText = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeText == null) {
        break missingId;
      }

      // The special-instruction ids return to camelCase, so the layout keeps both naming styles
      // side by side.
      id = R.id.specialInstructionDetailTextView;
      TextView specialInstructionDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionDetailTextView == null) {
        break missingId;
      }

      id = R.id.specialInstructionLayout;
      LinearLayout specialInstructionLayout = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionLayout == null) {
        break missingId;
      }

      id = R.id.specialInstructionTitleTextView;
      TextView specialInstructionTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (specialInstructionTitleTextView == null) {
        break missingId;
      }

      id = R.id.store_name;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.store_name_block;
      RelativeLayout storeNameBlock = ViewBindings.findChildViewById(rootView, id);
      if (storeNameBlock == null) {
        break missingId;
      }

      id = R.id.store_name_label;
      TextView storeNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (storeNameLabel == null) {
        break missingId;
      }

      // The last lookup in the order; when it succeeds, every required view below the root has
      // been found.
      id = R.id.track_order_button;
      Button trackOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (trackOrderButton == null) {
        break missingId;
      }

      // The cast of rootView is the final check and throws ClassCastException if the root is not a
      // LinearLayout, even though all thirty children were found.
      return new OrderHistoryExpChildCardBinding((LinearLayout) rootView,
          deliveryInstructionDetailTextView, deliveryInstructionLayout,
          deliveryInstructionTitleTextView, imHereButtonLayout, imHereButtonRootLayout,
          mainContainer, orderHistoryCallButton, orderHistoryContactUsButton, orderHistoryImHere,
          orderIdBlock, orderIdLabel, orderIdText, orderInstructionDetailTextView,
          orderInstructionLayout, orderInstructionTitleTextView, orderItemView, orderOptionInfo,
          orderOptionNameTextView, orderPayment, orderSummary, orderTimeBlock, orderTimeLabel,
          orderTimeText, specialInstructionDetailTextView, specialInstructionLayout,
          specialInstructionTitleTextView, storeName, storeNameBlock, storeNameLabel,
          trackOrderButton);
    }
    // id still holds the failing lookup's id, and getResourceName renders it as
    // package:type/entry. For example, if only track_order_button is absent, the twenty-nine
    // earlier lookups succeed, id ends at R.id.track_order_button, and the message ends in
    // ":id/track_order_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
