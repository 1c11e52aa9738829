/*
 * Holds typed references to the views of a single-selection customization tile, looked up once
 * from the customize_order_item_single_selection_tile_view layout. inflate creates the view tree
 * and optionally adds it to a parent, then hands the root to bind. bind resolves twelve ids in a
 * fixed order and builds the object through the private constructor, or throws on the first
 * missing view. The resulting fields are final and non-null, so callers can use them directly.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.TightTextView;

/**
 * Only bind creates instances, because the constructor is private.
 */
public final class CustomizeOrderItemSingleSelectionTileViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCustomize;

  /**
   * bind fills this from the root itself, so it is always the same view as rootView.
   */
  @NonNull
  public final LinearLayout customizeItemHolderView;

  @NonNull
  public final LinearLayout customizeOrderLoadingLayout;

  @NonNull
  public final ProgressBar customizeOrderProgressBar1;

  @NonNull
  public final FrameLayout imageFrame;

  @NonNull
  public final RelativeLayout itemSelectView;

  @NonNull
  public final CheckBox selectItemCheckBox;

  @NonNull
  public final LinearLayout selectItemCheckBoxWrapper;

  @NonNull
  public final ImageView selectItemImageView;

  @NonNull
  public final TextView selectItemPriceTextView;

  /**
   * A child found by id, not the root, despite its name.
   */
  @NonNull
  public final RelativeLayout selectItemRootView;

  @NonNull
  public final TextView selectItemTextView;

  @NonNull
  public final TightTextView tvOptionOutOfStockText;

  /**
   * Trusts bind to pass every view already found; nothing is checked here.
   */
  private CustomizeOrderItemSingleSelectionTileViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCustomize, @NonNull LinearLayout customizeItemHolderView,
      @NonNull LinearLayout customizeOrderLoadingLayout,
      @NonNull ProgressBar customizeOrderProgressBar1, @NonNull FrameLayout imageFrame,
      @NonNull RelativeLayout itemSelectView, @NonNull CheckBox selectItemCheckBox,
      @NonNull LinearLayout selectItemCheckBoxWrapper, @NonNull ImageView selectItemImageView,
      @NonNull TextView selectItemPriceTextView, @NonNull RelativeLayout selectItemRootView,
      @NonNull TextView selectItemTextView, @NonNull TightTextView tvOptionOutOfStockText) {
    this.rootView = rootView;
    this.btnCustomize = btnCustomize;
    this.customizeItemHolderView = customizeItemHolderView;
    this.customizeOrderLoadingLayout = customizeOrderLoadingLayout;
    this.customizeOrderProgressBar1 = customizeOrderProgressBar1;
    this.imageFrame = imageFrame;
    this.itemSelectView = itemSelectView;
    this.selectItemCheckBox = selectItemCheckBox;
    this.selectItemCheckBoxWrapper = selectItemCheckBoxWrapper;
    this.selectItemImageView = selectItemImageView;
    this.selectItemPriceTextView = selectItemPriceTextView;
    this.selectItemRootView = selectItemRootView;
    this.selectItemTextView = selectItemTextView;
    this.tvOptionOutOfStockText = tvOptionOutOfStockText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container-specific layout params are applied.
   */
  @NonNull
  public static CustomizeOrderItemSingleSelectionTileViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomizeOrderItemSingleSelectionTileViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when parent is given: the inflater uses parent only to build
    // layout params and returns the tile's root, which bind expects.
    View root = inflater.inflate(R.layout.customize_order_item_single_selection_tile_view, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, because it is cast for both the holder view and the root; any
   * other type raises ClassCastException.
   */
  @NonNull
  public static CustomizeOrderItemSingleSelectionTileViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any failed lookup leaves this block with id set to the missing view's id.
    missingId: {
      id = R.id.btn_customize;
      Button btnCustomize = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomize == null) {
        break missingId;
      }

      // No lookup, so this step cannot fail and id keeps the previous value.
      LinearLayout customizeItemHolderView = (LinearLayout) rootView;

      id = R.id.customize_order_loading_layout;
      LinearLayout customizeOrderLoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (customizeOrderLoadingLayout == null) {
        break missingId;
      }

      id = R.id.customize_order_progressBar1;
      ProgressBar customizeOrderProgressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (customizeOrderProgressBar1 == null) {
        break missingId;
      }

      id = R.id.image_frame;
      FrameLayout imageFrame = ViewBindings.findChildViewById(rootView, id);
      if (imageFrame == null) {
        break missingId;
      }

      id = R.id.item_select_view;
      RelativeLayout itemSelectView = ViewBindings.findChildViewById(rootView, id);
      if (itemSelectView == null) {
        break missingId;
      }

      id = R.id.select_item_check_box;
      CheckBox selectItemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectItemCheckBox == null) {
        break missingId;
      }

      id = R.id.select_item_check_box_wrapper;
      LinearLayout selectItemCheckBoxWrapper = ViewBindings.findChildViewById(rootView, id);
      if (selectItemCheckBoxWrapper == null) {
        break missingId;
      }

      id = R.id.select_item_image_view;
      ImageView selectItemImageView = ViewBindings.findChildViewById(rootView, id);
      if (selectItemImageView == null) {
        break missingId;
      }

      id = R.id.select_item_price_text_view;
      TextView selectItemPriceTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectItemPriceTextView == null) {
        break missingId;
      }

      id = R.id.select_item_root_view;
      RelativeLayout selectItemRootView = ViewBindings.findChildViewById(rootView, id);
      if (selectItemRootView == null) {
        break missingId;
      }

      id = R.id.select_item_text_view;
      TextView selectItemTextView = ViewBindings.findChildViewById(rootView, id);
      if (selectItemTextView == null) {
        break missingId;
      }

      id = R.id.tv_option_out_of_stock_text;
      TightTextView tvOptionOutOfStockText = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionOutOfStockText == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found their views; the root is passed both as
      // rootView and as customizeItemHolderView.
      return new CustomizeOrderItemSingleSelectionTileViewBinding((LinearLayout) rootView, btnCustomize,
          customizeItemHolderView, customizeOrderLoadingLayout, customizeOrderProgressBar1,
          imageFrame, itemSelectView, selectItemCheckBox, selectItemCheckBoxWrapper,
          selectItemImageView, selectItemPriceTextView, selectItemRootView, selectItemTextView,
          tvOptionOutOfStockText);
    }
    // Resolves the failing id to a name like package:id/select_item_text_view, so the message
    // points at the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so a layout that lacks one of these ids fails only when the tile is inflated or
    // bound.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
