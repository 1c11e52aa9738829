/*
 * Feeds a grid of menu cards to an Android AdapterView, one card per group or one per catalog,
 * depending on which constructor was used. The constructor fixes menuGridMode, and every other
 * method switches on it to choose the backing list or array. getView reuses or inflates a single
 * card layout and fills its title, short description and image from the entry's first DisplayInfo.
 * The image loads asynchronously through the shared ImageLoader, which hides the loading overlay
 * when it finishes. Title views bound so far are kept in a list, so that after each bind every
 * title can be given a two-line minimum once any of them has wrapped.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.SquareImageView;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.cache.ImageRefreshTimeManager;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Both modes use the same card layout and binding steps; they differ only in where each position's
 * DisplayInfo comes from.
 */
public class BrandMenuGroupGridAdaptor extends BaseAdapter {

    /**
     * Decides whether positions index groups or catalogResponses. It is set only in the
     * constructors, and the shown code never changes it afterwards.
     */
    public enum MenuGridMode {
        MODE_CATALOGS,
        MODE_GROUPS
    }

    private List<GroupResponse> groups;
    private CatalogResponse[] catalogResponses;
    private LayoutInflater inflater;
    /**
     * True when at least one entry's first DisplayInfo has a non-empty short description. In that
     * case, cards that lack a description mark the row INVISIBLE, which keeps its space so card
     * heights match, instead of GONE.
     */
    private boolean shouldShowDescriptionField;
    private Context context;
    private MenuGridMode menuGridMode;
    /**
     * Holds every title TextView returned through getView, appended on each bind.
     * invalidateTextViewsMinLines scans it to make title heights match across cells.
     */
    private ArrayList<TextView> titleTextViewList;
    private static final String TAG = BrandMenuGroupGridAdaptor.class.getSimpleName();

    public BrandMenuGroupGridAdaptor(Context context,
                                     List<GroupResponse> groupList) {
        this.context = context;
        this.groups = groupList;
        // The mode must be set before shouldShowDescriptionField runs, because that method
        // switches on it.
        this.menuGridMode = MenuGridMode.MODE_GROUPS;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titleTextViewList = new ArrayList<>();
        // Computed once here from the full group list, so each later getView sees the same
        // grid-wide decision.
        shouldShowDescriptionField();
        // Calls reset on the shared ImageRefreshTimeManager instance each time a group-mode
        // adapter is built.
        ImageRefreshTimeManager.getInstance().reset();
    }

    /**
     * Sets the flag at the first entry whose first DisplayInfo has a non-empty short description,
     * then stops scanning. Null entries and empty DisplayInfo lists are skipped. For example,
     * descriptions "", null and "Fresh" set it true at the third entry. It never sets the flag
     * back to false, and it needs the current mode's collection to be non-null.
     */
    private void shouldShowDescriptionField() {
        switch (menuGridMode) {
            case MODE_GROUPS:
                for (GroupResponse groupResponse : groups) {
                    if(groupResponse != null && groupResponse.getDisplayInfo() != null
                            && groupResponse.getDisplayInfo().size() >0
                            && groupResponse.getDisplayInfo().get(0) != null
                            && !CommonUtils.isStringEmpty(groupResponse.getDisplayInfo().get(0).getShortDescription())){
                        shouldShowDescriptionField =  true;
                        break;
                    }
                }
                break;
            case MODE_CATALOGS:
                for (CatalogResponse catalogResponse : catalogResponses) {
                    if(catalogResponse != null && catalogResponse.getDisplayInfo() != null
                            && catalogResponse.getDisplayInfo().size() >0
                            && catalogResponse.getDisplayInfo().get(0) != null
                            && !CommonUtils.isStringEmpty(catalogResponse.getDisplayInfo().get(0).getShortDescription())){
                        shouldShowDescriptionField =  true;
                        break;
                    }
                }
                break;
        }
    }

    /**
     * The catalog-mode constructor does not run shouldShowDescriptionField, so the flag keeps its
     * default of false and empty catalog descriptions collapse to GONE.
     */
    public BrandMenuGroupGridAdaptor(Context context,
                                     CatalogResponse[] catalogArray) {
        this.context = context;
        this.catalogResponses = catalogArray;
        this.menuGridMode = MenuGridMode.MODE_CATALOGS;
        this.titleTextViewList = new ArrayList<>();
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;
        // The count comes from the collection that matches the mode; in this adapter the other
        // collection stays null.
        switch (menuGridMode) {
            case MODE_GROUPS:
                count = groups.size();
                break;
            case MODE_CATALOGS:
                count = catalogResponses.length;
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object returnedObject = null;
        switch (menuGridMode) {
            case MODE_GROUPS:
                // In group mode an empty list yields null, and getView then skips binding; catalog
                // mode indexes the array directly.
                if (this.groups.size() > 0)
                    returnedObject = this.groups.get(position);
                break;
            case MODE_CATALOGS:
                returnedObject = this.catalogResponses[position];
                break;
        }

        return returnedObject;
    }

    public MenuGridMode getMenuGridMode() {
        return menuGridMode;
    }

    public CatalogResponse[] getCatalogResponses() {
        return catalogResponses;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs shift whenever the backing data is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a card only when the grid has no recycled view to hand back; otherwise the
        // recycled card is refilled in place.
        if (convertView == null) {
            Log.d(TAG, "Creating new View");
            convertView = inflater.inflate(R.layout.single_group_block_card,
                    null);

        }

        // Declared final so the image callback created below can hide this card's overlay when
        // loading completes.
        final LinearLayout loadingLayout = convertView.findViewById(R.id.single_group_block_loading_layout);
        SquareImageView squareImageView = convertView
                .findViewById(R.id.group_square_image);
        TextView groupTitle = convertView.findViewById(R.id.group_title);
        // Runs on every call, including for recycled views, so the same TextView can appear more
        // than once. That does not change the min-lines result, since a single wrapped entry is
        // enough and setMinLines(2) can be repeated without effect.
        titleTextViewList.add(groupTitle);
        TextView groupShortDescription = convertView
                .findViewById(R.id.group_short_description);

        CommonUtils.setTextViewStyle(context, groupTitle, TextViewUtils.TextViewTypes.TITLE);
        // Title casing follows the app-wide setting returned by CommonUtils.
        groupTitle.setAllCaps(CommonUtils.isUpperCaseTitlesEnabled());

        CommonUtils.setTextViewStyle(context, groupShortDescription, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);

        switch (menuGridMode) {
            case MODE_GROUPS:
                GroupResponse groupResponse = (GroupResponse) getItem(position);
                if (groupResponse != null && groupResponse.getDisplayInfo() != null
                        && groupResponse.getDisplayInfo().size() > 0
                        && groupResponse.getDisplayInfo().get(0) != null) {
                    DisplayInfo displayInfo = groupResponse.getDisplayInfo().get(0);
                    groupTitle.setText(displayInfo.getTitle());
                    // With shouldShowDescriptionField true, an empty description leaves a blank
                    // row (INVISIBLE) so the card lines up with neighbours that have text. With it
                    // false, the row is removed (GONE).
                    if(CommonUtils.isStringEmpty(displayInfo.getShortDescription())){
                        if(shouldShowDescriptionField){
                            groupShortDescription.setVisibility(View.INVISIBLE);
                        }else {
                            groupShortDescription.setVisibility(View.GONE);
                        }
                    }else {
                        groupShortDescription.setText(displayInfo.getShortDescription());
                        groupShortDescription.setVisibility(View.VISIBLE);
                    }

                    // Loads an image only when the first small-image path is non-null and
                    // non-empty. Otherwise it shows the bundled default image and hides the
                    // loading overlay at once.
                    if (displayInfo.getSmallImage() != null
                            && displayInfo.getSmallImage().size() > 0
                            && displayInfo.getSmallImage().get(0) != null
                            && !(displayInfo.getSmallImage().get(0).equals(""))) {
                        String uri = CommonUtils.generateImageUri(displayInfo
                                .getSmallImage().get(0));
                        ImageLoader.getInstance().displayImage(uri,
                                squareImageView,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap loadedImage) {
                                        // Only successful completion hides the overlay, because
                                        // this listener overrides no failure or cancel callback,
                                        // so the overlay stays up in those cases.
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        loadingLayout.setVisibility(View.GONE);
                                    }

                                });

                    } else {
                        squareImageView
                                .setImageResource(R.drawable.default_image);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                // Runs after this title's text is set, then re-checks every title seen so far for
                // wrapping.
                invalidateTextViewsMinLines();

                break;
            case MODE_CATALOGS:
                // Binds exactly as the group branch does, but reads the catalog entry's first
                // DisplayInfo.
                CatalogResponse catalogResponse = (CatalogResponse) getItem(position);
                if (catalogResponse != null
                        && catalogResponse.getDisplayInfo() != null
                        && catalogResponse.getDisplayInfo().size() > 0
                        && catalogResponse.getDisplayInfo().get(0) != null) {
                    DisplayInfo displayInfo = catalogResponse.getDisplayInfo()
                            .get(0);
                    groupTitle.setText(displayInfo.getTitle());
                    if(CommonUtils.isStringEmpty(displayInfo.getShortDescription())){
                        // In catalog mode this flag is always false, so this branch always picks
                        // GONE.
                        if(shouldShowDescriptionField){
                            groupShortDescription.setVisibility(View.INVISIBLE);
                        }else {
                            groupShortDescription.setVisibility(View.GONE);
                        }
                    }else {
                        groupShortDescription.setText(displayInfo.getShortDescription());
                        groupShortDescription.setVisibility(View.VISIBLE);
                    }
                    if (displayInfo.getSmallImage() != null
                            && displayInfo.getSmallImage().size() > 0
                            && displayInfo.getSmallImage().get(0) != null
                            && !(displayInfo.getSmallImage().get(0).equals(""))) {
                        String uri = CommonUtils.generateImageUri(displayInfo
                                .getSmallImage().get(0));
                        ImageLoader.getInstance().displayImage(uri,
                                squareImageView,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                                                  View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view,
                                                loadedImage);
                                        loadingLayout.setVisibility(View.GONE);

                                    }

                                });

                    } else {
                        squareImageView
                                .setImageResource(R.drawable.default_image);
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
                // Gives the catalog titles the same two-line alignment as the group branch.
                invalidateTextViewsMinLines();
                break;
        }

        return convertView;
    }

    // As soon as one title wraps, every title gets at least two lines so the cells line up.
    private void invalidateTextViewsMinLines() {
        boolean shouldSetMinLines = false;

        for (int i = 0; i < titleTextViewList.size(); i++) {
            // getLineCount returns 0 until a TextView has been laid out, so only titles that have
            // already been measured can trigger the minimum.
            if (titleTextViewList.get(i).getLineCount() > 1) {
                shouldSetMinLines = true;
                break;
            }
        }

        if (shouldSetMinLines) {
            for (int i = 0; i < titleTextViewList.size(); i++) {
                // Once set, the minimum is never lowered back to one line by this adapter, even if
                // the wrapped title scrolls away.
                titleTextViewList.get(i).setMinLines(2);
            }
        }

    }

}
