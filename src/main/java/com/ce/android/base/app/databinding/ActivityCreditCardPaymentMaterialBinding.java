/*
 * Binds the credit card payment screen's layout to typed view fields. Callers either inflate the
 * layout through one of the inflate overloads or hand an already inflated root to bind, and both
 * paths end in bind. bind looks up each required child by id in a fixed order and builds the
 * holder with final fields. The first child that is not found stops the lookup, and its resource
 * name is reported in a NullPointerException, so a returned binding has every field set.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityCreditCardPaymentMaterialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ActionBarCustomLayoutMaterialBinding actionbarView;

  @NonNull
  public final RelativeLayout activityPaymentCardsList;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final RecyclerView recyclerViewCardPayment;

  @NonNull
  public final TextView textViewActivityCardSelect;

  @NonNull
  public final TextView txtNoCardMsg;

  /**
   * Private, so instances only come from bind after every lookup has succeeded.
   */
  private ActivityCreditCardPaymentMaterialBinding(@NonNull RelativeLayout rootView,
      @NonNull ActionBarCustomLayoutMaterialBinding actionbarView,
      @NonNull RelativeLayout activityPaymentCardsList, @NonNull MaterialButton btnDone,
      @NonNull RecyclerView recyclerViewCardPayment, @NonNull TextView textViewActivityCardSelect,
      @NonNull TextView txtNoCardMsg) {
    this.rootView = rootView;
    this.actionbarView = actionbarView;
    this.activityPaymentCardsList = activityPaymentCardsList;
    this.btnDone = btnDone;
    this.recyclerViewCardPayment = recyclerViewCardPayment;
    this.textViewActivityCardSelect = textViewActivityCardSelect;
    this.txtNoCardMsg = txtNoCardMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreditCardPaymentMaterialBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreditCardPaymentMaterialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView lets the parent's layout params apply while
    // the attaching stays under this method's control.
    View root = inflater.inflate(R.layout.activity_credit_card_payment_material, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreditCardPaymentMaterialBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.actionbar_view;
      View actionbarView = ViewBindings.findChildViewById(rootView, id);
      if (actionbarView == null) {
        break missingId;
      }
      // The action bar include is wrapped in its own binding, which does its own child lookups.
      ActionBarCustomLayoutMaterialBinding binding_actionbarView = ActionBarCustomLayoutMaterialBinding.bind(actionbarView);

      // The root itself serves as activityPaymentCardsList, so this field and getRoot return the
      // same RelativeLayout.
      RelativeLayout activityPaymentCardsList = (RelativeLayout) rootView;

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.recycler_view_card_payment;
      RecyclerView recyclerViewCardPayment = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCardPayment == null) {
        break missingId;
      }

      id = R.id.text_view_activity_card_select;
      TextView textViewActivityCardSelect = ViewBindings.findChildViewById(rootView, id);
      if (textViewActivityCardSelect == null) {
        break missingId;
      }

      id = R.id.txt_no_card_msg;
      TextView txtNoCardMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtNoCardMsg == null) {
        break missingId;
      }

      return new ActivityCreditCardPaymentMaterialBinding((RelativeLayout) rootView,
          binding_actionbarView, activityPaymentCardsList, btnDone, recyclerViewCardPayment,
          textViewActivityCardSelect, txtNoCardMsg);
    }
    // id still holds the last id tried, and getResourceName turns it into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
