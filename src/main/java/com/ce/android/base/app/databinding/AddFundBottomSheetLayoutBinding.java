package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Views of the add-funds sheet: four preset amounts, a custom amount and the add button.
 */
public final class AddFundBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton addButton;

    @NonNull
    public final EditText amountEditText;

    @NonNull
    public final TextView tipDescriptionTextView;

    @NonNull
    public final FrameLayout tipOption1;

    @NonNull
    public final FrameLayout tipOption2;

    @NonNull
    public final FrameLayout tipOption3;

    @NonNull
    public final FrameLayout tipOption4;

    @NonNull
    public final TextView tipPercentageOption1;

    @NonNull
    public final ImageView tipPercentageOption1CheckedIcon;

    @NonNull
    public final TextView tipPercentageOption2;

    @NonNull
    public final ImageView tipPercentageOption2CheckedIcon;

    @NonNull
    public final TextView tipPercentageOption3;

    @NonNull
    public final ImageView tipPercentageOption3CheckedIcon;

    @NonNull
    public final TextView tipPercentageOption4;

    @NonNull
    public final ImageView tipPercentageOption4CheckedIcon;

    @NonNull
    public final TextView titleTextView;

    /**
     * Arguments are positional and many share a type. Swapping two TextViews, ImageViews or
     * FrameLayouts still compiles and silently binds the wrong view, so keep this order matched to
     * the call in bind.
     */
    private AddFundBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton addButton, @NonNull EditText amountEditText,
            @NonNull TextView tipDescriptionTextView, @NonNull FrameLayout tipOption1,
            @NonNull FrameLayout tipOption2, @NonNull FrameLayout tipOption3,
            @NonNull FrameLayout tipOption4, @NonNull TextView tipPercentageOption1,
            @NonNull ImageView tipPercentageOption1CheckedIcon,
            @NonNull TextView tipPercentageOption2,
            @NonNull ImageView tipPercentageOption2CheckedIcon,
            @NonNull TextView tipPercentageOption3,
            @NonNull ImageView tipPercentageOption3CheckedIcon,
            @NonNull TextView tipPercentageOption4,
            @NonNull ImageView tipPercentageOption4CheckedIcon, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.addButton = addButton;
        this.amountEditText = amountEditText;
        this.tipDescriptionTextView = tipDescriptionTextView;
        this.tipOption1 = tipOption1;
        this.tipOption2 = tipOption2;
        this.tipOption3 = tipOption3;
        this.tipOption4 = tipOption4;
        this.tipPercentageOption1 = tipPercentageOption1;
        this.tipPercentageOption1CheckedIcon = tipPercentageOption1CheckedIcon;
        this.tipPercentageOption2 = tipPercentageOption2;
        this.tipPercentageOption2CheckedIcon = tipPercentageOption2CheckedIcon;
        this.tipPercentageOption3 = tipPercentageOption3;
        this.tipPercentageOption3CheckedIcon = tipPercentageOption3CheckedIcon;
        this.tipPercentageOption4 = tipPercentageOption4;
        this.tipPercentageOption4CheckedIcon = tipPercentageOption4CheckedIcon;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, layout_ attributes on the XML root are ignored. Use the three-argument
     * form when they matter.
     */
    @NonNull
    public static AddFundBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddFundBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view the layout root rather than the parent. Attaching is done
        // by hand below.
        View root = inflater.inflate(R.layout.add_fund_bottom_sheet_layout, parent, false);
        // True with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddFundBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Tracks the lookup in progress, so the error after the block names the first view that
        // was missing.
        int id;
        missingId: {
            // Lookups run in this fixed order, not layout order. If several views are missing,
            // only the first one in this sequence is reported.
            id = R.id.addButton;
            MaterialButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.amountEditText;
            EditText amountEditText = ViewBindings.findChildViewById(rootView, id);
            if (amountEditText == null) {
                break missingId;
            }

            id = R.id.tipDescriptionTextView;
            TextView tipDescriptionTextView = ViewBindings.findChildViewById(rootView, id);
            if (tipDescriptionTextView == null) {
                break missingId;
            }

            // Each of the four options is a FrameLayout, a label TextView and a checked ImageView,
            // and all twelve are required. A layout that drops an option makes bind throw rather
            // than return a partial binding.
            id = R.id.tipOption1;
            FrameLayout tipOption1 = ViewBindings.findChildViewById(rootView, id);
            if (tipOption1 == null) {
                break missingId;
            }

            id = R.id.tipOption2;
            FrameLayout tipOption2 = ViewBindings.findChildViewById(rootView, id);
            if (tipOption2 == null) {
                break missingId;
            }

            id = R.id.tipOption3;
            FrameLayout tipOption3 = ViewBindings.findChildViewById(rootView, id);
            if (tipOption3 == null) {
                break missingId;
            }

            id = R.id.tipOption4;
            FrameLayout tipOption4 = ViewBindings.findChildViewById(rootView, id);
            if (tipOption4 == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption1;
            TextView tipPercentageOption1 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption1 == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption1CheckedIcon;
            // A view under this id that is not an ImageView fails with ClassCastException here,
            // not with the missing-view error.
            ImageView tipPercentageOption1CheckedIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption1CheckedIcon == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption2;
            TextView tipPercentageOption2 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption2 == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption2CheckedIcon;
            ImageView tipPercentageOption2CheckedIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption2CheckedIcon == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption3;
            TextView tipPercentageOption3 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption3 == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption3CheckedIcon;
            ImageView tipPercentageOption3CheckedIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption3CheckedIcon == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption4;
            TextView tipPercentageOption4 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption4 == null) {
                break missingId;
            }

            id = R.id.tipPercentageOption4CheckedIcon;
            ImageView tipPercentageOption4CheckedIcon = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption4CheckedIcon == null) {
                break missingId;
            }

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new AddFundBottomSheetLayoutBinding((LinearLayout) rootView, addButton,
                    amountEditText, tipDescriptionTextView, tipOption1, tipOption2, tipOption3,
                    tipOption4, tipPercentageOption1, tipPercentageOption1CheckedIcon,
                    tipPercentageOption2, tipPercentageOption2CheckedIcon, tipPercentageOption3,
                    tipPercentageOption3CheckedIcon, tipPercentageOption4,
                    tipPercentageOption4CheckedIcon, titleTextView);
        }
        // Gives the full name, in the form "com.ce.android.base.app:id/titleTextView".
        String missingId = rootView.getResources().getResourceName(id);
        // Every field is non-null once bind returns, because any absent view ends here instead.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
