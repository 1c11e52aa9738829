/*
 * Holds typed references to the root CardView and sixteen named views of the
 * qr_code_item_viewpager_layout layout. inflate builds the tree from that layout and passes it to
 * bind. bind looks up each required child by ID and then constructs the binding, or throws naming
 * the first ID it could not find. cardLayout is not looked up: it is the root itself, so it and
 * getRoot refer to one object. Only bind can create instances, so every public field is non-null
 * on any binding a caller holds.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class QrCodeItemViewpagerLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView addFundsTextView;

  @NonNull
  public final ImageView addGiftCardImageView;

  /**
   * Same object as rootView. bind fills it by casting the root rather than by an ID lookup.
   */
  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final ImageView cardTypeImageView;

  /**
   * A Barrier is a ConstraintLayout helper that is still a View, so it is found and required like
   * the other children.
   */
  @NonNull
  public final Barrier creditCardDetailBarrier;

  @NonNull
  public final TextView creditCardExpirationDateTextView;

  @NonNull
  public final FrameLayout defaultCardTitleLayout;

  @NonNull
  public final TextView defaultCardTitleView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final TextView giftCardNumberTextView;

  @NonNull
  public final TextView manageCardTextView;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ImageView qrImageView;

  @NonNull
  public final TextView realPreOrderCardTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Private, so bind is the only caller. It receives the root view twice, once as rootView and
   * once as cardLayout.
   */
  private QrCodeItemViewpagerLayoutBinding(@NonNull CardView rootView,
      @NonNull TextView addFundsTextView, @NonNull ImageView addGiftCardImageView,
      @NonNull CardView cardLayout, @NonNull ImageView cardTypeImageView,
      @NonNull Barrier creditCardDetailBarrier, @NonNull TextView creditCardExpirationDateTextView,
      @NonNull FrameLayout defaultCardTitleLayout, @NonNull TextView defaultCardTitleView,
      @NonNull TextView descriptionTextView, @NonNull TextView giftCardNumberTextView,
      @NonNull TextView manageCardTextView, @NonNull LinearLayout optionLayout,
      @NonNull ConstraintLayout parentLayout, @NonNull ImageView qrImageView,
      @NonNull TextView realPreOrderCardTextView, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.addFundsTextView = addFundsTextView;
    this.addGiftCardImageView = addGiftCardImageView;
    this.cardLayout = cardLayout;
    this.cardTypeImageView = cardTypeImageView;
    this.creditCardDetailBarrier = creditCardDetailBarrier;
    this.creditCardExpirationDateTextView = creditCardExpirationDateTextView;
    this.defaultCardTitleLayout = defaultCardTitleLayout;
    this.defaultCardTitleView = defaultCardTitleView;
    this.descriptionTextView = descriptionTextView;
    this.giftCardNumberTextView = giftCardNumberTextView;
    this.manageCardTextView = manageCardTextView;
    this.optionLayout = optionLayout;
    this.parentLayout = parentLayout;
    this.qrImageView = qrImageView;
    this.realPreOrderCardTextView = realPreOrderCardTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the CardView passed to bind, which is identical to cardLayout.
    return rootView;
  }

  @NonNull
  public static QrCodeItemViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout params, so whoever adds
    // this view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeItemViewpagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only shapes the layout params. Attaching happens
    // through the addView call below.
    View root = inflater.inflate(R.layout.qr_code_item_viewpager_layout, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeItemViewpagerLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // Checks run in this order, and a break leaves id at the first failure. For example, if
      // addFundsTextView and qrImageView are both missing, the message names addFundsTextView.
      id = R.id.addFundsTextView;
      TextView addFundsTextView = ViewBindings.findChildViewById(rootView, id);
      if (addFundsTextView == null) {
        break missingId;
      }

      id = R.id.addGiftCardImageView;
      ImageView addGiftCardImageView = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCardImageView == null) {
        break missingId;
      }

      // findChildViewById searches only the root's children and would never return the root, so
      // cardLayout is taken by casting rootView instead. This throws ClassCastException if the
      // root is not a CardView, and it needs no null check.
      CardView cardLayout = (CardView) rootView;

      id = R.id.cardTypeImageView;
      ImageView cardTypeImageView = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeImageView == null) {
        break missingId;
      }

      id = R.id.creditCardDetailBarrier;
      Barrier creditCardDetailBarrier = ViewBindings.findChildViewById(rootView, id);
      if (creditCardDetailBarrier == null) {
        break missingId;
      }

      id = R.id.creditCardExpirationDateTextView;
      TextView creditCardExpirationDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (creditCardExpirationDateTextView == null) {
        break missingId;
      }

      id = R.id.defaultCardTitleLayout;
      FrameLayout defaultCardTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultCardTitleLayout == null) {
        break missingId;
      }

      id = R.id.defaultCardTitleView;
      TextView defaultCardTitleView = ViewBindings.findChildViewById(rootView, id);
      if (defaultCardTitleView == null) {
        break missingId;
      }

      id = R.id.descriptionTextView;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.giftCardNumberTextView;
      TextView giftCardNumberTextView = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNumberTextView == null) {
        break missingId;
      }

      id = R.id.manageCardTextView;
      TextView manageCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (manageCardTextView == null) {
        break missingId;
      }

      id = R.id.optionLayout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.parentLayout;
      // parentLayout is found by a child search, so it is a descendant of the root CardView, not
      // the root itself, and must be present like the others.
      ConstraintLayout parentLayout = ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.qrImageView;
      ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrImageView == null) {
        break missingId;
      }

      id = R.id.realPreOrderCardTextView;
      TextView realPreOrderCardTextView = ViewBindings.findChildViewById(rootView, id);
      if (realPreOrderCardTextView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. rootView is cast again here and passed both
      // as the root and as cardLayout.
      return new QrCodeItemViewpagerLayoutBinding((CardView) rootView, addFundsTextView,
          addGiftCardImageView, cardLayout, cardTypeImageView, creditCardDetailBarrier,
          creditCardExpirationDateTextView, defaultCardTitleLayout, defaultCardTitleView,
          descriptionTextView, giftCardNumberTextView, manageCardTextView, optionLayout,
          parentLayout, qrImageView, realPreOrderCardTextView, titleTextView);
    }
    // Only a break reaches this line, with id holding the failed ID, which is resolved to its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: callers get all sixteen views or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
