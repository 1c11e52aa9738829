/*
 * Binds the layout_checkout_button layout, whose LinearLayout root holds one MaterialButton, to a
 * final field. inflate builds the tree and passes it to bind. bind returns an instance only if the
 * button id is found and otherwise throws with that id's resource name.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.google.android.material.button.MaterialButton;

public final class LayoutCheckoutButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLayoutCheckout;

  private LayoutCheckoutButtonBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonLayoutCheckout) {
    this.rootView = rootView;
    this.buttonLayoutCheckout = buttonLayoutCheckout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCheckoutButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCheckoutButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the returned view is the layout root. Attaching through
    // addView needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_checkout_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, the labeled block has one exit to the error path. The cast to
   * LinearLayout runs only after the button is found.
   */
  @NonNull
  public static LayoutCheckoutButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button_layout_checkout;
      MaterialButton buttonLayoutCheckout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayoutCheckout == null) {
        break missingId;
      }

      return new LayoutCheckoutButtonBinding((LinearLayout) rootView, buttonLayoutCheckout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
