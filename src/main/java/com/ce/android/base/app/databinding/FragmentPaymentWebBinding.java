package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the payment web page fragment.
 */
public final class FragmentPaymentWebBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * This is the only view this binding checks. bind throws if the layout has no
     * payment_web_view.
     */
    @NonNull
    public final WebView paymentWebView;

    private FragmentPaymentWebBinding(@NonNull FrameLayout rootView, @NonNull WebView paymentWebView) {
        this.rootView = rootView;
        this.paymentWebView = paymentWebView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPaymentWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPaymentWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the FrameLayout root is returned. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_payment_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPaymentWebBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.payment_web_view;
            WebView paymentWebView = ViewBindings.findChildViewById(rootView, id);
            if (paymentWebView == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a FrameLayout.
            return new FragmentPaymentWebBinding((FrameLayout) rootView, paymentWebView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
