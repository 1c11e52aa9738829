package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the add-gift-card sheet: card number, optional security code and the default-card box.
 */
public final class AddGiftCardDialogLayoutBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. Callers attach or show this view, not the
     * fields below.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each view field is set once, only by bind. It is never null, because bind throws before
     * construction if any lookup fails.
     */
    @NonNull
    public final TextView accessibilityText;

    @NonNull
    public final TextView accessibilityTextCode;

    @NonNull
    public final CheckBox chIsDefault;

    @NonNull
    public final TextView chIsDefaultText;

    @NonNull
    public final Button doneButton;

    @NonNull
    public final EditText etCardCode;

    @NonNull
    public final EditText etCardNo;

    @NonNull
    public final TextView tvDialogCodeMessage;

    @NonNull
    public final TextView tvDialogMessage;

    /**
     * Only bind calls this, and only after every lookup has succeeded, so the NonNull contract
     * holds for all fields.
     */
    private AddGiftCardDialogLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView accessibilityText, @NonNull TextView accessibilityTextCode,
            @NonNull CheckBox chIsDefault, @NonNull TextView chIsDefaultText,
            @NonNull Button doneButton, @NonNull EditText etCardCode, @NonNull EditText etCardNo,
            @NonNull TextView tvDialogCodeMessage, @NonNull TextView tvDialogMessage) {
        this.rootView = rootView;
        this.accessibilityText = accessibilityText;
        this.accessibilityTextCode = accessibilityTextCode;
        this.chIsDefault = chIsDefault;
        this.chIsDefaultText = chIsDefaultText;
        this.doneButton = doneButton;
        this.etCardCode = etCardCode;
        this.etCardNo = etCardNo;
        this.tvDialogCodeMessage = tvDialogCodeMessage;
        this.tvDialogMessage = tvDialogMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddGiftCardDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // There is no parent here, so the root gets no layout params from one and is left detached
        // for the caller to place.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddGiftCardDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root itself comes back, not the parent; parent only
        // supplies layout params. If attachToParent is true, parent must be non-null or addView
        // throws.
        View root = inflater.inflate(R.layout.add_gift_card_dialog_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddGiftCardDialogLayoutBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup, so after a break it names the first view that was
        // not found. Lookups run in field order.
        int id;
        missingId: {
            id = R.id.accessibility_text;
            TextView accessibilityText = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityText == null) {
                break missingId;
            }

            id = R.id.accessibility_text_code;
            TextView accessibilityTextCode = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityTextCode == null) {
                break missingId;
            }

            id = R.id.ch_is_default;
            CheckBox chIsDefault = ViewBindings.findChildViewById(rootView, id);
            if (chIsDefault == null) {
                break missingId;
            }

            id = R.id.ch_is_default_text;
            TextView chIsDefaultText = ViewBindings.findChildViewById(rootView, id);
            if (chIsDefaultText == null) {
                break missingId;
            }

            // R.id.done_button is a shared constant that other layouts also use. Finding it does
            // not prove rootView came from this layout.
            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.et_card_code;
            EditText etCardCode = ViewBindings.findChildViewById(rootView, id);
            if (etCardCode == null) {
                break missingId;
            }

            id = R.id.et_card_no;
            EditText etCardNo = ViewBindings.findChildViewById(rootView, id);
            if (etCardNo == null) {
                break missingId;
            }

            id = R.id.tv_dialog_code_message;
            TextView tvDialogCodeMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogCodeMessage == null) {
                break missingId;
            }

            id = R.id.tv_dialog_message;
            TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogMessage == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a LinearLayout.
            return new AddGiftCardDialogLayoutBinding((LinearLayout) rootView, accessibilityText,
                    accessibilityTextCode, chIsDefault, chIsDefaultText, doneButton, etCardCode,
                    etCardNo, tvDialogCodeMessage, tvDialogMessage);
        }
        // Reached only through a break. The message carries the resource name, such as
        // "<package>:id/et_card_no", rather than the raw int.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
