/*
 * Binds a flat, mixed list of section headers, menu items and sub-group cards into a RecyclerView.
 * Each GroupItem carries an ItemType plus the one payload that type uses. getItemViewType maps
 * that type to an int view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the same GroupItem. All holders share one click path
 * that reports the GroupItem bound at click time to the GroupItemAdaptorListener. Images load
 * asynchronously through the shared ImageLoader, and the holder stored as the image view's tag
 * lets the completion callback hide the correct loading overlay.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SquareImageView;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

public class BrandMenuGroupItemsAdapter extends RecyclerView.Adapter<BrandMenuGroupItemsAdapter.GroupViewHolder>{

    /**
     * These view-type ints are returned by getItemViewType and switched on in onCreateViewHolder,
     * so they must stay distinct.
     */
    public final static int ITEM_VIEW_TYPE_HEADER = 1;
    public final static int ITEM_VIEW_TYPE_ITEM = 2;
    public final static int ITEM_VIEW_TYPE_SUB_GROUP = 3;

    /**
     * The kind of row a GroupItem represents; it decides both the row's view type and which
     * GroupItem field binding reads.
     */
    public enum ItemType{
        TYPE_HEADER, TYPE_ITEM,TYPE_SUB_GROUP
    };

    private Context context;
    /**
     * The constructor stores the caller's list reference itself, so any change to that list needs
     * a matching adapter notification from the caller.
     */
    private List<GroupItem> groupItems;

    /**
     * May be null, in which case row clicks do nothing.
     */
    private GroupItemAdaptorListener groupItemAdaptorListener;
    private static final String TAG = BrandMenuGroupItemsAdapter.class.getSimpleName();

    public BrandMenuGroupItemsAdapter(Context context, List<GroupItem> groupItems, GroupItemAdaptorListener groupItemAdaptorListener){
        this.context = context;
        this.groupItems = groupItems;
        this.groupItemAdaptorListener = groupItemAdaptorListener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        GroupViewHolder groupViewHolder = null;

        View view;

        // An unknown viewType would leave the holder null, but getItemViewType only ever produces
        // the three constants handled here.
        switch (viewType){

            case ITEM_VIEW_TYPE_HEADER:
                // Inflated against the parent without attaching, so the row gets layout params
                // from the RecyclerView, which attaches it itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_header_block,
                        parent, false);
                GroupHeaderViewHolder headerViewHolder = new GroupHeaderViewHolder(view);
                groupViewHolder = headerViewHolder;
                break;
            case ITEM_VIEW_TYPE_ITEM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_block_card,
                        parent, false);
                GroupItemViewHolder itemViewHolder = new GroupItemViewHolder(view);
                groupViewHolder = itemViewHolder;
                break;
            case ITEM_VIEW_TYPE_SUB_GROUP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_group_block_card,
                        parent, false);
                SubGroupViewHolder subGroupViewHolder = new SubGroupViewHolder(view);
                groupViewHolder = subGroupViewHolder;
                break;
        }

        return groupViewHolder;

    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {

        // Stored on the holder so its click listener reports the item shown now, not the one it
        // was first created for.
        holder.groupItem= groupItems.get(position);

        // Switches on the same itemType that getItemViewType mapped, so each cast below matches
        // the holder that onCreateViewHolder built.
        switch (holder.groupItem.itemType){
            case TYPE_HEADER:
                GroupHeaderViewHolder headerViewHolder = (GroupHeaderViewHolder) holder;
                headerViewHolder.headerTitleTextView.setText(holder.groupItem.headerTitle);

                break;
            case TYPE_ITEM:
                GroupItemViewHolder groupItemViewHolder = (GroupItemViewHolder) holder;
                Item item = holder.groupItem.item ;

                // Precondition: the item has a non-empty DisplayInfo list with a non-null first
                // entry; this branch does not check either.
                DisplayInfo itemDisplayInfo = item.getDisplayInfo().get(0);
                groupItemViewHolder.itemTitleTextView.setText(itemDisplayInfo.getTitle());
                groupItemViewHolder.itemDescriptionTextView.setText(itemDisplayInfo.getShortDescription());

                // The price is shown only when the item lists a MOBILE ordering channel; otherwise
                // the price view is hidden.
                if(isMobileChannelAvailable(item)){

                    String itemPrice = "";

                    // Prices are stored in thousandths, so 12500 becomes 12.5 and prints as
                    // "$12.50". Zero or negative prices print as "$0.00".
                    if(item.getPrice() > 0){
                        // The pattern keeps at least one integer digit and exactly two decimals,
                        // so 500 prints as "$0.50" rather than "$.50".
                        DecimalFormat numberFormat = new DecimalFormat("#0.00");
                        double yourAmount = (double) item.getPrice() / 1000;
                        itemPrice = "$" + numberFormat.format(yourAmount);
                    }else{
                        itemPrice = "$0.00";
                    }

                    groupItemViewHolder.itemPriceTextView
                            .setText(itemPrice);
                    groupItemViewHolder.itemPriceTextView.setVisibility(View.VISIBLE);

                }else {
                    groupItemViewHolder.itemPriceTextView.setVisibility(View.GONE);
                }


                // Reset on every bind because a recycled holder may have hidden the frame for an
                // earlier item that had no image.
                groupItemViewHolder.imageFrameLayout.setVisibility(View.VISIBLE);
                if (itemDisplayInfo.getSmallImage() != null
                        && itemDisplayInfo.getSmallImage().size() > 0
                        && itemDisplayInfo.getSmallImage().get(0) != null
                        && !(itemDisplayInfo.getSmallImage().get(0).equals(""))) {
                    String uri = CommonUtils.generateImageUri(itemDisplayInfo
                            .getSmallImage().get(0));
                    // Tagging the holder on the image view lets the callback reach this row's
                    // loading overlay from the view it receives.
                    groupItemViewHolder.itemImageView.setTag(groupItemViewHolder);
                    ImageLoader.getInstance().displayImage(uri,
                            groupItemViewHolder.itemImageView,
                            new SimpleImageLoadingListener() {

                                @Override
                                public void onLoadingComplete(String imageUri,
                                                              View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view,
                                            loadedImage);
                                    GroupItemViewHolder theView = (GroupItemViewHolder) view.getTag();
                                    // Only success hides the overlay; failed or cancelled loads
                                    // leave it visible.
                                    theView.loadingLayout.setVisibility(View.GONE);

                                }

                            });

                } else {
                    // An item without an image drops the whole image frame, whereas sub-groups
                    // show a default picture instead.
                    groupItemViewHolder.imageFrameLayout.setVisibility(View.GONE);
                }

                break;
            case TYPE_SUB_GROUP:
                SubGroupViewHolder subGroupViewHolder = (SubGroupViewHolder) holder;
                GroupResponse subGroupResponse = holder.groupItem.subGroup;

                // Binds like a BrandMenuGroupGridAdaptor card, but an empty description always
                // collapses to GONE because this adapter has no grid-wide description flag.
                if (subGroupResponse != null
                        && subGroupResponse.getDisplayInfo() != null
                        && subGroupResponse.getDisplayInfo().size() > 0
                        && subGroupResponse.getDisplayInfo().get(0) != null) {
                    DisplayInfo groupDisplayInfo = subGroupResponse.getDisplayInfo().get(0);
                    subGroupViewHolder.groupTitleTextView.setText(groupDisplayInfo.getTitle());
                    if(CommonUtils.isStringEmpty(groupDisplayInfo.getShortDescription())){
                        subGroupViewHolder.groupShortDescriptionTextView.setVisibility(View.GONE);
                    }else {
                        subGroupViewHolder.groupShortDescriptionTextView
                                .setText(groupDisplayInfo.getShortDescription());
                        subGroupViewHolder.groupShortDescriptionTextView.setVisibility(View.VISIBLE);
                    }
                    if (groupDisplayInfo.getSmallImage() != null
                            && groupDisplayInfo.getSmallImage().size() > 0
                            && groupDisplayInfo.getSmallImage().get(0) != null
                            && !(groupDisplayInfo.getSmallImage().get(0).equals(""))) {
                        String uri = CommonUtils.generateImageUri(groupDisplayInfo
                                .getSmallImage().get(0));
                        subGroupViewHolder.groupImageView.setTag(subGroupViewHolder);
                        ImageLoader.getInstance().displayImage(uri,
                                subGroupViewHolder.groupImageView,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);

                                        SubGroupViewHolder extraView = (SubGroupViewHolder) view.getTag();
                                        extraView.loadingLayout.setVisibility(View.GONE);

                                    }

                                });

                    } else {
                        // A sub-group without an image shows the bundled default and hides the
                        // overlay at once.
                        subGroupViewHolder.groupImageView
                                .setImageResource(R.drawable.default_image);
                        subGroupViewHolder.loadingLayout.setVisibility(View.GONE);
                    }
                }


                break;
        }

    }

    /**
     * Looks for an ordering channel whose enum name equals MOBILE, ignoring case, and stops at the
     * first match. An empty channel list gives false, and the list itself must be non-null.
     */
    private boolean isMobileChannelAvailable(Item item) {

        boolean returnedValue = false;

        if(item.getOrderingChannels().size()>0){
            for(int i= 0 ; i<item.getOrderingChannels().size();i++){
                if(item.getOrderingChannels().get(i).name().equalsIgnoreCase("MOBILE")) {
                    returnedValue = true;
                    break;
                }
            }
        }
        return returnedValue;

    }

    @Override
    public int getItemViewType(int position) {
        // Anything other than a header or sub-group, including TYPE_ITEM, maps to the item layout.
        switch (groupItems.get(position).itemType){
            case TYPE_HEADER:
                return ITEM_VIEW_TYPE_HEADER;

            case TYPE_SUB_GROUP:
                return ITEM_VIEW_TYPE_SUB_GROUP;

            default:
                return ITEM_VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return groupItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the ID, so IDs move whenever rows are inserted or removed.
        return position;
    }

    /**
     * Returns false instead of throwing when the list is null or empty, or when position is at or
     * past its size.
     */
    public boolean isSubGroup(int position){
        if(groupItems != null && groupItems.size() > 0 && groupItems.size() > position)
            return groupItems.get(position).itemType == ItemType.TYPE_SUB_GROUP;

        return  false;
    }

    /**
     * Base holder for all three row kinds; it installs the click listener once, when the view is
     * created.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        GroupItem groupItem;

        GroupViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Headers, items and sub-groups all report clicks alike; the listener tells
                    // them apart by itemType.
                    if(groupItemAdaptorListener != null){
                        groupItemAdaptorListener.onGroupItemClicked(groupItem);
                    }
                }
            });
        }
    }


    /**
     * Styles the header title once at creation, so binding only needs to change its text.
     */
    public class GroupHeaderViewHolder extends GroupViewHolder {

        TextView headerTitleTextView;

        GroupHeaderViewHolder(View itemView) {
            super(itemView);
            headerTitleTextView = itemView.findViewById(R.id.group_header_block_title_text_view);
            CommonUtils.setTextViewStyle(context, headerTitleTextView, TextViewUtils.TextViewTypes.SECTION_HEADING_TITLE);
        }
    }

    /**
     * Uses the same card layout and view IDs as the cells of BrandMenuGroupGridAdaptor.
     */
    public class SubGroupViewHolder extends GroupViewHolder {

        LinearLayout loadingLayout;
        SquareImageView groupImageView;
        TextView groupTitleTextView;
        TextView groupShortDescriptionTextView;

        SubGroupViewHolder(View itemView){
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.single_group_block_loading_layout);
            groupImageView = itemView.findViewById(R.id.group_square_image);
            groupTitleTextView = itemView.findViewById(R.id.group_title);
            CommonUtils.setTextViewStyle(context, groupTitleTextView, TextViewUtils.TextViewTypes.TITLE);
            groupTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
            groupShortDescriptionTextView = itemView
                    .findViewById(R.id.group_short_description);
            CommonUtils.setTextViewStyle(context, groupShortDescriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        }


    }


    /**
     * Looks up and styles the item views once at creation, so binding only sets their content and
     * visibility.
     */
    private class GroupItemViewHolder extends GroupViewHolder {

        LinearLayout loadingLayout;
        TextView itemTitleTextView;
        TextView itemDescriptionTextView;
        TextView itemPriceTextView;
        FrameLayout imageFrameLayout;
        ImageView itemImageView;

        GroupItemViewHolder(View itemView){
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.single_item_block_loading_layout);
            itemTitleTextView = itemView.findViewById(R.id.group_item_title_text_view);
            CommonUtils.setTextViewStyle(context, itemTitleTextView, TextViewUtils.TextViewTypes.GROUP_ITEM_TITLE);
            itemTitleTextView.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());
            itemDescriptionTextView = itemView
                    .findViewById(R.id.group_item_description_text_view);
            CommonUtils.setTextViewStyle(context, itemDescriptionTextView, TextViewUtils.TextViewTypes.GROUP_ITEM_SHORT_DESCRIPTION);
            itemPriceTextView = itemView.findViewById(R.id.group_item_price_text_view);
            CommonUtils.setTextViewStyle(context, itemPriceTextView, TextViewUtils.TextViewTypes.PRICE);
            imageFrameLayout = itemView.findViewById(R.id.single_item_block_frame_layout);
            itemImageView = itemView
                    .findViewById(R.id.group_item_image_view);
        }
    }

    /**
     * Only the field that matches itemType is read during binding: headerTitle for TYPE_HEADER,
     * item for TYPE_ITEM and subGroup for TYPE_SUB_GROUP. Callers fill it in after construction.
     */
    public static class GroupItem{

        public ItemType itemType;
        public String headerTitle;
        public GroupResponse subGroup;
        public Item item;

        public GroupItem(ItemType itemType){
            this.itemType = itemType;
        }

    }

    /**
     * Receives the GroupItem bound to the tapped row, whatever its type.
     */
    public interface GroupItemAdaptorListener{
        public void onGroupItemClicked(GroupItem groupItem);
    }

}
