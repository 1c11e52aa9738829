/*
 * Binds the views of the layout_custom_amount_selection layout to typed fields so callers can
 * reach them without repeated id lookups. Callers either inflate the layout through one of the
 * inflate overloads or pass an already inflated root to bind, and both paths end in bind. bind
 * looks up every required child by id and hands them all to the private constructor. The root must
 * be a LinearLayout, since bind casts it. Once built, the binding holds fixed references to the
 * root and its thirteen children, and getRoot hands back the root.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class LayoutCustomAmountSelectionBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The four numbered ConstraintLayouts are looked up by ids amount_layout_1 through
     * amount_layout_4, in that order.
     */
    @NonNull
    public final ConstraintLayout amountLayout1;

    @NonNull
    public final ConstraintLayout amountLayout2;

    @NonNull
    public final ConstraintLayout amountLayout3;

    @NonNull
    public final ConstraintLayout amountLayout4;

    /**
     * The two EditTexts are the only editable views in the binding; every other child is a
     * TextView or a container.
     */
    @NonNull
    public final EditText editTextLayoutCustomAmountSelectionAmount;

    @NonNull
    public final EditText editTextLayoutCustomAmountSelectionCustom;

    /**
     * These four numbered TextViews pair by suffix with the four ids
     * text_view_layout_custom_amount_selection_1 through _4.
     */
    @NonNull
    public final TextView textViewLayoutCustomAmountSelection1;

    @NonNull
    public final TextView textViewLayoutCustomAmountSelection2;

    @NonNull
    public final TextView textViewLayoutCustomAmountSelection3;

    @NonNull
    public final TextView textViewLayoutCustomAmountSelection4;

    @NonNull
    public final TextView textViewLayoutCustomAmountSelectionCustom;

    @NonNull
    public final TextView textViewLayoutCustomAmountSelectionName;

    /**
     * Checked last in bind, so it is reported only when every other view was found.
     */
    @NonNull
    public final LinearLayout titleLayout;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null before calling here.
     */
    private LayoutCustomAmountSelectionBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout amountLayout1, @NonNull ConstraintLayout amountLayout2,
            @NonNull ConstraintLayout amountLayout3, @NonNull ConstraintLayout amountLayout4,
            @NonNull EditText editTextLayoutCustomAmountSelectionAmount,
            @NonNull EditText editTextLayoutCustomAmountSelectionCustom,
            @NonNull TextView textViewLayoutCustomAmountSelection1,
            @NonNull TextView textViewLayoutCustomAmountSelection2,
            @NonNull TextView textViewLayoutCustomAmountSelection3,
            @NonNull TextView textViewLayoutCustomAmountSelection4,
            @NonNull TextView textViewLayoutCustomAmountSelectionCustom,
            @NonNull TextView textViewLayoutCustomAmountSelectionName,
            @NonNull LinearLayout titleLayout) {
        this.rootView = rootView;
        this.amountLayout1 = amountLayout1;
        this.amountLayout2 = amountLayout2;
        this.amountLayout3 = amountLayout3;
        this.amountLayout4 = amountLayout4;
        this.editTextLayoutCustomAmountSelectionAmount = editTextLayoutCustomAmountSelectionAmount;
        this.editTextLayoutCustomAmountSelectionCustom = editTextLayoutCustomAmountSelectionCustom;
        this.textViewLayoutCustomAmountSelection1 = textViewLayoutCustomAmountSelection1;
        this.textViewLayoutCustomAmountSelection2 = textViewLayoutCustomAmountSelection2;
        this.textViewLayoutCustomAmountSelection3 = textViewLayoutCustomAmountSelection3;
        this.textViewLayoutCustomAmountSelection4 = textViewLayoutCustomAmountSelection4;
        this.textViewLayoutCustomAmountSelectionCustom = textViewLayoutCustomAmountSelectionCustom;
        this.textViewLayoutCustomAmountSelectionName = textViewLayoutCustomAmountSelectionName;
        this.titleLayout = titleLayout;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root type
     * without casting.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutCustomAmountSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is inflated without layout params from a
        // parent and the caller must add it to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutCustomAmountSelectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when attachToParent is true, because
        // inflating with attach true would return the parent instead of the layout root that bind
        // needs; a non-null parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.layout_custom_amount_selection, parent, false);
        // If attachToParent is true while parent is null, the addView call fails with a
        // NullPointerException, so a parent is required whenever attaching is asked for.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before binding, so a layout with a missing view is already in the
        // parent when bind throws.
        return bind(root);
    }

    /**
     * Searches beneath rootView for each id in a fixed order and stops at the first one not found.
     * A found view of the wrong class would fail with a ClassCastException at the typed assignment
     * rather than being reported as missing.
     */
    @NonNull
    public static LayoutCustomAmountSelectionBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.amount_layout_1;
            ConstraintLayout amountLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (amountLayout1 == null) {
                break missingId;
            }

            id = R.id.amount_layout_2;
            ConstraintLayout amountLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (amountLayout2 == null) {
                break missingId;
            }

            id = R.id.amount_layout_3;
            ConstraintLayout amountLayout3 = ViewBindings.findChildViewById(rootView, id);
            if (amountLayout3 == null) {
                break missingId;
            }

            id = R.id.amount_layout_4;
            ConstraintLayout amountLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (amountLayout4 == null) {
                break missingId;
            }

            id = R.id.edit_text_layout_custom_amount_selection_amount;
            EditText editTextLayoutCustomAmountSelectionAmount = ViewBindings.findChildViewById(rootView, id);
            if (editTextLayoutCustomAmountSelectionAmount == null) {
                break missingId;
            }

            id = R.id.edit_text_layout_custom_amount_selection_custom;
            EditText editTextLayoutCustomAmountSelectionCustom = ViewBindings.findChildViewById(rootView, id);
            if (editTextLayoutCustomAmountSelectionCustom == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_1;
            TextView textViewLayoutCustomAmountSelection1 = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelection1 == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_2;
            TextView textViewLayoutCustomAmountSelection2 = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelection2 == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_3;
            TextView textViewLayoutCustomAmountSelection3 = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelection3 == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_4;
            TextView textViewLayoutCustomAmountSelection4 = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelection4 == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_custom;
            TextView textViewLayoutCustomAmountSelectionCustom = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelectionCustom == null) {
                break missingId;
            }

            id = R.id.text_view_layout_custom_amount_selection_name;
            TextView textViewLayoutCustomAmountSelectionName = ViewBindings.findChildViewById(rootView, id);
            if (textViewLayoutCustomAmountSelectionName == null) {
                break missingId;
            }

            id = R.id.title_layout;
            LinearLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // Reached only once all thirteen lookups succeeded; the cast throws a
            // ClassCastException if the root is not a LinearLayout.
            return new LayoutCustomAmountSelectionBinding((LinearLayout) rootView, amountLayout1,
                    amountLayout2, amountLayout3, amountLayout4, editTextLayoutCustomAmountSelectionAmount,
                    editTextLayoutCustomAmountSelectionCustom, textViewLayoutCustomAmountSelection1,
                    textViewLayoutCustomAmountSelection2, textViewLayoutCustomAmountSelection3,
                    textViewLayoutCustomAmountSelection4, textViewLayoutCustomAmountSelectionCustom,
                    textViewLayoutCustomAmountSelectionName, titleLayout);
        }
        // getResourceName turns the numeric id into a readable "package:type/entry" name. For
        // example, if amount_layout_1 and amount_layout_2 are found but amount_layout_3 is not,
        // the block breaks with id set to R.id.amount_layout_3, so the message ends with
        // id/amount_layout_3.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, which keeps the @NonNull promise on bind and on both
        // inflate overloads.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
