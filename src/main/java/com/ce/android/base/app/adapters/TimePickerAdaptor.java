/*
 * Feeds an expandable list of time choices: each group is a TimePickerHeaderItem holding its own
 * list of TimePickerItem children, and both are read straight from the list passed to the
 * constructor. Group rows show the header title with a plus or minus indicator. Child rows show
 * the item title with a tick that marks the item passed to setSelectedTimePickerItem. The
 * selection is read only while child rows are bound, so the list must redraw its rows before a
 * changed selection moves the tick. Row views are reused through view holders stored as each
 * view's tag.
 */
package com.ce.android.base.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

import java.util.Calendar;
import java.util.List;

public class TimePickerAdaptor extends BaseExpandableListAdapter {

    private final static String TAG = "TimePickerAdaptor";


    /**
     * Fields shared by headers and items; each subclass constructor fixes timePickerItemType, so
     * the two kinds can be told apart without instanceof.
     */
    public static class TimePickerBaseItem{
        public String itemTitle;
        public Calendar itemDate;
        public TimePickerItemType timePickerItemType;
    }

    public static class TimePickerHeaderItem extends TimePickerBaseItem{
        /**
         * Children shown under this header; getChildrenCount and getChild read it directly, so it
         * must be non-null for every header in the adapter's list.
         */
        public List<TimePickerItem> timePickerItems;
        public TimePickerHeaderItem() {
            timePickerItemType = TimePickerItemType.TYPE_HEADER;
        }
    }
    public static class TimePickerItem extends TimePickerBaseItem {
        public Boolean isValid;
        public String displayTitle;
        public TimePickerItem() {
            timePickerItemType = TimePickerItemType.TYPE_ITEM;
        }
        /**
         * Two items are equal only by itemDate; titles, isValid and displayTitle are ignored. An
         * item whose itemDate is null equals nothing, not even itself. For example, two items with
         * different titles but the same Calendar value compare equal.
         */
        @Override
        public boolean equals(Object object)
        {
            boolean sameTimePickerItem = false;

            if (object != null && object instanceof TimePickerItem && this.itemDate != null)
            {
                sameTimePickerItem = this.itemDate.equals(((TimePickerItem) object).itemDate);
            }

            return sameTimePickerItem;
        }
    }

    public enum TimePickerItemType{
        TYPE_HEADER,TYPE_ITEM
    }

    /**
     * Child rows use this holder, and HeaderViewHolder adds the frame whose margins getGroupView
     * sets. Each holder is stored as the tag of the view it was built for.
     */
    public class ViewHolder {
        TextView textView;
        public ImageView imageView;
    }

    public class HeaderViewHolder extends ViewHolder{
        public FrameLayout wrapperFrameLayout;
    }

    private Context context;
    private List<TimePickerHeaderItem> timePickerHeaderItems;
    private LayoutInflater layoutInflater;
    /**
     * Item whose row gets the tick; while it is null, getChildView leaves each tick's visibility
     * as the inflated or reused view already has it.
     */
    private TimePickerItem selectedTimePickerItem;

    public TimePickerAdaptor(final Context context, final List<TimePickerHeaderItem> timePickerHeaderItems) {
        this.context = context;
        this.timePickerHeaderItems = timePickerHeaderItems;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedTimePickerItem(TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
    }

    @Override
    public int getGroupCount() {
        return timePickerHeaderItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return timePickerHeaderItems.get(groupPosition).timePickerItems.size();
    }

    @Override
    public TimePickerHeaderItem getGroup(int groupPosition) {
        return timePickerHeaderItems.get(groupPosition);
    }

    @Override
    public TimePickerItem getChild(int groupPosition, int childPosition) {
        return timePickerHeaderItems.get(groupPosition).timePickerItems.get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so ids identify rows only by place
     * and are not kept across changes to the list.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header view is inflated and its holder cached in the tag; a reused view must be
        // one this method built, because its tag is cast to HeaderViewHolder.
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.time_picker_header, null);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.time_picker_adaptor_header_text_view);
            CommonUtils.setTextViewStyle(this.context, holder.textView, TextViewUtils.TextViewTypes.TAB_BUTTON);
            holder.imageView = (ImageView) convertView.findViewById(R.id.time_picker_adaptor_header_indicator);
            holder.wrapperFrameLayout = (FrameLayout) convertView.findViewById(R.id.time_picker_adaptor_header_linear_layout);

            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.textView.setText(getGroup(groupPosition).itemTitle);
        holder.imageView.setImageResource(isExpanded ? R.drawable.ic_indicator_minus : R.drawable.ic_indicator_plus);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first header gets only a 5dp bottom margin, while every later header gets 5dp above
        // and below, so the list does not start with a gap; dpToPx turns the 5 into pixels for the
        // device.
        if(groupPosition == 0){
            layoutParams.setMargins(0, 0,0, CommonUtils.dpToPx(5, this.context));
        } else {
            layoutParams.setMargins(0, CommonUtils.dpToPx(5, this.context),0, CommonUtils.dpToPx(5, this.context));
        }
        holder.wrapperFrameLayout.setLayoutParams(layoutParams);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.layoutInflater.inflate(R.layout.time_picker_section_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.time_picker_adaptor_item_text_view);
            CommonUtils.setTextViewStyle(this.context, holder.textView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
            holder.imageView = (ImageView) convertView.findViewById(R.id.time_picker_adaptor_item_time_tick_image_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimePickerItem timePickerItem = getChild(groupPosition, childPosition);
        holder.textView.setText(timePickerItem.itemTitle);
        // The tick shows in two cases: both dates are present and equal and the titles match
        // ignoring case, or the selection has no date and only its title matches ignoring case.
        // For example, a selection with no date titled "ASAP" ticks a child titled "asap". Any
        // other child gets INVISIBLE, which keeps the row's space. The child's itemTitle must be
        // non-null whenever either test reaches equalsIgnoreCase.
        if(this.selectedTimePickerItem != null){
            if((this.selectedTimePickerItem.itemDate != null && timePickerItem.itemDate != null &&
                    this.selectedTimePickerItem.itemTitle != null) &&
                    timePickerItem.itemDate.equals(this.selectedTimePickerItem.itemDate) &&
                    timePickerItem.itemTitle.equalsIgnoreCase(this.selectedTimePickerItem.itemTitle)){
                            holder.imageView.setVisibility(View.VISIBLE);
            } else if(this.selectedTimePickerItem.itemDate == null &&
                    (this.selectedTimePickerItem.itemTitle != null) &&
                    timePickerItem.itemTitle.equalsIgnoreCase(this.selectedTimePickerItem.itemTitle)){
                holder.imageView.setVisibility(View.VISIBLE);
            }else{
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
