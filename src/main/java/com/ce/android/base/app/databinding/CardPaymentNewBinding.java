/*
 * Binds the "new card" payment layout, whose LinearLayout root holds one text view, to typed final
 * references. The inflate overloads inflate without attaching through the inflater, add the root
 * to the parent only when asked, and pass it to bind. bind casts the root and looks up the single
 * text view, throwing with that view's id if it is missing.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

public final class CardPaymentNewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The same LinearLayout as rootView: bind takes it from the root itself, not from a child
     * lookup.
     */
    @NonNull
    public final LinearLayout layoutCardPaymentNew;

    @NonNull
    public final TextView textViewCardPaymentNew;

    private CardPaymentNewBinding(@NonNull LinearLayout rootView,
        @NonNull LinearLayout layoutCardPaymentNew, @NonNull TextView textViewCardPaymentNew) {
        this.rootView = rootView;
        this.layoutCardPaymentNew = layoutCardPaymentNew;
        this.textViewCardPaymentNew = textViewCardPaymentNew;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardPaymentNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardPaymentNewBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as this layout's root; the parent only
        // supplies layout params.
        View root = inflater.inflate(R.layout.card_payment_new, parent, false);
        if (attachToParent) {
            // A non-null parent is required when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardPaymentNewBinding bind(@NonNull View rootView) {
        // The cast comes before the lookup, so a root that is not a LinearLayout throws
        // ClassCastException before a missing text view is checked.
        LinearLayout layoutCardPaymentNew = (LinearLayout) rootView;

        int id = R.id.text_view_card_payment_new;
        // findChildViewById skips rootView itself and searches only its descendants.
        TextView textViewCardPaymentNew = ViewBindings.findChildViewById(rootView, id);
        if (textViewCardPaymentNew == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new CardPaymentNewBinding((LinearLayout) rootView, layoutCardPaymentNew,
                textViewCardPaymentNew);
    }
}
