/*
 * Binds the password-reset request card: inflate builds the fragment_request_password_reset_card
 * layout and passes its root to bind. bind looks up the six required child views in order and
 * builds the object, or throws naming the first id it cannot find. The resulting references are
 * final and non-null.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;

/**
 * Created only through bind, since the constructor is private.
 */
public final class FragmentRequestPasswordResetCardBinding implements ViewBinding {
  /**
   * Root of the card, cast to FrameLayout by bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emailLbl;

  @NonNull
  public final EditText fragmentRequestPasswordResetEmailValue;

  @NonNull
  public final TextView fragmentRequestPasswordResetInfoText;

  @NonNull
  public final Button fragmentRequestPasswordResetSubmitButton;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ConstraintLayout nestedScrollContainer;

  private FragmentRequestPasswordResetCardBinding(@NonNull FrameLayout rootView,
      @NonNull TextView emailLbl, @NonNull EditText fragmentRequestPasswordResetEmailValue,
      @NonNull TextView fragmentRequestPasswordResetInfoText,
      @NonNull Button fragmentRequestPasswordResetSubmitButton,
      @NonNull LinearLayout linearLayout2, @NonNull ConstraintLayout nestedScrollContainer) {
    this.rootView = rootView;
    this.emailLbl = emailLbl;
    this.fragmentRequestPasswordResetEmailValue = fragmentRequestPasswordResetEmailValue;
    this.fragmentRequestPasswordResetInfoText = fragmentRequestPasswordResetInfoText;
    this.fragmentRequestPasswordResetSubmitButton = fragmentRequestPasswordResetSubmitButton;
    this.linearLayout2 = linearLayout2;
    this.nestedScrollContainer = nestedScrollContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentRequestPasswordResetCardBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRequestPasswordResetCardBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; the returned view is always the card's
    // own root.
    View root = inflater.inflate(R.layout.fragment_request_password_reset_card, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout, or the final cast raises ClassCastException. Unlike the tile
   * bindings, no field holds the root besides rootView.
   */
  @NonNull
  public static FragmentRequestPasswordResetCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup exits this block with id still holding the missing view's id.
    missingId: {
      id = R.id.emailLbl;
      TextView emailLbl = ViewBindings.findChildViewById(rootView, id);
      if (emailLbl == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_email_value;
      EditText fragmentRequestPasswordResetEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetEmailValue == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_info_text;
      TextView fragmentRequestPasswordResetInfoText = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetInfoText == null) {
        break missingId;
      }

      id = R.id.fragment_request_password_reset_submit_button;
      Button fragmentRequestPasswordResetSubmitButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRequestPasswordResetSubmitButton == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.nestedScrollContainer;
      ConstraintLayout nestedScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContainer == null) {
        break missingId;
      }

      // Runs only after all six lookups succeeded.
      return new FragmentRequestPasswordResetCardBinding((FrameLayout) rootView, emailLbl,
          fragmentRequestPasswordResetEmailValue, fragmentRequestPasswordResetInfoText,
          fragmentRequestPasswordResetSubmitButton, linearLayout2, nestedScrollContainer);
    }
    // Converts the failing id to a name like package:id/nestedScrollContainer for the error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
