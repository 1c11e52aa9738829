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

/**
 * Views of the share sheet.
 */
public final class BottomSheetShareOptionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Field names keep the XML ids as written. camelCase ids such as
     * customSocialShareDialogShareViaFacebook map to identical names, with no conversion.
     */
    @NonNull
    public final TextView customSocialShareDialogShareViaFacebook;

    @NonNull
    public final TextView customSocialShareDialogShareViaTwitter;

    @NonNull
    public final TextView customSocialShareDialogTitleTextView;

    @NonNull
    public final TextView txtShareMsg;

    /**
     * Only bind calls this, after all four lookups have returned non-null views.
     */
    private BottomSheetShareOptionBinding(@NonNull LinearLayout rootView,
            @NonNull TextView customSocialShareDialogShareViaFacebook,
            @NonNull TextView customSocialShareDialogShareViaTwitter,
            @NonNull TextView customSocialShareDialogTitleTextView, @NonNull TextView txtShareMsg) {
        this.rootView = rootView;
        this.customSocialShareDialogShareViaFacebook = customSocialShareDialogShareViaFacebook;
        this.customSocialShareDialogShareViaTwitter = customSocialShareDialogShareViaTwitter;
        this.customSocialShareDialogTitleTextView = customSocialShareDialogTitleTextView;
        this.txtShareMsg = txtShareMsg;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetShareOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetShareOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root comes back, not the parent. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.bottom_sheet_share_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetShareOptionBinding bind(@NonNull View rootView) {
        // Holds the id being looked up. After a break it identifies the missing view for the
        // exception message.
        int id;
        missingId: {
            id = R.id.customSocialShareDialogShareViaFacebook;
            TextView customSocialShareDialogShareViaFacebook = ViewBindings.findChildViewById(rootView, id);
            if (customSocialShareDialogShareViaFacebook == null) {
                break missingId;
            }

            id = R.id.customSocialShareDialogShareViaTwitter;
            TextView customSocialShareDialogShareViaTwitter = ViewBindings.findChildViewById(rootView, id);
            if (customSocialShareDialogShareViaTwitter == null) {
                break missingId;
            }

            id = R.id.customSocialShareDialogTitleTextView;
            TextView customSocialShareDialogTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (customSocialShareDialogTitleTextView == null) {
                break missingId;
            }

            // txtShareMsg is checked last. If it and an earlier view are both missing, only the
            // earlier one is reported.
            id = R.id.txtShareMsg;
            TextView txtShareMsg = ViewBindings.findChildViewById(rootView, id);
            if (txtShareMsg == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a LinearLayout.
            return new BottomSheetShareOptionBinding((LinearLayout) rootView,
                    customSocialShareDialogShareViaFacebook, customSocialShareDialogShareViaTwitter,
                    customSocialShareDialogTitleTextView, txtShareMsg);
        }
        // The message uses the resource name, for example "<package>:id/txtShareMsg", not the
        // numeric id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
