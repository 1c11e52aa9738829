/*
 * Wraps the inflated add-tip dialog layout as typed final references that are resolved once. The
 * layout has a LinearLayout root holding two edit fields, their labels and five tip percentage
 * options. Callers get an instance from either inflate overload, which builds the view tree and
 * passes it to bind, or by calling bind on a tree they already have. bind looks up every child by
 * id in a fixed order and throws on the first one it cannot find, so a binding never holds a null
 * field. The fields are never reassigned, and getRoot returns the same LinearLayout that was
 * bound.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class AddTipDialogLayoutBinding implements ViewBinding {
    /**
     * Backs getRoot. It holds the same object as the public rootView field, because bind passes
     * the one root view for both constructor arguments.
     */
    @NonNull
    private final LinearLayout rootView_;

    @NonNull
    public final EditText editTextAddTipDialogLayoutCustom;

    @NonNull
    public final EditText editTextAddTipDialogLayoutTip;

    /**
     * Exposes the root under a public name. It is the identical reference returned by getRoot, not
     * a separate child view.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView textViewAddTipDialogLayoutCustom;

    @NonNull
    public final TextView textViewAddTipDialogLayoutTip;

    /**
     * Declared as a LinearLayout, so the view carrying this id must be one; any other type makes
     * the assignment in bind throw ClassCastException.
     */
    @NonNull
    public final LinearLayout tipPercentage;

    @NonNull
    public final TextView tipPercentageOption1;

    @NonNull
    public final TextView tipPercentageOption2;

    @NonNull
    public final TextView tipPercentageOption3;

    @NonNull
    public final TextView tipPercentageOption4;

    @NonNull
    public final TextView tipPercentageOption5;

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null. rootView and rootView2 arrive as the same view.
     */
    private AddTipDialogLayoutBinding(@NonNull LinearLayout rootView,
        @NonNull EditText editTextAddTipDialogLayoutCustom,
        @NonNull EditText editTextAddTipDialogLayoutTip, @NonNull LinearLayout rootView2,
        @NonNull TextView textViewAddTipDialogLayoutCustom,
        @NonNull TextView textViewAddTipDialogLayoutTip, @NonNull LinearLayout tipPercentage,
        @NonNull TextView tipPercentageOption1, @NonNull TextView tipPercentageOption2,
        @NonNull TextView tipPercentageOption3, @NonNull TextView tipPercentageOption4,
        @NonNull TextView tipPercentageOption5) {
        this.rootView_ = rootView;
        this.editTextAddTipDialogLayoutCustom = editTextAddTipDialogLayoutCustom;
        this.editTextAddTipDialogLayoutTip = editTextAddTipDialogLayoutTip;
        this.rootView = rootView2;
        this.textViewAddTipDialogLayoutCustom = textViewAddTipDialogLayoutCustom;
        this.textViewAddTipDialogLayoutTip = textViewAddTipDialogLayoutTip;
        this.tipPercentage = tipPercentage;
        this.tipPercentageOption1 = tipPercentageOption1;
        this.tipPercentageOption2 = tipPercentageOption2;
        this.tipPercentageOption3 = tipPercentageOption3;
        this.tipPercentageOption4 = tipPercentageOption4;
        this.tipPercentageOption5 = tipPercentageOption5;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView_;
    }

    @NonNull
    public static AddTipDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and no attachment, so the root gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddTipDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, so the returned view is the layout's own root
        // and not the parent. A given parent only supplies layout params. Attachment, if asked
        // for, is done by hand below.
        View root = inflater.inflate(R.layout.add_tip_dialog_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; otherwise this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddTipDialogLayoutBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        // One id variable tracks the lookup in progress. For example, if the custom edit field is
        // found but the tip edit field is not, id holds R.id.edit_text_add_tip_dialog_layout_tip
        // when the break runs, and that name goes into the error.
        missingId: {
            id = R.id.edit_text_add_tip_dialog_layout_custom;
            // findChildViewById searches beneath rootView, not rootView itself. The type of the
            // result comes from the variable it is assigned to.
            EditText editTextAddTipDialogLayoutCustom = ViewBindings.findChildViewById(rootView, id);
            if (editTextAddTipDialogLayoutCustom == null) {
                break missingId;
            }

            id = R.id.edit_text_add_tip_dialog_layout_tip;
            EditText editTextAddTipDialogLayoutTip = ViewBindings.findChildViewById(rootView, id);
            if (editTextAddTipDialogLayoutTip == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout. It runs after
            // the first two lookups, so a missing edit field is reported before a wrong root type.
            LinearLayout rootView_ = (LinearLayout) rootView;

            id = R.id.text_view_add_tip_dialog_layout_custom;
            TextView textViewAddTipDialogLayoutCustom = ViewBindings.findChildViewById(rootView, id);
            if (textViewAddTipDialogLayoutCustom == null) {
                break missingId;
            }

            id = R.id.text_view_add_tip_dialog_layout_tip;
            TextView textViewAddTipDialogLayoutTip = ViewBindings.findChildViewById(rootView, id);
            if (textViewAddTipDialogLayoutTip == null) {
                break missingId;
            }

            id = R.id.tip_percentage;
            LinearLayout tipPercentage = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentage == null) {
                break missingId;
            }

            id = R.id.tip_percentage_option_1;
            TextView tipPercentageOption1 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption1 == null) {
                break missingId;
            }

            id = R.id.tip_percentage_option_2;
            TextView tipPercentageOption2 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption2 == null) {
                break missingId;
            }

            id = R.id.tip_percentage_option_3;
            TextView tipPercentageOption3 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption3 == null) {
                break missingId;
            }

            id = R.id.tip_percentage_option_4;
            TextView tipPercentageOption4 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption4 == null) {
                break missingId;
            }

            id = R.id.tip_percentage_option_5;
            TextView tipPercentageOption5 = ViewBindings.findChildViewById(rootView, id);
            if (tipPercentageOption5 == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded. The root is passed twice, once for
            // getRoot and once for the public rootView field.
            return new AddTipDialogLayoutBinding((LinearLayout) rootView,
                    editTextAddTipDialogLayoutCustom, editTextAddTipDialogLayoutTip, rootView_,
                    textViewAddTipDialogLayoutCustom, textViewAddTipDialogLayoutTip, tipPercentage,
                    tipPercentageOption1, tipPercentageOption2, tipPercentageOption3,
                    tipPercentageOption4, tipPercentageOption5);
        }
        // Turns the numeric id left by the break into its resource name for a readable message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
