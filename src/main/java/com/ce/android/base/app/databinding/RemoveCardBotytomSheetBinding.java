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
 * Views of the remove-card confirmation sheet.
 */
public final class RemoveCardBotytomSheetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button deleteCartButton;

    @NonNull
    public final TextView tipTitleTextView;

    private RemoveCardBotytomSheetBinding(@NonNull LinearLayout rootView,
            @NonNull Button deleteCartButton, @NonNull TextView tipTitleTextView) {
        this.rootView = rootView;
        this.deleteCartButton = deleteCartButton;
        this.tipTitleTextView = tipTitleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RemoveCardBotytomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RemoveCardBotytomSheetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only, and addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.remove_card_botytom_sheet, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RemoveCardBotytomSheetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.deleteCartButton;
            Button deleteCartButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteCartButton == null) {
                break missingId;
            }

            // Other sheets use the same tipTitleTextView id name. The lookup is confined to this
            // root, so there is no clash.
            id = R.id.tipTitleTextView;
            TextView tipTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipTitleTextView == null) {
                break missingId;
            }

            // Reached only when both views were found. The root must be a LinearLayout or the cast
            // throws.
            return new RemoveCardBotytomSheetBinding((LinearLayout) rootView, deleteCartButton,
                    tipTitleTextView);
        }
        // id holds whichever lookup failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
