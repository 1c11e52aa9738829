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

/**
 * Views of the loyalty card sheet, with the included loading indicator.
 */
public final class FragmentBottomSheetLoyaltyCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivQrOrBarCode;

    @NonNull
    public final TextView tvHeading;

    @NonNull
    public final TextView tvInfo;

    @NonNull
    public final TextView tvLoyaltyId;

    /**
     * This is a nested binding for the included layout, not a View. Reach its views and its root
     * through this object.
     */
    @NonNull
    public final LoadingBinding tvLoyaltyLoadingInclude3;

    @NonNull
    public final TextView tvUserName;

    private FragmentBottomSheetLoyaltyCardBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivQrOrBarCode, @NonNull TextView tvHeading, @NonNull TextView tvInfo,
            @NonNull TextView tvLoyaltyId, @NonNull LoadingBinding tvLoyaltyLoadingInclude3,
            @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.ivQrOrBarCode = ivQrOrBarCode;
        this.tvHeading = tvHeading;
        this.tvInfo = tvInfo;
        this.tvLoyaltyId = tvLoyaltyId;
        this.tvLoyaltyLoadingInclude3 = tvLoyaltyLoadingInclude3;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBottomSheetLoyaltyCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBottomSheetLoyaltyCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the root is returned, not the parent. attachToParent true with
        // a null parent throws from addView.
        View root = inflater.inflate(R.layout.fragment_bottom_sheet_loyalty_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBottomSheetLoyaltyCardBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. After a break it names the first missing view,
        // including the include's own id.
        int id;
        missingId: {
            id = R.id.iv_qr_or_bar_code;
            ImageView ivQrOrBarCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrOrBarCode == null) {
                break missingId;
            }

            id = R.id.tv_heading;
            TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
            if (tvHeading == null) {
                break missingId;
            }

            id = R.id.tv_info;
            TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvInfo == null) {
                break missingId;
            }

            id = R.id.tv_loyalty_id;
            TextView tvLoyaltyId = ViewBindings.findChildViewById(rootView, id);
            if (tvLoyaltyId == null) {
                break missingId;
            }

            // The include's id is found as a plain View first. Only after that is its root handed
            // to LoadingBinding.bind to build the nested binding.
            id = R.id.tv_loyalty_loading_include3;
            View tvLoyaltyLoadingInclude3 = ViewBindings.findChildViewById(rootView, id);
            if (tvLoyaltyLoadingInclude3 == null) {
                break missingId;
            }
            // Bound before tv_user_name is looked up, so whatever LoadingBinding.bind checks runs
            // ahead of that last check.
            LoadingBinding binding_tvLoyaltyLoadingInclude3 = LoadingBinding.bind(tvLoyaltyLoadingInclude3);

            id = R.id.tv_user_name;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Passes the nested binding, not the raw include view found above.
            return new FragmentBottomSheetLoyaltyCardBinding((LinearLayout) rootView, ivQrOrBarCode,
                    tvHeading, tvInfo, tvLoyaltyId, binding_tvLoyaltyLoadingInclude3, tvUserName);
        }
        // Reached only through a break. The message carries the resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
