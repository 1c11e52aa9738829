/*
 * Binds the card payment list item layout to typed final references: a LinearLayout root holding a
 * divider, two images, an inner layout and five text views. Both inflate overloads inflate without
 * letting the inflater attach, optionally add the root to the parent by hand, and then call bind.
 * bind finds each of the nine children by id in order and throws at the first one missing, naming
 * its id. A returned binding therefore has no null fields, and none of them is reassigned.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class CardPaymentItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed as a plain View, so any widget with this id is accepted without a cast failure.
     */
    @NonNull
    public final View dividerCardPaymentItem;

    @NonNull
    public final ImageView imageViewCardPaymentItem;

    @NonNull
    public final ImageView imageViewCardPaymentItemTick;

    /**
     * A child found by id, separate from the LinearLayout root held in rootView.
     */
    @NonNull
    public final LinearLayout layoutCardPaymentItem;

    @NonNull
    public final TextView textViewCardPaymentItemDate;

    @NonNull
    public final TextView textViewCardPaymentItemEdit;

    @NonNull
    public final TextView textViewCardPaymentItemName;

    @NonNull
    public final TextView textViewCardPaymentItemRemove;

    @NonNull
    public final TextView textViewCardPaymentItemView;

    /**
     * Private; only bind calls it, after all nine views have been found.
     */
    private CardPaymentItemBinding(@NonNull LinearLayout rootView,
        @NonNull View dividerCardPaymentItem, @NonNull ImageView imageViewCardPaymentItem,
        @NonNull ImageView imageViewCardPaymentItemTick,
        @NonNull LinearLayout layoutCardPaymentItem, @NonNull TextView textViewCardPaymentItemDate,
        @NonNull TextView textViewCardPaymentItemEdit, @NonNull TextView textViewCardPaymentItemName,
        @NonNull TextView textViewCardPaymentItemRemove,
        @NonNull TextView textViewCardPaymentItemView) {
        this.rootView = rootView;
        this.dividerCardPaymentItem = dividerCardPaymentItem;
        this.imageViewCardPaymentItem = imageViewCardPaymentItem;
        this.imageViewCardPaymentItemTick = imageViewCardPaymentItemTick;
        this.layoutCardPaymentItem = layoutCardPaymentItem;
        this.textViewCardPaymentItemDate = textViewCardPaymentItemDate;
        this.textViewCardPaymentItemEdit = textViewCardPaymentItemEdit;
        this.textViewCardPaymentItemName = textViewCardPaymentItemName;
        this.textViewCardPaymentItemRemove = textViewCardPaymentItemRemove;
        this.textViewCardPaymentItemView = textViewCardPaymentItemView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardPaymentItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardPaymentItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the view returned is the item's own root, which
        // bind needs.
        View root = inflater.inflate(R.layout.card_payment_item, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, or this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardPaymentItemBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        // On a break, id still holds the id of the lookup that failed. For example, a missing tick
        // image leaves R.id.image_view_card_payment_item_tick for the message.
        missingId: {
            id = R.id.divider_card_payment_item;
            // findChildViewById searches only below rootView, never rootView itself. The declared
            // type of each variable fixes the type expected at that id.
            View dividerCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
            if (dividerCardPaymentItem == null) {
                break missingId;
            }

            id = R.id.image_view_card_payment_item;
            ImageView imageViewCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
            if (imageViewCardPaymentItem == null) {
                break missingId;
            }

            id = R.id.image_view_card_payment_item_tick;
            ImageView imageViewCardPaymentItemTick = ViewBindings.findChildViewById(rootView, id);
            if (imageViewCardPaymentItemTick == null) {
                break missingId;
            }

            id = R.id.layout_card_payment_item;
            LinearLayout layoutCardPaymentItem = ViewBindings.findChildViewById(rootView, id);
            if (layoutCardPaymentItem == null) {
                break missingId;
            }

            id = R.id.text_view_card_payment_item_date;
            TextView textViewCardPaymentItemDate = ViewBindings.findChildViewById(rootView, id);
            if (textViewCardPaymentItemDate == null) {
                break missingId;
            }

            id = R.id.text_view_card_payment_item_edit;
            TextView textViewCardPaymentItemEdit = ViewBindings.findChildViewById(rootView, id);
            if (textViewCardPaymentItemEdit == null) {
                break missingId;
            }

            id = R.id.text_view_card_payment_item_name;
            TextView textViewCardPaymentItemName = ViewBindings.findChildViewById(rootView, id);
            if (textViewCardPaymentItemName == null) {
                break missingId;
            }

            id = R.id.text_view_card_payment_item_remove;
            TextView textViewCardPaymentItemRemove = ViewBindings.findChildViewById(rootView, id);
            if (textViewCardPaymentItemRemove == null) {
                break missingId;
            }

            id = R.id.text_view_card_payment_item_view;
            TextView textViewCardPaymentItemView = ViewBindings.findChildViewById(rootView, id);
            if (textViewCardPaymentItemView == null) {
                break missingId;
            }

            // Reached only when all nine children exist. The root is cast last, so a root that is
            // not a LinearLayout fails with ClassCastException only after every child was found.
            return new CardPaymentItemBinding((LinearLayout) rootView, dividerCardPaymentItem,
                    imageViewCardPaymentItem, imageViewCardPaymentItemTick, layoutCardPaymentItem,
                    textViewCardPaymentItemDate, textViewCardPaymentItemEdit,
                    textViewCardPaymentItemName, textViewCardPaymentItemRemove,
                    textViewCardPaymentItemView);
        }
        // Maps the failing id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
