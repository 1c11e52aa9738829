package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the custom action bar: the back button and the title.
 */
public final class ActionBarCustomLayoutMaterialBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton actionBarBackImageButton;

    @NonNull
    public final TextView actionBarTitle;

    private ActionBarCustomLayoutMaterialBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton actionBarBackImageButton, @NonNull TextView actionBarTitle) {
        this.rootView = rootView;
        this.actionBarBackImageButton = actionBarBackImageButton;
        this.actionBarTitle = actionBarTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes are not applied by the inflater.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand, so bind gets this layout's root rather than the
        // parent.
        View root = inflater.inflate(R.layout.action_bar_custom_layout_material, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionBarCustomLayoutMaterialBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id first, so after a break id names the view that was not found.
        missingId: {
            id = R.id.action_bar_back_image_button;
            // The search covers the children of rootView, not rootView itself.
            ImageButton actionBarBackImageButton = ViewBindings.findChildViewById(rootView, id);
            if (actionBarBackImageButton == null) {
                break missingId;
            }

            id = R.id.action_bar_title;
            TextView actionBarTitle = ViewBindings.findChildViewById(rootView, id);
            if (actionBarTitle == null) {
                break missingId;
            }

            // The cast holds only while the layout's root is a RelativeLayout; otherwise this
            // throws ClassCastException.
            return new ActionBarCustomLayoutMaterialBinding((RelativeLayout) rootView,
                    actionBarBackImageButton, actionBarTitle);
        }
        // The message carries the full resource name in the package:id/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
