/*
 * Holds typed references to every view a multi-selection customization tile needs, looked up once
 * from the inflated customize_order_item_multi_selection_tile_view layout. Callers get an instance
 * through inflate, which inflates the layout and can attach it, or through bind when they already
 * hold the root. Both paths end in bind, which resolves each id in turn and passes the results to
 * the private constructor. Afterwards the object only stores views: every field is final and
 * non-null, so callers can read them without checks for as long as the view tree lives.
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
import com.ce.android.base.app.util.number_picker.HorizontalNumberPicker;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot. The constructor is
 * private, so instances come only from bind.
 */
public final class CustomizeOrderItemMultiSelectionTileViewBinding implements ViewBinding {
  /**
   * Same object bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCustomize;

  /**
   * Not a child: bind assigns it from the same cast of the root, so it and rootView always refer
   * to one view.
   */
  @NonNull
  public final LinearLayout customizeItemHolderView;

  @NonNull
  public final LinearLayout customizeOrderItemLayoutHorizontal;

  @NonNull
  public final LinearLayout customizeOrderLoadingLayout;

  @NonNull
  public final ProgressBar customizeOrderProgressBar1;

  @NonNull
  public final ImageView groupExpandIndicator;

  @NonNull
  public final RelativeLayout itemDetailView;

  @NonNull
  public final HorizontalNumberPicker itemQuantityPicker;

  @NonNull
  public final LinearLayout itemQuantityPickerLayout;

  @NonNull
  public final ImageView regularSubItemImage;

  @NonNull
  public final TextView regularSubItemName;

  @NonNull
  public final TextView regularSubItemPrice;

  /**
   * Found by id beneath the root, so despite its name it is a separate view from rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final RelativeLayout rootLayoutInner;

  @NonNull
  public final CheckBox selectRegularItemCheckBox;

  @NonNull
  public final FrameLayout subItemImageFrame;

  @NonNull
  public final TightTextView tvOptionOutOfStockText;

  /**
   * Stores already resolved views without checking them; bind is the only caller and passes no
   * nulls.
   */
  private CustomizeOrderItemMultiSelectionTileViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCustomize, @NonNull LinearLayout customizeItemHolderView,
      @NonNull LinearLayout customizeOrderItemLayoutHorizontal,
      @NonNull LinearLayout customizeOrderLoadingLayout,
      @NonNull ProgressBar customizeOrderProgressBar1, @NonNull ImageView groupExpandIndicator,
      @NonNull RelativeLayout itemDetailView, @NonNull HorizontalNumberPicker itemQuantityPicker,
      @NonNull LinearLayout itemQuantityPickerLayout, @NonNull ImageView regularSubItemImage,
      @NonNull TextView regularSubItemName, @NonNull TextView regularSubItemPrice,
      @NonNull LinearLayout rootLayout, @NonNull RelativeLayout rootLayoutInner,
      @NonNull CheckBox selectRegularItemCheckBox, @NonNull FrameLayout subItemImageFrame,
      @NonNull TightTextView tvOptionOutOfStockText) {
    this.rootView = rootView;
    this.btnCustomize = btnCustomize;
    this.customizeItemHolderView = customizeItemHolderView;
    this.customizeOrderItemLayoutHorizontal = customizeOrderItemLayoutHorizontal;
    this.customizeOrderLoadingLayout = customizeOrderLoadingLayout;
    this.customizeOrderProgressBar1 = customizeOrderProgressBar1;
    this.groupExpandIndicator = groupExpandIndicator;
    this.itemDetailView = itemDetailView;
    this.itemQuantityPicker = itemQuantityPicker;
    this.itemQuantityPickerLayout = itemQuantityPickerLayout;
    this.regularSubItemImage = regularSubItemImage;
    this.regularSubItemName = regularSubItemName;
    this.regularSubItemPrice = regularSubItemPrice;
    this.rootLayout = rootLayout;
    this.rootLayoutInner = rootLayoutInner;
    this.selectRegularItemCheckBox = selectRegularItemCheckBox;
    this.subItemImageFrame = subItemImageFrame;
    this.tvOptionOutOfStockText = tvOptionOutOfStockText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no layout params from a container; use the three-argument form
   * when the tile will sit in a known parent.
   */
  @NonNull
  public static CustomizeOrderItemMultiSelectionTileViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomizeOrderItemMultiSelectionTileViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to that
    // parent while still returning the tile's own root, which is what bind needs.
    View root = inflater.inflate(R.layout.customize_order_item_multi_selection_tile_view, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views beneath rootView in the order below and stops at the first absent one.
   * rootView must be a LinearLayout: it is cast twice, and any other type raises
   * ClassCastException.
   */
  @NonNull
  public static CustomizeOrderItemMultiSelectionTileViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this block with id still holding the id that failed, so the
    // code after the block knows which view to report.
    missingId: {
      id = R.id.btn_customize;
      Button btnCustomize = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomize == null) {
        break missingId;
      }

      // No lookup here, so this step cannot fail and id keeps the previous value.
      LinearLayout customizeItemHolderView = (LinearLayout) rootView;

      id = R.id.customize_order_item_layout_horizontal;
      LinearLayout customizeOrderItemLayoutHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (customizeOrderItemLayoutHorizontal == null) {
        break missingId;
      }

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

      id = R.id.group_expand_indicator;
      ImageView groupExpandIndicator = ViewBindings.findChildViewById(rootView, id);
      if (groupExpandIndicator == null) {
        break missingId;
      }

      id = R.id.item_detail_view;
      RelativeLayout itemDetailView = ViewBindings.findChildViewById(rootView, id);
      if (itemDetailView == null) {
        break missingId;
      }

      id = R.id.item_quantity_picker;
      HorizontalNumberPicker itemQuantityPicker = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantityPicker == null) {
        break missingId;
      }

      id = R.id.item_quantity_picker_layout;
      LinearLayout itemQuantityPickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemQuantityPickerLayout == null) {
        break missingId;
      }

      id = R.id.regular_sub_item_image;
      ImageView regularSubItemImage = ViewBindings.findChildViewById(rootView, id);
      if (regularSubItemImage == null) {
        break missingId;
      }

      id = R.id.regular_sub_item_name;
      TextView regularSubItemName = ViewBindings.findChildViewById(rootView, id);
      if (regularSubItemName == null) {
        break missingId;
      }

      id = R.id.regular_sub_item_price;
      TextView regularSubItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (regularSubItemPrice == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.root_layout_inner;
      RelativeLayout rootLayoutInner = ViewBindings.findChildViewById(rootView, id);
      if (rootLayoutInner == null) {
        break missingId;
      }

      id = R.id.select_regular_item_check_box;
      CheckBox selectRegularItemCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectRegularItemCheckBox == null) {
        break missingId;
      }

      id = R.id.sub_item_image_frame;
      FrameLayout subItemImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (subItemImageFrame == null) {
        break missingId;
      }

      id = R.id.tv_option_out_of_stock_text;
      TightTextView tvOptionOutOfStockText = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionOutOfStockText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded; the root goes in twice, as rootView and
      // as customizeItemHolderView.
      return new CustomizeOrderItemMultiSelectionTileViewBinding((LinearLayout) rootView, btnCustomize,
          customizeItemHolderView, customizeOrderItemLayoutHorizontal, customizeOrderLoadingLayout,
          customizeOrderProgressBar1, groupExpandIndicator, itemDetailView, itemQuantityPicker,
          itemQuantityPickerLayout, regularSubItemImage, regularSubItemName, regularSubItemPrice,
          rootLayout, rootLayoutInner, selectRegularItemCheckBox, subItemImageFrame,
          tvOptionOutOfStockText);
    }
    // Turns the numeric id into its resource name for the message, in the form package:id/entry,
    // for example ending in ":id/root_layout" when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate or bind see a layout mismatch only at run
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
