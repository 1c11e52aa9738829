/*
 * Binds the fragment_settings_payments layout, a RelativeLayout root with a LinearLayout, a
 * ProgressBar, four TextViews and two RecyclerViews, to final fields. inflate builds the tree and
 * hands the root to bind. bind resolves all eight children by id and builds the instance only if
 * none is missing. Otherwise it throws, naming the first id it could not find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * The fields are final and are set only by the private constructor, so a built instance never
 * holds a null view.
 */
public final class FragmentSettingsPaymentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutCardListViews;

  @NonNull
  public final ProgressBar progressPayments;

  @NonNull
  public final TextView txtGiftcards;

  @NonNull
  public final TextView txtMycards;

  @NonNull
  public final TextView txtNoCardMsg;

  @NonNull
  public final TextView txtNoGiftCardMsg;

  /**
   * Typed as RecyclerView. The view under viewpager_credit_cards must be of that class, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView viewpagerCreditCards;

  @NonNull
  public final RecyclerView viewpagerGiftCards;

  private FragmentSettingsPaymentsBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutCardListViews, @NonNull ProgressBar progressPayments,
      @NonNull TextView txtGiftcards, @NonNull TextView txtMycards, @NonNull TextView txtNoCardMsg,
      @NonNull TextView txtNoGiftCardMsg, @NonNull RecyclerView viewpagerCreditCards,
      @NonNull RecyclerView viewpagerGiftCards) {
    this.rootView = rootView;
    this.layoutCardListViews = layoutCardListViews;
    this.progressPayments = progressPayments;
    this.txtGiftcards = txtGiftcards;
    this.txtMycards = txtMycards;
    this.txtNoCardMsg = txtNoCardMsg;
    this.txtNoGiftCardMsg = txtNoGiftCardMsg;
    this.viewpagerCreditCards = viewpagerCreditCards;
    this.viewpagerGiftCards = viewpagerGiftCards;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsPaymentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is passed as false, so the call returns the inflated root. Attaching, when asked
   * for, happens through addView and requires a non-null parent.
   */
  @NonNull
  public static FragmentSettingsPaymentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_settings_payments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order and stop at the first null, and the id variable then still holds
   * the failing resource id. Example: with progress_payments absent, layout_card_list_views is
   * found, the second lookup fails, and the message names progress_payments.
   */
  @NonNull
  public static FragmentSettingsPaymentsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_card_list_views;
      LinearLayout layoutCardListViews = ViewBindings.findChildViewById(rootView, id);
      if (layoutCardListViews == null) {
        break missingId;
      }

      id = R.id.progress_payments;
      ProgressBar progressPayments = ViewBindings.findChildViewById(rootView, id);
      if (progressPayments == null) {
        break missingId;
      }

      id = R.id.txt_giftcards;
      TextView txtGiftcards = ViewBindings.findChildViewById(rootView, id);
      if (txtGiftcards == null) {
        break missingId;
      }

      id = R.id.txt_mycards;
      TextView txtMycards = ViewBindings.findChildViewById(rootView, id);
      if (txtMycards == null) {
        break missingId;
      }

      id = R.id.txt_no_card_msg;
      TextView txtNoCardMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtNoCardMsg == null) {
        break missingId;
      }

      id = R.id.txt_no_gift_card_msg;
      TextView txtNoGiftCardMsg = ViewBindings.findChildViewById(rootView, id);
      if (txtNoGiftCardMsg == null) {
        break missingId;
      }

      id = R.id.viewpager_credit_cards;
      RecyclerView viewpagerCreditCards = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerCreditCards == null) {
        break missingId;
      }

      id = R.id.viewpager_gift_cards;
      RecyclerView viewpagerGiftCards = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerGiftCards == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a layout whose root is another type
      // throws ClassCastException, but only after all eight lookups succeed.
      return new FragmentSettingsPaymentsBinding((RelativeLayout) rootView, layoutCardListViews,
          progressPayments, txtGiftcards, txtMycards, txtNoCardMsg, txtNoGiftCardMsg,
          viewpagerCreditCards, viewpagerGiftCards);
    }
    // Resolves the failing id to its resource name for the message. This runs only after a break,
    // never after the return above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
