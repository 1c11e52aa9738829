package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the loading indicator layout. Its root is the loading frame itself.
 */
public final class LoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout loadingFrame;

    @NonNull
    public final TextView tvLoadingText;

    private LoadingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout loadingFrame,
            @NonNull TextView tvLoadingText) {
        this.rootView = rootView;
        this.loadingFrame = loadingFrame;
        this.tvLoadingText = tvLoadingText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root view carries this id itself.
            FrameLayout loadingFrame = (FrameLayout) rootView;

            id = R.id.tv_loading_text;
            TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
            if (tvLoadingText == null) {
                break missingId;
            }

            // rootView and loadingFrame are the same object, passed twice.
            return new LoadingBinding((FrameLayout) rootView, loadingFrame, tvLoadingText);
        }
        // Only tv_loading_text can be reported as missing, because the root needs no lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
