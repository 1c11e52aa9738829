/*
 * Binds the views of the fragment_scan_and_pay layout to typed final fields, so callers reach them
 * without their own lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind resolves each required child by id in a fixed order and calls the private constructor
 * only when every lookup succeeds. The instance holds nothing but these view references, and
 * getRoot returns the RelativeLayout at the top of the tree.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomAmountSelectionLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Every public field is set once in the constructor and is non-null for the life of the instance,
 * because bind throws instead of building an object with a missing view.
 */
public final class FragmentScanAndPayBinding implements ViewBinding {
  /**
   * Top of the inflated tree, and the same object as parentView, so both fields point at one
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addedOffersCount;

  @NonNull
  public final TextView addedOffersCountText;

  @NonNull
  public final ImageView appliedOfferIcon;

  @NonNull
  public final ImageView arrowImageView;

  @NonNull
  public final ImageView availableOfferIcon;

  @NonNull
  public final CustomAmountSelectionLayout customAmountSelection;

  @NonNull
  public final TabLayout dotIndicatorView;

  @NonNull
  public final TextView emptyCardsErrorMessages;

  @NonNull
  public final RelativeLayout offerLayout;

  @NonNull
  public final TextView offerTextView;

  /**
   * Not found by id: bind casts the root view itself into this field, so it can never be reported
   * missing but does require the root to be a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout parentView;

  @NonNull
  public final ProgressBar pbGetOffersCount;

  @NonNull
  public final LinearLayout scanToPayContentLayout;

  @NonNull
  public final ImageView scrollIndicator;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tipDescriptionTextView;

  @NonNull
  public final TextView tipTitleTextView;

  @NonNull
  public final ViewPager2 viewpagerQrCards;

  private FragmentScanAndPayBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addedOffersCount, @NonNull TextView addedOffersCountText,
      @NonNull ImageView appliedOfferIcon, @NonNull ImageView arrowImageView,
      @NonNull ImageView availableOfferIcon,
      @NonNull CustomAmountSelectionLayout customAmountSelection,
      @NonNull TabLayout dotIndicatorView, @NonNull TextView emptyCardsErrorMessages,
      @NonNull RelativeLayout offerLayout, @NonNull TextView offerTextView,
      @NonNull RelativeLayout parentView, @NonNull ProgressBar pbGetOffersCount,
      @NonNull LinearLayout scanToPayContentLayout, @NonNull ImageView scrollIndicator,
      @NonNull NestedScrollView scrollView, @NonNull TextView tipDescriptionTextView,
      @NonNull TextView tipTitleTextView, @NonNull ViewPager2 viewpagerQrCards) {
    this.rootView = rootView;
    this.addedOffersCount = addedOffersCount;
    this.addedOffersCountText = addedOffersCountText;
    this.appliedOfferIcon = appliedOfferIcon;
    this.arrowImageView = arrowImageView;
    this.availableOfferIcon = availableOfferIcon;
    this.customAmountSelection = customAmountSelection;
    this.dotIndicatorView = dotIndicatorView;
    this.emptyCardsErrorMessages = emptyCardsErrorMessages;
    this.offerLayout = offerLayout;
    this.offerTextView = offerTextView;
    this.parentView = parentView;
    this.pbGetOffersCount = pbGetOffersCount;
    this.scanToPayContentLayout = scanToPayContentLayout;
    this.scrollIndicator = scrollIndicator;
    this.scrollView = scrollView;
    this.tipDescriptionTextView = tipDescriptionTextView;
    this.tipTitleTextView = tipTitleTextView;
    this.viewpagerQrCards = viewpagerQrCards;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * container and the caller places getRoot itself.
   */
  @NonNull
  public static FragmentScanAndPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so LayoutInflater returns the layout root rather than the
   * parent, while a non-null parent still supplies layout parameters. When attachToParent is true,
   * the root is added afterwards, and this requires parent to be non-null.
   */
  @NonNull
  public static FragmentScanAndPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scan_and_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws with the root already attached to
    // parent.
    return bind(root);
  }

  /**
   * Checks the 18 looked-up ids one at a time and stops at the first missing one, so later views
   * are never looked up. Example: if offer_text_view is absent, the first nine lookups succeed,
   * the tenth sets id and gets null, and the exception names offer_text_view.
   */
  @NonNull
  public static FragmentScanAndPayBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block and assigned before each lookup, so after a break it
    // still holds the id that failed.
    int id;
    // A break out of this block skips the return and falls to the error path below. The later
    // String local named missingId does not clash with the label, because Java keeps labels in
    // their own namespace.
    missingId: {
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

      id = R.id.arrowImageView;
      ImageView arrowImageView = ViewBindings.findChildViewById(rootView, id);
      if (arrowImageView == null) {
        break missingId;
      }

      id = R.id.available_offer_icon;
      ImageView availableOfferIcon = ViewBindings.findChildViewById(rootView, id);
      if (availableOfferIcon == null) {
        break missingId;
      }

      id = R.id.custom_amount_selection;
      CustomAmountSelectionLayout customAmountSelection = ViewBindings.findChildViewById(rootView, id);
      if (customAmountSelection == null) {
        break missingId;
      }

      id = R.id.dotIndicatorView;
      TabLayout dotIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (dotIndicatorView == null) {
        break missingId;
      }

      id = R.id.emptyCardsErrorMessages;
      TextView emptyCardsErrorMessages = ViewBindings.findChildViewById(rootView, id);
      if (emptyCardsErrorMessages == null) {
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

      // Taken from rootView without a lookup, so no id is set and no null check is needed. A root
      // that is not a RelativeLayout fails here with ClassCastException before the remaining
      // lookups run.
      RelativeLayout parentView = (RelativeLayout) rootView;

      id = R.id.pb_get_offers_count;
      ProgressBar pbGetOffersCount = ViewBindings.findChildViewById(rootView, id);
      if (pbGetOffersCount == null) {
        break missingId;
      }

      id = R.id.scanToPayContentLayout;
      LinearLayout scanToPayContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanToPayContentLayout == null) {
        break missingId;
      }

      id = R.id.scrollIndicator;
      ImageView scrollIndicator = ViewBindings.findChildViewById(rootView, id);
      if (scrollIndicator == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tipDescriptionTextView;
      TextView tipDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipDescriptionTextView == null) {
        break missingId;
      }

      id = R.id.tipTitleTextView;
      TextView tipTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipTitleTextView == null) {
        break missingId;
      }

      id = R.id.viewpager_qr_cards;
      ViewPager2 viewpagerQrCards = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerQrCards == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. The same cast of rootView fills both
      // rootView and parentView.
      return new FragmentScanAndPayBinding((RelativeLayout) rootView, addedOffersCount,
          addedOffersCountText, appliedOfferIcon, arrowImageView, availableOfferIcon,
          customAmountSelection, dotIndicatorView, emptyCardsErrorMessages, offerLayout,
          offerTextView, parentView, pbGetOffersCount, scanToPayContentLayout, scrollIndicator,
          scrollView, tipDescriptionTextView, tipTitleTextView, viewpagerQrCards);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    // The exception type is NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
