package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the delete-account settings page.
 */
public final class FragmentSettingsDeleteAccountBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView accountDeleteInfo1TextView;

    @NonNull
    public final TextView accountDeleteInfo2TextView;

    @NonNull
    public final TextView accountDeleteTitleTextView;

    @NonNull
    public final TextView deleteAccountTextView;

    private FragmentSettingsDeleteAccountBinding(@NonNull ScrollView rootView,
            @NonNull TextView accountDeleteInfo1TextView,
            @NonNull TextView accountDeleteInfo2TextView,
            @NonNull TextView accountDeleteTitleTextView, @NonNull TextView deleteAccountTextView) {
        this.rootView = rootView;
        this.accountDeleteInfo1TextView = accountDeleteInfo1TextView;
        this.accountDeleteInfo2TextView = accountDeleteInfo2TextView;
        this.accountDeleteTitleTextView = accountDeleteTitleTextView;
        this.deleteAccountTextView = deleteAccountTextView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSettingsDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSettingsDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build the root's layout params from it, while false
        // keeps the root unattached. Attaching happens below, so bind always receives the bare
        // root.
        View root = inflater.inflate(R.layout.fragment_settings_delete_account, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSettingsDeleteAccountBinding bind(@NonNull View rootView) {
        // Holds the id of the latest lookup, so after a break the message names the first missing
        // view in the order below.
        int id;
        missingId: {
            id = R.id.accountDeleteInfo1TextView;
            // findChildViewById searches only inside rootView's children and never matches
            // rootView itself.
            TextView accountDeleteInfo1TextView = ViewBindings.findChildViewById(rootView, id);
            if (accountDeleteInfo1TextView == null) {
                break missingId;
            }

            id = R.id.accountDeleteInfo2TextView;
            TextView accountDeleteInfo2TextView = ViewBindings.findChildViewById(rootView, id);
            if (accountDeleteInfo2TextView == null) {
                break missingId;
            }

            id = R.id.accountDeleteTitleTextView;
            TextView accountDeleteTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (accountDeleteTitleTextView == null) {
                break missingId;
            }

            id = R.id.deleteAccountTextView;
            TextView deleteAccountTextView = ViewBindings.findChildViewById(rootView, id);
            if (deleteAccountTextView == null) {
                break missingId;
            }

            // A root that is not a ScrollView throws ClassCastException here, not the missing-view
            // error.
            return new FragmentSettingsDeleteAccountBinding((ScrollView) rootView,
                    accountDeleteInfo1TextView, accountDeleteInfo2TextView,
                    accountDeleteTitleTextView, deleteAccountTextView);
        }
        // Turns the numeric id into its resource name so the exception says which view the layout
        // lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
