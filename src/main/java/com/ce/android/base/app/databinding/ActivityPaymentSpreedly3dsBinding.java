package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the 3-D Secure payment screen: action bar, web view and progress bar.
 */
public final class ActivityPaymentSpreedly3dsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ActionBarCustomLayoutMaterialBinding actionbarView;

    @NonNull
    public final ProgressBar paymentPb;

    @NonNull
    public final WebView paymentWebView;

    private ActivityPaymentSpreedly3dsBinding(@NonNull LinearLayout rootView,
            @NonNull ActionBarCustomLayoutMaterialBinding actionbarView,
            @NonNull ProgressBar paymentPb, @NonNull WebView paymentWebView) {
        this.rootView = rootView;
        this.actionbarView = actionbarView;
        this.paymentPb = paymentPb;
        this.paymentWebView = paymentWebView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes from the XML are dropped. Pass a parent
     * through the other form to keep them.
     */
    @NonNull
    public static ActivityPaymentSpreedly3dsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPaymentSpreedly3dsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False here makes the inflater return the layout root rather than the parent. The parent
        // only supplies layout params.
        View root = inflater.inflate(R.layout.activity_payment_spreedly_3ds, parent, false);
        // A true flag with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPaymentSpreedly3dsBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after a break, it names the first view not found.
        int id;
        missingId: {
            id = R.id.actionbar_view;
            View actionbarView = ViewBindings.findChildViewById(rootView, id);
            if (actionbarView == null) {
                break missingId;
            }
            ActionBarCustomLayoutMaterialBinding binding_actionbarView = ActionBarCustomLayoutMaterialBinding.bind(actionbarView);

            id = R.id.payment_pb;
            ProgressBar paymentPb = ViewBindings.findChildViewById(rootView, id);
            if (paymentPb == null) {
                break missingId;
            }

            // If this id belongs to a view of another class, the assignment throws
            // ClassCastException instead of reaching the error below.
            id = R.id.payment_web_view;
            WebView paymentWebView = ViewBindings.findChildViewById(rootView, id);
            if (paymentWebView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws.
            return new ActivityPaymentSpreedly3dsBinding((LinearLayout) rootView,
                    binding_actionbarView, paymentPb, paymentWebView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
