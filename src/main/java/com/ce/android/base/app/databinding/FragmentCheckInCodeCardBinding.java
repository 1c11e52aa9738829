package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Views of the check-in code screen.
 */
public final class FragmentCheckInCodeCardBinding implements ViewBinding {
    /**
     * The root is a ScrollView, so getRoot returns that type rather than a LinearLayout.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * This is the LinearLayout inside the scroll view. The root itself is never looked up by id.
     */
    @NonNull
    public final LinearLayout checkInMainLayout;

    @NonNull
    public final EditText checkinCodeEdittext;

    @NonNull
    public final Button doneButton;

    @NonNull
    public final Button scanButton;

    private FragmentCheckInCodeCardBinding(@NonNull ScrollView rootView,
            @NonNull LinearLayout checkInMainLayout, @NonNull EditText checkinCodeEdittext,
            @NonNull Button doneButton, @NonNull Button scanButton) {
        this.rootView = rootView;
        this.checkInMainLayout = checkInMainLayout;
        this.checkinCodeEdittext = checkinCodeEdittext;
        this.doneButton = doneButton;
        this.scanButton = scanButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCheckInCodeCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCheckInCodeCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the ScrollView root is returned. If attachToParent is true,
        // parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.fragment_check_in_code_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCheckInCodeCardBinding bind(@NonNull View rootView) {
        // Holds the id of the current lookup. After a break it names the first view that was not
        // found.
        int id;
        missingId: {
            id = R.id.check_in_main_layout;
            LinearLayout checkInMainLayout = ViewBindings.findChildViewById(rootView, id);
            if (checkInMainLayout == null) {
                break missingId;
            }

            id = R.id.checkin_code_edittext;
            EditText checkinCodeEdittext = ViewBindings.findChildViewById(rootView, id);
            if (checkinCodeEdittext == null) {
                break missingId;
            }

            // done_button is a shared R.id constant. A root from another layout with that id still
            // passes this check.
            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.scan_button;
            Button scanButton = ViewBindings.findChildViewById(rootView, id);
            if (scanButton == null) {
                break missingId;
            }

            // This cast throws ClassCastException if rootView is not a ScrollView.
            return new FragmentCheckInCodeCardBinding((ScrollView) rootView, checkInMainLayout,
                    checkinCodeEdittext, doneButton, scanButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
