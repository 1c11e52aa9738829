package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the manage-gift-card sheet.
 */
public final class MangeGiftCardBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView deleteCardImageView;

    @NonNull
    public final LinearLayout makePrimaryCardSection;

    @NonNull
    public final TextView makePrimaryCheckboxText;

    @NonNull
    public final EditText nickNameEditText;

    @NonNull
    public final TextView removeCardTextView;

    @NonNull
    public final Button saveCardButton;

    @NonNull
    public final CheckBox termsAndCondition;

    @NonNull
    public final TextView tipTitleTextView;

    private MangeGiftCardBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView deleteCardImageView, @NonNull LinearLayout makePrimaryCardSection,
            @NonNull TextView makePrimaryCheckboxText, @NonNull EditText nickNameEditText,
            @NonNull TextView removeCardTextView, @NonNull Button saveCardButton,
            @NonNull CheckBox termsAndCondition, @NonNull TextView tipTitleTextView) {
        this.rootView = rootView;
        this.deleteCardImageView = deleteCardImageView;
        this.makePrimaryCardSection = makePrimaryCardSection;
        this.makePrimaryCheckboxText = makePrimaryCheckboxText;
        this.nickNameEditText = nickNameEditText;
        this.removeCardTextView = removeCardTextView;
        this.saveCardButton = saveCardButton;
        this.termsAndCondition = termsAndCondition;
        this.tipTitleTextView = tipTitleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MangeGiftCardBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MangeGiftCardBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached, and attaching is left to the flag below.
        View root = inflater.inflate(R.layout.mange_gift_card_bottom_sheet_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MangeGiftCardBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup, so the exception names the first missing view in
        // this order.
        int id;
        missingId: {
            id = R.id.deleteCardImageView;
            ImageView deleteCardImageView = ViewBindings.findChildViewById(rootView, id);
            if (deleteCardImageView == null) {
                break missingId;
            }

            id = R.id.makePrimaryCardSection;
            // The section must be a LinearLayout in the layout. Any other view class with this id
            // fails with ClassCastException at this assignment.
            LinearLayout makePrimaryCardSection = ViewBindings.findChildViewById(rootView, id);
            if (makePrimaryCardSection == null) {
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

            id = R.id.removeCardTextView;
            TextView removeCardTextView = ViewBindings.findChildViewById(rootView, id);
            if (removeCardTextView == null) {
                break missingId;
            }

            id = R.id.saveCardButton;
            Button saveCardButton = ViewBindings.findChildViewById(rootView, id);
            if (saveCardButton == null) {
                break missingId;
            }

            id = R.id.termsAndCondition;
            // termsAndCondition must be a CheckBox, and the same type rule applies.
            CheckBox termsAndCondition = ViewBindings.findChildViewById(rootView, id);
            if (termsAndCondition == null) {
                break missingId;
            }

            id = R.id.tipTitleTextView;
            TextView tipTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipTitleTextView == null) {
                break missingId;
            }

            // Reached only when all eight views exist, which is what lets the fields be marked
            // NonNull.
            return new MangeGiftCardBottomSheetLayoutBinding((LinearLayout) rootView,
                    deleteCardImageView, makePrimaryCardSection, makePrimaryCheckboxText,
                    nickNameEditText, removeCardTextView, saveCardButton, termsAndCondition,
                    tipTitleTextView);
        }
        // Reports the resource name of the id whose lookup broke out of the block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
