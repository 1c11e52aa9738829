package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the pickup-or-delivery choice sheet.
 */
public final class BottomSheetOrderButtonOptionSelectionBinding implements ViewBinding {
    /**
     * Root of the sheet, returned by getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button deliveryOptionButton;

    @NonNull
    public final TextView orderOptionTitle;

    @NonNull
    public final Button pickupOptionButton;

    private BottomSheetOrderButtonOptionSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull Button deliveryOptionButton, @NonNull TextView orderOptionTitle,
            @NonNull Button pickupOptionButton) {
        this.rootView = rootView;
        this.deliveryOptionButton = deliveryOptionButton;
        this.orderOptionTitle = orderOptionTitle;
        this.pickupOptionButton = pickupOptionButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetOrderButtonOptionSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without parent layout params. The caller adds the root wherever it
        // belongs.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetOrderButtonOptionSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root, not the parent, is returned. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.bottom_sheet_order_button_option_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetOrderButtonOptionSelectionBinding bind(@NonNull View rootView) {
        // Tracks the current lookup so the thrown message names the first missing view. If several
        // views are missing, only the first in this order is reported.
        int id;
        missingId: {
            id = R.id.delivery_option_button;
            Button deliveryOptionButton = ViewBindings.findChildViewById(rootView, id);
            if (deliveryOptionButton == null) {
                break missingId;
            }

            id = R.id.order_option_title;
            TextView orderOptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (orderOptionTitle == null) {
                break missingId;
            }

            id = R.id.pickup_option_button;
            Button pickupOptionButton = ViewBindings.findChildViewById(rootView, id);
            if (pickupOptionButton == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a LinearLayout.
            return new BottomSheetOrderButtonOptionSelectionBinding((LinearLayout) rootView,
                    deliveryOptionButton, orderOptionTitle, pickupOptionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
