/*
 * Binds the group_list_layout views to final fields: a LinearLayout root holding two
 * RecyclerViews, a SwipeRefreshLayout, a FlexboxLayout, an ImageView, five TextViews and a
 * CustomCheckoutLayout. inflate creates the tree without attaching it, adds it to the parent if
 * asked, and then calls bind. bind looks up eleven ids in order and either returns a fully
 * populated instance or throws, naming the first id it could not find.
 */
package com.ce.android.base.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CustomCheckoutLayout;
import com.google.android.flexbox.FlexboxLayout;

/**
 * getRoot narrows the View return type of the ViewBinding interface to LinearLayout, so callers
 * get the root's own class without a cast.
 */
public final class GroupListLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The app's own view class. bind assigns whatever view sits under check_out_layout to this type,
   * so the layout must declare that class for the id.
   */
  @NonNull
  public final CustomCheckoutLayout checkOutLayout;

  @NonNull
  public final RecyclerView groupItemsListRecycleView;

  @NonNull
  public final RecyclerView groupListRecycleView;

  @NonNull
  public final SwipeRefreshLayout groupListSwipeToRefresh;

  @NonNull
  public final ImageView llPickupDetailsContainerEditIcon;

  @NonNull
  public final FlexboxLayout orderDetailsContainerLayout;

  @NonNull
  public final TextView tvAtText;

  @NonNull
  public final TextView tvHyphenText;

  @NonNull
  public final TextView tvPickUp;

  @NonNull
  public final TextView tvPickUpTime;

  @NonNull
  public final TextView tvStoreText;

  private GroupListLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomCheckoutLayout checkOutLayout,
      @NonNull RecyclerView groupItemsListRecycleView,
      @NonNull RecyclerView groupListRecycleView,
      @NonNull SwipeRefreshLayout groupListSwipeToRefresh,
      @NonNull ImageView llPickupDetailsContainerEditIcon,
      @NonNull FlexboxLayout orderDetailsContainerLayout, @NonNull TextView tvAtText,
      @NonNull TextView tvHyphenText, @NonNull TextView tvPickUp, @NonNull TextView tvPickUpTime,
      @NonNull TextView tvStoreText) {
    this.rootView = rootView;
    this.checkOutLayout = checkOutLayout;
    this.groupItemsListRecycleView = groupItemsListRecycleView;
    this.groupListRecycleView = groupListRecycleView;
    this.groupListSwipeToRefresh = groupListSwipeToRefresh;
    this.llPickupDetailsContainerEditIcon = llPickupDetailsContainerEditIcon;
    this.orderDetailsContainerLayout = orderDetailsContainerLayout;
    this.tvAtText = tvAtText;
    this.tvHyphenText = tvHyphenText;
    this.tvPickUp = tvPickUp;
    this.tvPickUpTime = tvPickUpTime;
    this.tvStoreText = tvStoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with a null parent and no attachment, so the root carries
   * no container layout parameters.
   */
  @NonNull
  public static GroupListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, because attachToRoot is false, so the returned view is the
   * layout root. attachToParent true adds it through addView and needs a non-null parent.
   */
  @NonNull
  public static GroupListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.group_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attachment, so a failed lookup leaves the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Stops at the first missing id. Example: if tv_hyphen_text is missing, the first seven lookups
   * pass, the eighth breaks out with id set to tv_hyphen_text, and getResourceName turns that into
   * the message.
   */
  @NonNull
  public static GroupListLayoutBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, which is the one reported if the labeled block is left
    // early.
    int id;
    missingId: {
      // Resolved first, so a layout that lacks it fails before any other view is checked.
      id = R.id.check_out_layout;
      CustomCheckoutLayout checkOutLayout = ViewBindings.findChildViewById(rootView, id);
      if (checkOutLayout == null) {
        break missingId;
      }

      id = R.id.group_items_list_recycle_view;
      RecyclerView groupItemsListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (groupItemsListRecycleView == null) {
        break missingId;
      }

      id = R.id.group_list_recycle_view;
      RecyclerView groupListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (groupListRecycleView == null) {
        break missingId;
      }

      id = R.id.group_list_swipe_to_refresh;
      SwipeRefreshLayout groupListSwipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (groupListSwipeToRefresh == null) {
        break missingId;
      }

      id = R.id.ll_pickup_details_container_edit_icon;
      ImageView llPickupDetailsContainerEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (llPickupDetailsContainerEditIcon == null) {
        break missingId;
      }

      id = R.id.order_details_container_layout;
      FlexboxLayout orderDetailsContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainerLayout == null) {
        break missingId;
      }

      id = R.id.tv_at_text;
      TextView tvAtText = ViewBindings.findChildViewById(rootView, id);
      if (tvAtText == null) {
        break missingId;
      }

      id = R.id.tv_hyphen_text;
      TextView tvHyphenText = ViewBindings.findChildViewById(rootView, id);
      if (tvHyphenText == null) {
        break missingId;
      }

      id = R.id.tv_pick_up;
      TextView tvPickUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUp == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_time;
      TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTime == null) {
        break missingId;
      }

      id = R.id.tv_store_text;
      TextView tvStoreText = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreText == null) {
        break missingId;
      }

      // Only reached when all eleven lookups found a view. The cast to LinearLayout throws
      // ClassCastException if the layout root is another type.
      return new GroupListLayoutBinding((LinearLayout) rootView, checkOutLayout,
          groupItemsListRecycleView, groupListRecycleView, groupListSwipeToRefresh,
          llPickupDetailsContainerEditIcon, orderDetailsContainerLayout, tvAtText, tvHyphenText,
          tvPickUp, tvPickUpTime, tvStoreText);
    }
    // Reports the missing view by its full resource name. getResourceName needs the id to exist in
    // the app's resources to produce it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
