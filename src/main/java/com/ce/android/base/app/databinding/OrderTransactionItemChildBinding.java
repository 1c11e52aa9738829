/*
 * Holds typed references to the root LinearLayout and fifteen named child views of the
 * order_transaction_item_child layout, so callers can reach them without repeated lookups. Both
 * inflate overloads build the view tree from that layout and hand it to bind. bind finds every
 * required child by ID and then either constructs the binding or throws, naming the first ID it
 * could not find. The constructor is private, so instances come only from bind, and every public
 * field is non-null on any binding a caller holds.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class OrderTransactionItemChildBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the view that was passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button orderHistoryCallButton;

  @NonNull
  public final RelativeLayout orderIdBlock;

  @NonNull
  public final TextView orderIdLabel;

  @NonNull
  public final TextView orderIdText;

  @NonNull
  public final LinearLayout orderItemView;

  @NonNull
  public final TextView orderOption;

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
  public final TextView storeName;

  @NonNull
  public final RelativeLayout storeNameBlock;

  @NonNull
  public final TextView storeNameLabel;

  @NonNull
  public final Button transactionHistoryContactUsButton;

  /**
   * Private, so bind is the only way to create an instance. It does no checks itself and relies on
   * bind having already found every argument.
   */
  private OrderTransactionItemChildBinding(@NonNull LinearLayout rootView,
      @NonNull Button orderHistoryCallButton, @NonNull RelativeLayout orderIdBlock,
      @NonNull TextView orderIdLabel, @NonNull TextView orderIdText,
      @NonNull LinearLayout orderItemView, @NonNull TextView orderOption,
      @NonNull LinearLayout orderPayment, @NonNull LinearLayout orderSummary,
      @NonNull RelativeLayout orderTimeBlock, @NonNull TextView orderTimeLabel,
      @NonNull TextView orderTimeText, @NonNull TextView storeName,
      @NonNull RelativeLayout storeNameBlock, @NonNull TextView storeNameLabel,
      @NonNull Button transactionHistoryContactUsButton) {
    this.rootView = rootView;
    this.orderHistoryCallButton = orderHistoryCallButton;
    this.orderIdBlock = orderIdBlock;
    this.orderIdLabel = orderIdLabel;
    this.orderIdText = orderIdText;
    this.orderItemView = orderItemView;
    this.orderOption = orderOption;
    this.orderPayment = orderPayment;
    this.orderSummary = orderSummary;
    this.orderTimeBlock = orderTimeBlock;
    this.orderTimeLabel = orderTimeLabel;
    this.orderTimeText = orderTimeText;
    this.storeName = storeName;
    this.storeNameBlock = storeNameBlock;
    this.storeNameLabel = storeNameLabel;
    this.transactionHistoryContactUsButton = transactionHistoryContactUsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same object bind received, not a copy, so changes made through it show in the
    // bound tree.
    return rootView;
  }

  @NonNull
  public static OrderTransactionItemChildBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the layout root's layout_ attributes into
    // layout params, so whoever adds this view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderTransactionItemChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent is used only to build
    // matching layout params. Attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.order_transaction_item_child, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderTransactionItemChildBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // The order of these checks decides which ID is reported. For example, if both
      // order_id_block and store_name are absent, the break at order_id_block comes first, so id
      // still holds that ID and the message names it.
      id = R.id.order_history_call_button;
      // findChildViewById searches only the children of rootView and returns null rather than
      // throwing when nothing matches, which is what each break relies on.
      Button orderHistoryCallButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryCallButton == null) {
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

      id = R.id.order_item_view;
      LinearLayout orderItemView = ViewBindings.findChildViewById(rootView, id);
      if (orderItemView == null) {
        break missingId;
      }

      id = R.id.order_option;
      TextView orderOption = ViewBindings.findChildViewById(rootView, id);
      if (orderOption == null) {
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

      id = R.id.transaction_history_contact_us_button;
      Button transactionHistoryContactUsButton = ViewBindings.findChildViewById(rootView, id);
      if (transactionHistoryContactUsButton == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new OrderTransactionItemChildBinding((LinearLayout) rootView, orderHistoryCallButton,
          orderIdBlock, orderIdLabel, orderIdText, orderItemView, orderOption, orderPayment,
          orderSummary, orderTimeBlock, orderTimeLabel, orderTimeText, storeName, storeNameBlock,
          storeNameLabel, transactionHistoryContactUsButton);
    }
    // Only a break reaches this line, with id holding the ID that failed. getResourceName turns
    // that ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: callers get either every view or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
