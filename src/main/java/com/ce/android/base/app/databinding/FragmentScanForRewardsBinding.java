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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the scan-for-rewards screen: the loyalty card and the offers row under it.
 */
public final class FragmentScanForRewardsBinding implements ViewBinding {
    /**
     * Root of the screen, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Ids here mix snake_case and camelCase, for example applied_offer_icon and arrowImageView.
     * Each field uses the camelCase form.
     */
    @NonNull
    public final ImageView appliedOfferIcon;

    @NonNull
    public final ImageView arrowImageView;

    @NonNull
    public final ImageView availableOfferIcon;

    @NonNull
    public final CardView cardLayout;

    @NonNull
    public final TextView cardNameTextView;

    @NonNull
    public final TextView cardNumberTextView;

    @NonNull
    public final TextView descriptionTextView;

    /**
     * This is the offer row container. The offer text, icons and pbGetOffersCount are looked up
     * from rootView, not from inside this layout.
     */
    @NonNull
    public final RelativeLayout offerLayout;

    @NonNull
    public final TextView offerTextView;

    @NonNull
    public final ProgressBar pbGetOffersCount;

    @NonNull
    public final ImageView qrImageView;

    @NonNull
    public final TextView titleTextView;

    /**
     * Only bind calls this, after all twelve lookups have returned non-null views.
     */
    private FragmentScanForRewardsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView appliedOfferIcon, @NonNull ImageView arrowImageView,
            @NonNull ImageView availableOfferIcon, @NonNull CardView cardLayout,
            @NonNull TextView cardNameTextView, @NonNull TextView cardNumberTextView,
            @NonNull TextView descriptionTextView, @NonNull RelativeLayout offerLayout,
            @NonNull TextView offerTextView, @NonNull ProgressBar pbGetOffersCount,
            @NonNull ImageView qrImageView, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.appliedOfferIcon = appliedOfferIcon;
        this.arrowImageView = arrowImageView;
        this.availableOfferIcon = availableOfferIcon;
        this.cardLayout = cardLayout;
        this.cardNameTextView = cardNameTextView;
        this.cardNumberTextView = cardNumberTextView;
        this.descriptionTextView = descriptionTextView;
        this.offerLayout = offerLayout;
        this.offerTextView = offerTextView;
        this.pbGetOffersCount = pbGetOffersCount;
        this.qrImageView = qrImageView;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanForRewardsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScanForRewardsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root comes back, not the parent. attachToParent true with a
        // null parent throws from addView.
        View root = inflater.inflate(R.layout.fragment_scan_for_rewards, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScanForRewardsBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. After a break it names the first missing view, in
        // the order the fields are declared.
        int id;
        missingId: {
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

            // findChildViewById is generic, so the cast to CardView happens at this assignment. A
            // different view type at card_layout throws ClassCastException here, not a
            // missing-view error.
            id = R.id.card_layout;
            CardView cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = R.id.cardNameTextView;
            TextView cardNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardNameTextView == null) {
                break missingId;
            }

            id = R.id.cardNumberTextView;
            TextView cardNumberTextView = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberTextView == null) {
                break missingId;
            }

            id = R.id.descriptionTextView;
            TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTextView == null) {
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

            id = R.id.pb_get_offers_count;
            ProgressBar pbGetOffersCount = ViewBindings.findChildViewById(rootView, id);
            if (pbGetOffersCount == null) {
                break missingId;
            }

            id = R.id.qrImageView;
            ImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
            if (qrImageView == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a LinearLayout.
            return new FragmentScanForRewardsBinding((LinearLayout) rootView, appliedOfferIcon,
                    arrowImageView, availableOfferIcon, cardLayout, cardNameTextView,
                    cardNumberTextView, descriptionTextView, offerLayout, offerTextView,
                    pbGetOffersCount, qrImageView, titleTextView);
        }
        // Reached only through a break. The message uses the resource name, for example
        // "<package>:id/qrImageView".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
