package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the date-of-birth sheet; the picker is added to pickerLayout in code.
 */
public final class BottomSheetSelectDobBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button doneButton;

    @NonNull
    public final Button notSayButton;

    /**
     * Only the container is checked. bind requires no child inside it, so views added to it in
     * code are not fields of this binding.
     */
    @NonNull
    public final LinearLayout pickerLayout;

    private BottomSheetSelectDobBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
            @NonNull Button notSayButton, @NonNull LinearLayout pickerLayout) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.notSayButton = notSayButton;
        this.pickerLayout = pickerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetSelectDobBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetSelectDobBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.bottom_sheet_select_dob, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetSelectDobBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // done_button is a shared R.id constant. A root from another layout that has the same
            // id passes this check and fails at a later one.
            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.not_say_button;
            Button notSayButton = ViewBindings.findChildViewById(rootView, id);
            if (notSayButton == null) {
                break missingId;
            }

            id = R.id.picker_layout;
            LinearLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
            if (pickerLayout == null) {
                break missingId;
            }

            return new BottomSheetSelectDobBinding((LinearLayout) rootView, doneButton,
                    notSayButton, pickerLayout);
        }
        // Reached only through a break, with id still holding the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
