package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Views of the refer-a-friend sheet.
 */
public final class ReferAFriendBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView copyToClipboardImage;

    @NonNull
    public final TextView referAFriendTextView;

    @NonNull
    public final TextView referAFriendTitleTextView;

    @NonNull
    public final EditText referalCodeEditText;

    private ReferAFriendBottomSheetLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView copyToClipboardImage, @NonNull TextView referAFriendTextView,
            @NonNull TextView referAFriendTitleTextView, @NonNull EditText referalCodeEditText) {
        this.rootView = rootView;
        this.copyToClipboardImage = copyToClipboardImage;
        this.referAFriendTextView = referAFriendTextView;
        this.referAFriendTitleTextView = referAFriendTitleTextView;
        this.referalCodeEditText = referalCodeEditText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ReferAFriendBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReferAFriendBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind gets the root itself whether or not the caller attaches
        // it.
        View root = inflater.inflate(R.layout.refer_a_friend_bottom_sheet_layout, parent, false);
        // A null parent together with attachToParent true throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReferAFriendBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up, so a failure reports the first missing view in field
        // order.
        int id;
        missingId: {
            id = R.id.copyToClipboardImage;
            // Lookups search only below rootView, so these ids must belong to children, not to the
            // root.
            ImageView copyToClipboardImage = ViewBindings.findChildViewById(rootView, id);
            if (copyToClipboardImage == null) {
                break missingId;
            }

            id = R.id.referAFriendTextView;
            TextView referAFriendTextView = ViewBindings.findChildViewById(rootView, id);
            if (referAFriendTextView == null) {
                break missingId;
            }

            id = R.id.referAFriendTitleTextView;
            TextView referAFriendTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (referAFriendTitleTextView == null) {
                break missingId;
            }

            id = R.id.referalCodeEditText;
            EditText referalCodeEditText = ViewBindings.findChildViewById(rootView, id);
            if (referalCodeEditText == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here after all lookups
            // succeed.
            return new ReferAFriendBottomSheetLayoutBinding((LinearLayout) rootView,
                    copyToClipboardImage, referAFriendTextView, referAFriendTitleTextView,
                    referalCodeEditText);
        }
        // Converts the failing id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
