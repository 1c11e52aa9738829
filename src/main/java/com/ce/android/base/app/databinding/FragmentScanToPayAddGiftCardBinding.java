package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CardNumberEditText;

/**
 * Views of the scan-to-pay add-gift-card form.
 */
public final class FragmentScanToPayAddGiftCardBinding implements ViewBinding {
    /**
     * The root is a ScrollView, so getRoot returns that type.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button addGiftCardButton;

    /**
     * This custom view comes from the util package. The layout must declare this class, or a
     * subclass, at cardNumberEditText.
     */
    @NonNull
    public final CardNumberEditText cardNumberEditText;

    @NonNull
    public final CheckBox makePrimaryCheckbox;

    /**
     * This is a separate label for makePrimaryCheckbox. Both are looked up independently and both
     * are required.
     */
    @NonNull
    public final TextView makePrimaryCheckboxText;

    @NonNull
    public final EditText nickNameEditText;

    @NonNull
    public final EditText securityCodeEditText;

    @NonNull
    public final ImageView securityCodeImageView;

    private FragmentScanToPayAddGiftCardBinding(@NonNull ScrollView rootView,
            @NonNull Button addGiftCardButton, @NonNull CardNumberEditText cardNumberEditText,
            @NonNull CheckBox makePrimaryCheckbox, @NonNull TextView makePrimaryCheckboxText,
            @NonNull EditText nickNameEditText, @NonNull EditText securityCodeEditText,
            @NonNull ImageView securityCodeImageView) {
        this.rootView = rootView;
        this.addGiftCardButton = addGiftCardButton;
        this.cardNumberEditText = cardNumberEditText;
        this.makePrimaryCheckbox = makePrimaryCheckbox;
        this.makePrimaryCheckboxText = makePrimaryCheckboxText;
        this.nickNameEditText = nickNameEditText;
        this.securityCodeEditText = securityCodeEditText;
        this.securityCodeImageView = securityCodeImageView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentScanToPayAddGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScanToPayAddGiftCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the ScrollView root is returned. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_scan_to_pay_add_gift_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScanToPayAddGiftCardBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. After a break it names the first view that was not
        // found.
        int id;
        missingId: {
            id = R.id.addGiftCardButton;
            Button addGiftCardButton = ViewBindings.findChildViewById(rootView, id);
            if (addGiftCardButton == null) {
                break missingId;
            }

            id = R.id.cardNumberEditText;
            // The generic lookup casts at this assignment. A plain EditText at this id throws
            // ClassCastException here instead of reporting a missing view.
            CardNumberEditText cardNumberEditText = ViewBindings.findChildViewById(rootView, id);
            if (cardNumberEditText == null) {
                break missingId;
            }

            id = R.id.makePrimaryCheckbox;
            CheckBox makePrimaryCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (makePrimaryCheckbox == null) {
                break missingId;
            }

            id = R.id.makePrimaryCheckboxText;
            TextView makePrimaryCheckboxText = ViewBindings.findChildViewById(rootView, id);
            if (makePrimaryCheckboxText == null) {
                break missingId;
            }

            id = R.id.nickNameEditText;
            EditText nickNameEditText = ViewBindings.findChildViewById(rootView, id);
            if (nickNameEditText == null) {
                break missingId;
            }

            id = R.id.securityCodeEditText;
            EditText securityCodeEditText = ViewBindings.findChildViewById(rootView, id);
            if (securityCodeEditText == null) {
                break missingId;
            }

            id = R.id.securityCodeImageView;
            ImageView securityCodeImageView = ViewBindings.findChildViewById(rootView, id);
            if (securityCodeImageView == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a ScrollView.
            return new FragmentScanToPayAddGiftCardBinding((ScrollView) rootView, addGiftCardButton,
                    cardNumberEditText, makePrimaryCheckbox, makePrimaryCheckboxText,
                    nickNameEditText, securityCodeEditText, securityCodeImageView);
        }
        // Reached only through a break. The message uses the resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
