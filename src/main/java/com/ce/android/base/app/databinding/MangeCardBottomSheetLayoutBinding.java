package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the manage-credit-card sheet.
 */
public final class MangeCardBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText cardCcvEditText;

    @NonNull
    public final EditText cardExpirationDateEditText;

    @NonNull
    public final EditText cardHolderEditText;

    @NonNull
    public final EditText cardNickNameEditText;

    @NonNull
    public final EditText cardNumberEditText;

    @NonNull
    public final TextView removeCardTextView;

    @NonNull
    public final Button saveCardtButton;

    @NonNull
    public final TextView tipTitleTextView;

    @NonNull
    public final EditText zipCodeEditText;

    private MangeCardBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull EditText cardCcvEditText, @NonNull EditText cardExpirationDateEditText,
            @NonNull EditText cardHolderEditText, @NonNull EditText cardNickNameEditText,
            @NonNull EditText cardNumberEditText, @NonNull TextView removeCardTextView,
            @NonNull Button saveCardtButton, @NonNull TextView tipTitleTextView,
            @NonNull EditText zipCodeEditText) {
        this.rootView = rootView;
        this.cardCcvEditText = cardCcvEditText;
        this.cardExpirationDateEditText = cardExpirationDateEditText;
        this.cardHolderEditText = cardHolderEditText;
        this.cardNickNameEditText = cardNickNameEditText;
        this.cardNumberEditText = cardNumberEditText;
        this.removeCardTextView = removeCardTextView;
        this.saveCardtButton = saveCardtButton;
        this.tipTitleTextView = tipTitleTextView;
        this.zipCodeEditText = zipCodeEditText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MangeCardBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MangeCardBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. Attaching is done separately so that bind sees
        // the root whether or not it is attached.
        View root = inflater.inflate(R.layout.mange_card_bottom_sheet_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MangeCardBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Lookups run in field order. If several views are missing, only the first one in this
        // order is reported.
        int id;
        missingId: {
            id = R.id.cardCcvEditText;
            // The result is cast to the declared type at the assignment. A view with the right id
            // but another class throws ClassCastException, not the missing-view error.
            EditText cardCcvEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardCcvEditText == null) {
                break missingId;
            }

            id = R.id.cardExpirationDateEditText;
            EditText cardExpirationDateEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardExpirationDateEditText == null) {
                break missingId;
            }

            id = R.id.cardHolderEditText;
            EditText cardHolderEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardHolderEditText == null) {
                break missingId;
            }

            id = R.id.cardNickNameEditText;
            EditText cardNickNameEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardNickNameEditText == null) {
                break missingId;
            }

            id = R.id.cardNumberEditText;
            EditText cardNumberEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberEditText == null) {
                break missingId;
            }

            id = R.id.removeCardTextView;
            TextView removeCardTextView = ViewBindings.findChildViewById(rootView, id);
            if (removeCardTextView == null) {
                break missingId;
            }

            id = R.id.saveCardtButton;
            // The id name saveCardtButton must match the layout exactly. A view with a similar but
            // different id counts as missing.
            Button saveCardtButton = ViewBindings.findChildViewById(rootView, id);
            if (saveCardtButton == null) {
                break missingId;
            }

            id = R.id.tipTitleTextView;
            TextView tipTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipTitleTextView == null) {
                break missingId;
            }

            id = R.id.zipCodeEditText;
            EditText zipCodeEditText = ViewBindings.findChildViewById(rootView, id);
            if (zipCodeEditText == null) {
                break missingId;
            }

            // Reached only when all nine views were found, so every public field is non-null.
            return new MangeCardBottomSheetLayoutBinding((LinearLayout) rootView, cardCcvEditText,
                    cardExpirationDateEditText, cardHolderEditText, cardNickNameEditText,
                    cardNumberEditText, removeCardTextView, saveCardtButton, tipTitleTextView,
                    zipCodeEditText);
        }
        // id still holds the id whose lookup failed, and this turns it into its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
