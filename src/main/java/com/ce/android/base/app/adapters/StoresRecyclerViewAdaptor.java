/*
 * Feeds a RecyclerView with one card per Store plus an optional trailing loading footer, and sends
 * taps on a card to the listener given to the constructor. Each bind fills the title, description,
 * distance and image from the Store and the brand settings. It then greys the card out or restores
 * it, based on the current order type from OrderManager and the order kinds the store accepts.
 * selectLocation applies the same rules to clicks, so a greyed card ignores taps on its buttons
 * too. Stores passed to setMenuBrowsingForLocationOrCateringData are appended to the list and pass
 * every acceptance check as if menu browsing were on.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.stores.DisplayInfo;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class StoresRecyclerViewAdaptor extends RecyclerView.Adapter<StoresRecyclerViewAdaptor.ViewHolder> {

    private final Context context;
    /**
     * Backing list for the cards. It is the caller's list object, not a copy, so additions made
     * here are also seen by the caller and the reverse.
     */
    private List<Store> stores;
    /**
     * When true, every store counts as orderable in the checks below, whatever its pickup or
     * delivery flags are.
     */
    private final boolean isMenuBrowsing;
    private boolean isCatering;
    /**
     * May be null; selectLocation then drops every click.
     */
    private final StoresRecyclerViewAdaptorListener storesRecyclerViewAdaptorListener;
    /**
     * Read only when a footer is created or bound, so a change shows up on the next create or bind
     * of the footer row.
     */
    private boolean showLoader;
    /**
     * When true, getItemCount and getItemViewType leave out the extra footer row.
     */
    private boolean noFooterView;
    /**
     * Origin for the distance on each card. A latitude and longitude of exactly 0 and 0 is treated
     * as "no position", and the distance view is hidden.
     */
    private final Location locationToGetDistance;
    private Location location;
    /**
     * Stores from setMenuBrowsingForLocationOrCateringData. Membership, tested with List.contains
     * and so with Store.equals, lets a store pass the acceptance checks the same way
     * isMenuBrowsing does.
     */
    private List<Store> menuBrowsingForLocationOrCateringList = new ArrayList<>();

    public StoresRecyclerViewAdaptor(final Context context,final List<Store> stores,final boolean isMenuBrowsing,boolean isCatering, Location locationToGetDistance,final StoresRecyclerViewAdaptorListener storesRecyclerViewAdaptorListener) {
        this.context = context;
        this.stores = stores;
        this.isMenuBrowsing = isMenuBrowsing;
        this.isCatering = isCatering;
        this.storesRecyclerViewAdaptorListener = storesRecyclerViewAdaptorListener;
        this.locationToGetDistance = locationToGetDistance;
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. The two
     * must stay in step.
     */
    private static class ViewTypes {
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_FOOTER = 2;
    }

    /**
     * Inflates a store card or the loading footer for the given type. The footer's visibility is
     * set from showLoader here and set again on each bind, because the holder can be reused after
     * showLoader changes.
     */
    @Override
    public StoresRecyclerViewAdaptor.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case ViewTypes.TYPE_NORMAL:
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_store_block_card, parent, false);
                return new StoreViewHolder(view);

            case ViewTypes.TYPE_FOOTER:
                final View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading, parent, false);
                if (showLoader) {
                    loadingView.setVisibility(View.VISIBLE);
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                return new LoadingViewHolder(loadingView);

            default:
                return null;
        }
    }

    /**
     * Dispatches on the holder class rather than on the position. Store cards get the full fill,
     * and the footer only gets its visibility refreshed.
     */
    @Override
    public void onBindViewHolder(final StoresRecyclerViewAdaptor.ViewHolder holder, final int position) {
        if (holder instanceof StoreViewHolder) {
            initializeStoreItem((StoreViewHolder) holder, position);
        }
        if (holder instanceof LoadingViewHolder) {
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            if (showLoader) {
                loadingViewHolder.view.setVisibility(View.VISIBLE);
            } else {
                loadingViewHolder.view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills every part of a card for the store at pos, in order: title, description, distance,
     * image, enabled look, click handlers, and finally the order button. The same holder is reused
     * for other stores, so each branch sets its views explicitly.
     */
    private void initializeStoreItem(final StoreViewHolder storeViewHolder,final int pos) {

        // The first DisplayInfo entry, when present, takes priority over the store's own title. A
        // null or empty list falls back to Store.getTitle.
        if (getItem(pos).getDisplayInfo() != null && !getItem(pos).getDisplayInfo().isEmpty()) {
            storeViewHolder.storeTitleTextView.setText(CommonUtils.getFormattedText(((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getTitle()));
        } else {
            storeViewHolder.storeTitleTextView.setText(CommonUtils.getFormattedText(getItem(pos).getTitle()));
        }

        // Store.getAddress is assumed non-null here, since it is dereferenced without a check.
        String streetAddress2 = getItem(pos).getAddress().getStreetAddress2();

        // When the brand shows short descriptions, the short description is used, taken from the
        // first DisplayInfo if there is one. Otherwise the street address is used. In both cases
        // the text is cut with limitTextViewMaxLength when the brand limits description size.
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().showShortDescriptionInLocation()) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLimitShortDescriptionTextSize()) {
                if (getItem(pos).getDisplayInfo() != null && !getItem(pos).getDisplayInfo().isEmpty()) {
                    storeViewHolder.storeDescriptionTextView.setText(limitTextViewMaxLength(((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getShortDescription()));
                } else {
                    storeViewHolder.storeDescriptionTextView.setText(limitTextViewMaxLength(getItem(pos).getShortDescription()));
                }
            } else {
                if (getItem(pos).getDisplayInfo() != null && !getItem(pos).getDisplayInfo().isEmpty()) {
                    storeViewHolder.storeDescriptionTextView.setText(((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getShortDescription());
                } else {
                    storeViewHolder.storeDescriptionTextView.setText(getItem(pos).getShortDescription());
                }
            }
        } else {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLimitShortDescriptionTextSize()) {
                // A non-null second address line is joined with a single space, e.g. "12 Main St"
                // and "Suite 4" give "12 Main St Suite 4". An empty second line still adds the
                // trailing space.
                if (streetAddress2 != null) {
                    storeViewHolder.storeDescriptionTextView.setText(limitTextViewMaxLength(getItem(pos).getAddress().getStreetAddress1() + " " + getItem(pos).getAddress().getStreetAddress2()));
                } else {
                    storeViewHolder.storeDescriptionTextView.setText(limitTextViewMaxLength(getItem(pos).getAddress().getStreetAddress1()));
                }
            } else {
                if (streetAddress2 != null) {
                    storeViewHolder.storeDescriptionTextView.setText(getItem(pos).getAddress().getStreetAddress1() + " " + getItem(pos).getAddress().getStreetAddress2());
                } else {
                    storeViewHolder.storeDescriptionTextView.setText(getItem(pos).getAddress().getStreetAddress1());
                }
            }
        }



        // A throwaway Location that only carries the store's coordinates, so Location.distanceTo
        // can work out the straight-line distance in metres. The provider name plays no part in
        // that calculation.
        final Location location = new Location("");
        location.setLatitude(getItem(pos).getLatitude());
        location.setLongitude(getItem(pos).getLongitude());

        // Both coordinates must be exactly zero to hide the distance. A real position on only one
        // zero axis still shows a distance.
        if (locationToGetDistance.getLatitude() == 0 && locationToGetDistance.getLongitude() == 0) {
            storeViewHolder.storeDistanceTextView.setVisibility(View.GONE);

        } else {


            // distanceTo returns metres along the WGS84 ellipsoid, and that value is then turned
            // into kilometres or miles by the brand setting.
            final float distanceInMeters = locationToGetDistance.distanceTo(location);

            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isShowKilometers()) {

                // Example: 2500 m becomes 2.5 km, shown through the "#.##" pattern as "2.5" plus
                // the kilometre label.
                final float distanceInKilometers = distanceInMeters / 1000;

                final String distanceDisplay;

                // Distances of 100 km or more are replaced by a fixed string instead of a number.
                if (distanceInKilometers < 100) {
                    distanceDisplay = CommonUtils.getLocale("#.##").format(distanceInKilometers) + " " + context.getString(R.string.location_list_kilometers);

                } else {
                    distanceDisplay = context.getString(R.string.display_distance_max_km);
                }
                storeViewHolder.storeDistanceTextView.setText(distanceDisplay);

            } else {

                // Example: 8046.7 m / 1609.34 is about 5.0 miles, shown as "5" plus the miles
                // label, because "#.##" drops trailing zeros.
                final double distanceInMiles = distanceInMeters / 1609.34;

                final String distanceDisplay;

                // The cap is 50 miles, which is lower than the kilometre cap of 100 km.
                if (distanceInMiles < 50) {
                    distanceDisplay = CommonUtils.getLocale("#.##").format(distanceInMiles) + " " + context.getString(R.string.location_list_miles);

                } else {
                    distanceDisplay = context.getString(R.string.display_distance_max_miles);
                }
                storeViewHolder.storeDistanceTextView.setText(distanceDisplay);
            }
        }


            // Loads the small image from the first DisplayInfo entry only when that entry exists
            // and its image path is non-null and non-empty. Every other case shows the default
            // drawable straight away.
            if (getItem(pos).getDisplayInfo() != null && getItem(pos).getDisplayInfo().size() > 0 && getItem(pos).getDisplayInfo().get(0) != null && ((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getSmallImage() != null && !((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getSmallImage().equals("")) {
                ImageLoader.getInstance().displayImage(CommonUtils.generateImageUri(((DisplayInfo) getItem(pos).getDisplayInfo().get(0)).getSmallImage()), storeViewHolder.storeImageView, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        // The loading overlay is hidden once the image arrives. On failure it is
                        // also hidden, after swapping in the default image, so the card never
                        // keeps a spinner.
                        storeViewHolder.loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        storeViewHolder.storeImageView.setImageResource(R.drawable.default_image);
                        storeViewHolder.loadingLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // No image to load, so the placeholder and the hidden overlay are set directly to
                // clear whatever a recycled holder showed before.
                storeViewHolder.storeImageView.setImageResource(R.drawable.default_image);
                storeViewHolder.loadingLayout.setVisibility(View.GONE);

            }

        // Runs after the text colours are set up and before the click handlers, so the greyed or
        // normal look matches the same rules selectLocation uses to drop or pass clicks.
        enableOrDisableStoreItemUI(storeViewHolder, pos);

        // Each clickable view carries its Store as its tag, and the handlers read the store back
        // from the tag rather than from an adapter position.
        storeViewHolder.infoImageButton.setTag(getItem(pos));
        storeViewHolder.infoImageButton.setOnClickListener(view -> selectLocation((Store) view.getTag(), StoreButtonType.BUTTON_DETAIL));

        storeViewHolder.rootView.setTag(getItem(pos));
        // In location-only mode, whether global or set per store, a tap on the card opens details.
        // In delivery mode a store outside the delivery radius ignores card taps. In all other
        // cases the tap goes through as CELL. pos here is the position captured at bind time.
        storeViewHolder.rootView.setOnClickListener(view -> {
            if (CommonUtils.isOnlyLocationViewEnabled() || getItem(pos).isViewOnlyLocationEnabled()) {
                selectLocation((Store) view.getTag(), StoreButtonType.BUTTON_DETAIL);
            } else {
                if (OrderManager.getOrderManagerInstance().getOrderType()!=null && OrderManager.getOrderManagerInstance().getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)) {
                    if (getItem(pos).isWithInDeliveryRadius()) {
                        selectLocation((Store) view.getTag(), StoreButtonType.CELL);
                    }
                } else {
                    selectLocation((Store) view.getTag(), StoreButtonType.CELL);
                }
            }
        });

        storeViewHolder.routeLayout.setTag(getItem(pos));
        storeViewHolder.routeLayout.setOnClickListener(view -> selectLocation((Store) view.getTag(), StoreButtonType.BUTTON_DIRECTION));

        storeViewHolder.orderButton.setTag(getItem(pos));
        storeViewHolder.orderButton.setOnClickListener(view -> selectLocation((Store) view.getTag(), StoreButtonType.ORDER_BUTTON));

        // The order button is hidden in location-only mode. Otherwise it reads as the
        // menu-browsing label when browsing is on or the store came from the menu-browsing list,
        // and as the normal order label in every other case.
        if (CommonUtils.isOnlyLocationViewEnabled() || getItem(pos).isViewOnlyLocationEnabled()) {
            storeViewHolder.orderButton.setVisibility(View.GONE);
        } else {
            storeViewHolder.orderButton.setVisibility(View.VISIBLE);
            if (!isMenuBrowsing && !menuBrowsingForLocationOrCateringList.contains(getItem(pos))) {
                storeViewHolder.orderButton.setText(context.getString(R.string.order_button_text));
            }else{
                storeViewHolder.orderButton.setText(context.getString(R.string.menu_browsing_button_text));
            }
        }

    }

    /**
     * Forwards a click to the listener only when the store can be used for the current order type.
     * With no order type, pickup or delivery must be accepted. For delivery, the store must be
     * inside the delivery radius and accept delivery. For any other type, pickup must be accepted.
     * Menu browsing or membership in the menu-browsing list replaces the acceptance flag, but
     * never the radius check.
     */
    private void selectLocation(final Store store, final StoreButtonType storeButtonType) {
        if (storesRecyclerViewAdaptorListener != null) {
            if (!CommonUtils.isOnlyLocationViewEnabled()) {
                if (OrderManager.getOrderManagerInstance().getOrderType() == null) {

                    if (store.isPickupOrdersAccepted() || store.isDeliveryOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(store) ) {
                        storesRecyclerViewAdaptorListener.onItemClicked(storeButtonType, store);
                    }
                } else if (OrderManager.getOrderManagerInstance().getOrderType()!=null && OrderManager.getOrderManagerInstance().getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)) {
                    if (store.isWithInDeliveryRadius() && (store.isDeliveryOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(store))) {
                        storesRecyclerViewAdaptorListener.onItemClicked(storeButtonType, store);
                    }
                } else {
                    if (store.isPickupOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(store) ) {
                        storesRecyclerViewAdaptorListener.onItemClicked(storeButtonType, store);
                    }
                }
            } else {
                // Location-only mode skips every check, so even disabled stores reach the
                // listener.
                storesRecyclerViewAdaptorListener.onItemClicked(storeButtonType, store);
            }
        }
    }

    /**
     * Chooses the greyed or normal look using the same branches as selectLocation. Where a store
     * passes, it also works out the status string through getStoreStatusString, which also sets
     * the status colour. The status view itself is set GONE on every path.
     */
    private void enableOrDisableStoreItemUI(StoreViewHolder storeViewHolder, final int pos) {

        if (OrderManager.getOrderManagerInstance().getOrderType() == null) {
            if (getItem(pos).isPickupOrdersAccepted() || getItem(pos).isDeliveryOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(getItem(pos))) {
                changeStoreUI(storeViewHolder, false);
                final String status = getStoreStatusString(getItem(pos).getStoreStatus(), storeViewHolder.storeStatusTextView);
                storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                storeViewHolder.storeStatusTextView.setText(status);
            } else {
                storeViewHolder.outOfRangeTextView.setVisibility(View.GONE);
                storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                changeStoreUI(storeViewHolder, true);
            }
        } else if (OrderManager.getOrderManagerInstance().getOrderType()!=null && OrderManager.getOrderManagerInstance().getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY)) {
            // The out-of-range label is shown only for delivery orders outside the radius. Every
            // other delivery path hides it, because the holder may be recycled from such a card.
            if (getItem(pos).isWithInDeliveryRadius()) {
                storeViewHolder.outOfRangeTextView.setVisibility(View.GONE);
                if (getItem(pos).isDeliveryOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(getItem(pos))) {
                    changeStoreUI(storeViewHolder, false);
                    final String status = getStoreStatusString(getItem(pos).getStoreStatus(), storeViewHolder.storeStatusTextView);
                    storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                    storeViewHolder.storeStatusTextView.setText(status);
                } else {
                    storeViewHolder.outOfRangeTextView.setVisibility(View.GONE);
                    storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                    changeStoreUI(storeViewHolder, true);
                }
            } else {
                // Outside the radius the card is greyed even if the store accepts delivery, which
                // matches the radius check in selectLocation.
                storeViewHolder.outOfRangeTextView.setText(R.string.out_of_delivery_range);
                storeViewHolder.outOfRangeTextView.setVisibility(View.VISIBLE);
                storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                changeStoreUI(storeViewHolder, true);
            }
        } else if (OrderManager.getOrderManagerInstance().getOrderType()!=null && OrderManager.getOrderManagerInstance().getOrderType().equals(OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP)) {
            // Pickup mode does not touch outOfRangeTextView, so it keeps whatever visibility the
            // holder last had.
            if (getItem(pos).isPickupOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(getItem(pos))) {
                changeStoreUI(storeViewHolder, false);
                final String status = getStoreStatusString(getItem(pos).getStoreStatus(), storeViewHolder.storeStatusTextView);
                storeViewHolder.storeStatusTextView.setText(status);
                storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
            } else {
                storeViewHolder.storeStatusTextView.setVisibility(View.GONE);
                changeStoreUI(storeViewHolder, true);

            }
        } else {
            // Any other order type uses the pickup rule in one expression: the card is disabled
            // unless pickup is accepted, browsing is on, or the store is in the menu-browsing
            // list.
            changeStoreUI(storeViewHolder, (!(getItem(pos).isPickupOrdersAccepted() || isMenuBrowsing || menuBrowsingForLocationOrCateringList.contains(getItem(pos)))));
        }

    }

    /**
     * Switches every colour on the card between the disabled and normal palettes. Location-only
     * mode forces the normal palette even when disabled is true, matching selectLocation, which
     * lets every click through in that mode.
     */
    private void changeStoreUI(StoreViewHolder storeViewHolder, boolean disabled) {
        if (disabled && !CommonUtils.isOnlyLocationViewEnabled()) {
            storeViewHolder.imageLayoutDisabled.setVisibility(View.VISIBLE);
            storeViewHolder.storeTitleTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled));
            storeViewHolder.storeDescriptionTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled));
            storeViewHolder.infoImageButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.location_list_view_description_info_image_button_color_disabled)));
            storeViewHolder.CallImageView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled)));
            storeViewHolder.storeDistanceTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_info_store_distance_color_disabled));
            storeViewHolder.getDirectionTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled));
            storeViewHolder.callStoreTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled));
            storeViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color_disabled));
            storeViewHolder.orderButton.setStrokeColorResource(R.color.location_list_view_description_text_color_disabled);
        } else {
            storeViewHolder.imageLayoutDisabled.setVisibility(View.GONE);
            storeViewHolder.storeTitleTextView.setTextColor(context.getResources().getColor(R.color.store_title_text_color));
            storeViewHolder.storeDescriptionTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color));
            storeViewHolder.infoImageButton.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.info_image_button_color)));
            storeViewHolder.CallImageView.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.call_image_button_color)));
            storeViewHolder.storeDistanceTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_location_distance_text_color));
            storeViewHolder.getDirectionTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color));
            storeViewHolder.callStoreTextView.setTextColor(context.getResources().getColor(R.color.location_list_view_description_text_color));
            storeViewHolder.orderButton.setTextColor(context.getResources().getColor(R.color.default_outline_button_color));
            storeViewHolder.orderButton.setStrokeColorResource(R.color.default_outline_button_color);
        }
    }

    /**
     * Example: with 5 stores and the footer on, the count is 6 and position 5 is the footer. With
     * noFooterView it is 5.
     */
    @Override
    public int getItemCount() {
        return noFooterView ? stores.size() : stores.size() + 1;
    }

    /**
     * Throws IndexOutOfBoundsException for the footer position or any position beyond the list, so
     * callers must only pass store positions.
     */
    public Store getItem(final int pos) {
        return stores.get(pos);
    }

    /**
     * Only the last position is the footer, and only while noFooterView is false. Every other
     * position maps to a store card.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount() && !noFooterView) {
            return ViewTypes.TYPE_FOOTER;
        } else {
            return ViewTypes.TYPE_NORMAL;
        }
    }

    /**
     * The adapter is not notified here, so the new value is applied when the footer row is next
     * created or bound.
     */
    public void setShowLoader(final boolean showLoader) {
        this.showLoader = showLoader;
    }

    /**
     * getItemCount changes immediately, but RecyclerView is not notified here, so the change has
     * to be followed by a notify call.
     */
    public void setNoFooterView(final boolean noFooterView) {
        this.noFooterView = noFooterView;
    }

    /**
     * Receives the tapped store together with which part of the card was tapped. It is called only
     * when selectLocation's checks pass.
     */
    public interface StoresRecyclerViewAdaptorListener {
        void onItemClicked(final StoreButtonType resButtonType, final Store store);
    }

    /**
     * Tells the listener which control triggered the click. Card taps send CELL or BUTTON_DETAIL,
     * and the info, route and order views send BUTTON_DETAIL, BUTTON_DIRECTION and ORDER_BUTTON.
     */
    public enum StoreButtonType {
        BUTTON_DETAIL,
        BUTTON_DIRECTION,
        BUTTON_CALL_PHONE,
        ORDER_BUTTON,
        CELL
    }

    /**
     * Common base holder that keeps the inflated root view, so onBindViewHolder can toggle the
     * footer's visibility without knowing its layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public ViewHolder(final View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Cuts text to the configured maximum length and adds "..."; e.g. with a limit of 10, a
     * 15-character text keeps 10 characters plus "...". A null text is returned as is.
     */
    public String limitTextViewMaxLength(String text) {
        // The limit comes from an integer resource read on each call, so the maximum can differ by
        // resource qualifier. Text at or under the limit is returned unchanged.
        if (text != null && text.length() > context.getResources().getInteger(R.integer.max_length_short_description_location_list_view)) {
            text = text.substring(0, context.getResources().getInteger(R.integer.max_length_short_description_location_list_view)) + "...";
        }
        return text;

    }


    // Status codes: -1 not available, 0 closed, 1 closing soon, 2 open, 3 opening soon
    private String getStoreStatusString(int storeStatus, TextView storeStatusTextView) {
        // Sets the text colour on the given view as a side effect and returns the matching string.
        // Any code not in the switch leaves the colour as it was and returns an empty string.
        String status = "";
        switch (storeStatus) {
            case 0:
                storeStatusTextView.setTextColor(context.getResources().getColor(R.color.store_close_status_color));
                status = context.getString(R.string.store_close_status);

                break;
            case 1:
                storeStatusTextView.setTextColor(context.getResources().getColor(R.color.store_opening_closing_status_color));
                status = context.getString(R.string.store_closing_soon_status);

                break;
            case 3:
                storeStatusTextView.setTextColor(context.getResources().getColor(R.color.store_opening_closing_status_color));
                status = context.getString(R.string.store_opening_soon_status);

                break;
            case 2:
                storeStatusTextView.setTextColor(context.getResources().getColor(R.color.store_open_status_color));
                status = context.getString(R.string.store_open_status);

                break;
            case -1:
                storeStatusTextView.setTextColor(context.getResources().getColor(R.color.store_close_status_color));
                status = context.getString(R.string.store_close_status);

                break;


        }
        return status;
    }

    /**
     * Inner, not static, so the constructor can use the adapter's context for styling. It looks up
     * and styles all card views once per holder, not once per bind.
     */
    class StoreViewHolder extends ViewHolder {

        CardView rootView;
        TextView storeTitleTextView;
        TextView storeDescriptionTextView;
        TextView storeDistanceTextView;
        TextView outOfRangeTextView;
        TextView getDirectionTextView;
        TextView callStoreTextView;
        ImageView storeImageView;
        ImageView CallImageView;
        ImageButton infoImageButton;
        LinearLayout loadingLayout;
        LinearLayout imageLayoutDisabled;
        ConstraintLayout routeLayout;
        MaterialButton orderButton;
        TextView storeStatusTextView;

        private StoreViewHolder(final View view) {
            super(view);
            rootView = view.findViewById(R.id.store_block);
            storeTitleTextView = view.findViewById(R.id.store_title);
            CommonUtils.setTextViewStyle(context, storeTitleTextView, TextViewUtils.TextViewTypes.STORE_TITLE);
            // Upper case is applied when either the brand flag or the CommonUtils flag is set.
            // Nothing here turns it off again.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLocationTitleUppercase() || CommonUtils.isUpperCaseTitlesEnabled()) {
                storeTitleTextView.setAllCaps(true);
            }
            storeDescriptionTextView = view.findViewById(R.id.store_description);
            CommonUtils.setTextViewStyle(context, storeDescriptionTextView, TextViewUtils.TextViewTypes.STORE_CELL_SHORT_DESCRIPTION);
            // With this brand flag on, initializeStoreItem cuts descriptions itself through
            // limitTextViewMaxLength, which appends "...". The view's own ellipsizing is therefore
            // switched off.
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isLimitShortDescriptionTextSize()) {
                storeDescriptionTextView.setEllipsize(null);
            }
            storeDistanceTextView = view.findViewById(R.id.distance);
            CommonUtils.setTextViewStyle(context, storeDistanceTextView, TextViewUtils.TextViewTypes.STORE_CELL_SHORT_DESCRIPTION);
            outOfRangeTextView = view.findViewById(R.id.tv_out_of_range);
            CommonUtils.setTextViewStyle(context, outOfRangeTextView, TextViewUtils.TextViewTypes.LABELS);
            getDirectionTextView = view.findViewById(R.id.get_direction_text);
            CommonUtils.setTextViewStyle(context, getDirectionTextView, TextViewUtils.TextViewTypes.STORE_CELL_SHORT_DESCRIPTION);
            // Setting the flags this way replaces every paint flag the style call may have set,
            // leaving only underlining.
            getDirectionTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            callStoreTextView = view.findViewById(R.id.call_text);
            CommonUtils.setTextViewStyle(context, callStoreTextView, TextViewUtils.TextViewTypes.STORE_CELL_SHORT_DESCRIPTION);
            callStoreTextView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            storeImageView = view.findViewById(R.id.store_image);
            CallImageView = view.findViewById(R.id.iv_call);
            infoImageButton = view.findViewById(R.id.iv_store_info);
            loadingLayout = view.findViewById(R.id.loading_layout);
            imageLayoutDisabled = view.findViewById(R.id.image_layout_disabled);
            routeLayout = view.findViewById(R.id.getRouteLayout);
            orderButton = view.findViewById(R.id.order_button);
            storeStatusTextView = view.findViewById(R.id.store_status);
            CommonUtils.setTextViewStyle(context, storeStatusTextView, TextViewUtils.TextViewTypes.STORE_CELL_SHORT_DESCRIPTION);
            CommonUtils.setTextViewStyle(context, orderButton, TextViewUtils.TextViewTypes.BUTTON);
        }
    }

    /**
     * Footer holder. It only styles the loading label, and its visibility is handled by
     * onCreateViewHolder and onBindViewHolder.
     */
    private class LoadingViewHolder extends ViewHolder {

        private LoadingViewHolder(final View view) {
            super(view);
            TextView loadingTextView = view.findViewById(R.id.tv_loading_text);
            CommonUtils.setTextViewStyle(context, loadingTextView, TextViewUtils.TextViewTypes.LABELS);
        }
    }

    /**
     * Returns the first store in list order, or null when the list is empty. The footer is never
     * returned.
     */
    public Store getTopStore() {
        if (!stores.isEmpty()) {
            return stores.get(0);
        } else {
            return null;
        }
    }

    /**
     * Keeps the given list as the menu-browsing set, appends all of its stores to the displayed
     * list, and redraws everything. Calling it again with the same stores appends them a second
     * time.
     */
    public void setMenuBrowsingForLocationOrCateringData(List<Store> menuBrowsingForLocationOrCateringList) {
        this.menuBrowsingForLocationOrCateringList = menuBrowsingForLocationOrCateringList;
        // This appends to the list first passed to the constructor, so the caller's own list grows
        // as well.
        stores.addAll(menuBrowsingForLocationOrCateringList);
        notifyDataSetChanged();
    }

}
