package com.ce.android.base.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.EasyCodeActivity;
import com.ce.android.base.app.adapters.TimePickerAdaptor;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.OrderHours;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog listing the order times by day, from the backend's time slots or, without them, from the
 * store's order hours. The chosen time goes to the target fragment, a TimePickerFragmentListener;
 * the dialog closes on OrdersBaseFragment's order-time broadcast.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * Locale.US keeps the digits and separators the same whatever the device locale is.
     */
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm";
    /**
     * Counted from the earliest orderable day. Off days still use up one of the seven.
     */
    private static final int DAYS_GENERATED = 7;
    /**
     * Used when availabilityInterval is zero or negative.
     */
    private static final int DEFAULT_INTERVAL_MINUTES = 15;

    public interface TimePickerFragmentListener {
        void appliedSelectedTime(TimePickerAdaptor.TimePickerItem selectedTimePickerItem);

        void onTimePickerListItemCreated(List<TimePickerAdaptor.TimePickerHeaderItem> timePickerHeaderItems);

        void onOrderTimeProgressListener(boolean isShowProgress);

        void onBackPressed();
    }

    private OrdersBaseFragment.OrderType orderType;
    private boolean isEasyOrder;
    private boolean isAsapSupported;
    private String delayedMessage;
    /**
     * When this is false and ASAP is supported, the list holds only the ASAP entry.
     */
    private boolean isShowTimeSlots = true;
    private Map<String, TimeSlot[]> orderAvailableTimes;
    private String firstAvailableTime;
    private List<String> offDays;
    private List<OrderHours> orderHours;
    private int availabilityInterval;
    private int processTime;
    /**
     * A caller may pass a list built earlier. When this is null, onCreateView builds the list once
     * and hands it to the listener.
     */
    private List<TimePickerAdaptor.TimePickerHeaderItem> timePickerHeaderItems;
    private TimePickerAdaptor.TimePickerItem selectedTimePickerItem;
    private TimePickerAdaptor timePickerAdaptor;

    /**
     * Registered from onCreate to onDestroy, so it can fire while the dialog isn't added; it does
     * nothing then. State loss is allowed because the broadcast can arrive after the state was
     * saved.
     */
    private final BroadcastReceiver orderTimeUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public TimePickerFragment() {
    }

    public void setOrderType(OrdersBaseFragment.OrderType orderType) {
        this.orderType = orderType;
    }

    public void setEasyOrder(boolean easyOrder) {
        this.isEasyOrder = easyOrder;
    }

    public void setIsAsapSupported(boolean isAsapSupported) {
        this.isAsapSupported = isAsapSupported;
    }

    public void setDelayedMessage(String delayedMessage) {
        this.delayedMessage = delayedMessage;
    }

    public void setIsShowTimeSlots(boolean isShowTimeSlots) {
        this.isShowTimeSlots = isShowTimeSlots;
    }

    public void setOrderAvailableTimes(Map<String, TimeSlot[]> orderAvailableTimes) {
        this.orderAvailableTimes = orderAvailableTimes;
    }

    public void setFirstAvailableTime(String firstAvailableTime) {
        this.firstAvailableTime = firstAvailableTime;
    }

    public void setOffDays(List<String> offDays) {
        this.offDays = offDays;
    }

    public void setOrderHours(List<OrderHours> orderHours) {
        this.orderHours = orderHours;
    }

    public void setAvailabilityInterval(int availabilityInterval) {
        this.availabilityInterval = availabilityInterval;
    }

    public void setProcessTime(int processTime) {
        this.processTime = processTime;
    }

    public void setTimePickerHeaderItems(List<TimePickerAdaptor.TimePickerHeaderItem> timePickerHeaderItems) {
        this.timePickerHeaderItems = timePickerHeaderItems;
    }

    public void setSelectedTimePickerItem(TimePickerAdaptor.TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
    }

    /** Marks the given item as the chosen one in the open list. */
    public void updateSelectedTimeSlot(TimePickerAdaptor.TimePickerItem selectedTimePickerItem) {
        this.selectedTimePickerItem = selectedTimePickerItem;
        // Before onCreateView the adaptor is null. The item is then only stored, and it is applied
        // when the list is built.
        if (timePickerAdaptor != null) {
            timePickerAdaptor.setSelectedTimePickerItem(selectedTimePickerItem);
            timePickerAdaptor.notifyDataSetChanged();
        }
    }

    /** Parses a "yyyy-MM-dd'T'HH:mm" date and time (seconds after it are ignored); null if it can't be read. */
    public Calendar getDate(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Parsed in the device's time zone, so the result is a local time.
            calendar.setTime(new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).parse(dateTime));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The time of day of an item, e.g. "5:30 PM". */
    public String getItemTitle(Calendar date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date.getTime());
    }

    /** The day and time of an item, e.g. "Today 5:30 PM" or "Fri, Jun 7 5:30 PM". */
    public static String getItemDisplayTitle(Calendar date, AppCompatActivity activity) {
        if (date == null) {
            return "";
        }
        String time = new SimpleDateFormat("h:mm a", Locale.getDefault()).format(date.getTime());
        return getDayTitle(date, activity) + " " + time;
    }

    /**
     * Without a context the day is always shown as a weekday and date, never as "today" or
     * "tomorrow".
     */
    private static String getDayTitle(Calendar date, Context context) {
        Calendar today = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        if (context != null && isSameDay(date, today)) {
            return context.getString(R.string.time_picker_today);
        } else if (context != null && isSameDay(date, tomorrow)) {
            return context.getString(R.string.time_picker_tomorrow);
        }
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(date.getTime());
    }

    /**
     * Compares only the year and the day of the year, so the time of day doesn't matter.
     */
    private static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(orderTimeUpdatedReceiver,
                new IntentFilter(OrdersBaseFragment.ACTION_ORDER_TIME_UPDATED));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.time_picker_fragment, container, false);
        TextView titleTextView = view.findViewById(R.id.time_picker_title_text_view);
        CommonUtils.setTextViewStyle(requireContext(), titleTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE);
        titleTextView.setText(orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? R.string.time_picker_title_delivery : R.string.time_picker_title_pickup);
        TextView delayedMessageTextView = view.findViewById(R.id.time_picker_delayed_message_text_view);
        if (delayedMessage != null && !delayedMessage.isEmpty()) {
            CommonUtils.setTextViewStyle(requireContext(), delayedMessageTextView, TextViewUtils.TextViewTypes.LABELS);
            delayedMessageTextView.setText(delayedMessage);
            delayedMessageTextView.setVisibility(View.VISIBLE);
        }

        TimePickerFragmentListener listener = getListener();
        // Built only once. Later view creations, such as after a configuration change, re-use the
        // same list. The progress calls bracket a build that runs synchronously.
        if (timePickerHeaderItems == null) {
            if (listener != null) {
                listener.onOrderTimeProgressListener(true);
            }
            timePickerHeaderItems = buildHeaderItems();
            if (isEasyOrder) {
                // This runs after the ASAP entry is added. With a FIXED day other than today, the
                // ASAP header is removed too.
                keepPresetDay(timePickerHeaderItems, OrderManager.getOrderManagerInstance().getPresetOrderConfig());
            }
            if (listener != null) {
                listener.onOrderTimeProgressListener(false);
                listener.onTimePickerListItemCreated(timePickerHeaderItems);
            }
        }

        View emptyTextView = view.findViewById(R.id.time_picker_empty_text_view);
        ExpandableListView listView = view.findViewById(R.id.time_picker_expandable_list_view);
        timePickerAdaptor = new TimePickerAdaptor(requireContext(), timePickerHeaderItems);
        timePickerAdaptor.setSelectedTimePickerItem(selectedTimePickerItem);
        listView.setAdapter(timePickerAdaptor);
        // expandGroup needs at least one group, so the first day is opened only when the list has
        // one.
        if (timePickerHeaderItems.isEmpty()) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            listView.expandGroup(0);
        }
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            TimePickerAdaptor.TimePickerItem item = timePickerAdaptor.getChild(groupPosition, childPosition);
            // Only an explicit false blocks a choice; null counts as valid. Returning true
            // consumes the click either way.
            if (item.isValid != null && !item.isValid) {
                return true;
            }
            updateSelectedTimeSlot(item);
            TimePickerFragmentListener timePickerFragmentListener = getListener();
            if (timePickerFragmentListener != null) {
                timePickerFragmentListener.appliedSelectedTime(item);
            } else {
                dismissAllowingStateLoss();
            }
            return true;
        });
        return view;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        TimePickerFragmentListener listener = getListener();
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(orderTimeUpdatedReceiver);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private TimePickerFragmentListener getListener() {
        Fragment target = getTargetFragment();
        // A missing target, or a target that isn't a listener, gives null rather than a cast
        // failure.
        return target instanceof TimePickerFragmentListener ? (TimePickerFragmentListener) target : null;
    }

    private List<TimePickerAdaptor.TimePickerHeaderItem> buildHeaderItems() {
        List<TimePickerAdaptor.TimePickerHeaderItem> headers = new ArrayList<>();
        // Hidden slots without ASAP support fall through to the normal list.
        if (!isShowTimeSlots && isAsapSupported) {
            addAsapItem(headers);
            return headers;
        }
        // The backend's slots take precedence over the store hours. Keys are "yyyy-MM-dd" days,
        // and the headers follow the map's iteration order.
        if (orderAvailableTimes != null && !orderAvailableTimes.isEmpty()) {
            for (Map.Entry<String, TimeSlot[]> day : orderAvailableTimes.entrySet()) {
                TimePickerAdaptor.TimePickerHeaderItem header = newHeader(getDate(day.getKey() + "T00:00"));
                // A day key that can't be read, or a null slot array, is skipped.
                if (header == null || day.getValue() == null) {
                    continue;
                }
                for (TimeSlot timeSlot : day.getValue()) {
                    if (timeSlot.isValid()) {
                        // The slot time follows the "T"; for example, "09:30" gives 9:30 AM on
                        // that day.
                        header.timePickerItems.add(newItem(getDate(day.getKey() + "T" + timeSlot.getTime())));
                    }
                }
                addHeader(headers, header);
            }
        } else {
            generateHeaderItems(headers);
        }
        if (isAsapSupported) {
            addAsapItem(headers);
        }
        return headers;
    }

    /** Order times from the store's hours, every availability interval, from the first available time on. */
    private void generateHeaderItems(List<TimePickerAdaptor.TimePickerHeaderItem> headers) {
        // The earliest time is now plus processTime minutes, or firstAvailableTime when that is
        // later. For example, at 10:00 with processTime 20 it is 10:20; with a first available
        // time of 11:00 it becomes 11:00.
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, processTime);
        Calendar firstAvailable = firstAvailableTime != null ? getDate(firstAvailableTime) : null;
        if (firstAvailable != null && firstAvailable.after(earliest)) {
            earliest = firstAvailable;
        }
        if (orderHours == null || orderHours.isEmpty()) {
            // Without order hours, the first available time is the only item. It is offered as is,
            // even when it falls before now plus the process time.
            if (firstAvailable != null) {
                TimePickerAdaptor.TimePickerHeaderItem header = newHeader(firstAvailable);
                header.timePickerItems.add(newItem(firstAvailable));
                addHeader(headers, header);
            }
            return;
        }
        int interval = availabilityInterval > 0 ? availabilityInterval : DEFAULT_INTERVAL_MINUTES;
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int dayIndex = 0; dayIndex < DAYS_GENERATED; dayIndex++) {
            // A clone, so that earliest still marks the cutoff for each day.
            Calendar day = (Calendar) earliest.clone();
            day.add(Calendar.DAY_OF_YEAR, dayIndex);
            String dayKey = dayFormat.format(day.getTime());
            // Off days must be "yyyy-MM-dd" strings to match.
            if (offDays != null && offDays.contains(dayKey)) {
                continue;
            }
            TimePickerAdaptor.TimePickerHeaderItem header = newHeader(getDate(dayKey + "T00:00"));
            String dayName = CommonUtils.getDayOfTheWeek(day.get(Calendar.DAY_OF_WEEK));
            for (OrderHours hours : orderHours) {
                // Day names are compared without regard to case. Hours without time slots are
                // skipped.
                if (hours.getTimeSlots() == null || !dayName.equalsIgnoreCase(hours.getDayOfWeek())) {
                    continue;
                }
                for (com.dravivia.sdk.data.jackson.stores.TimeSlot hoursSlot : hours.getTimeSlots()) {
                    Calendar time = getDate(dayKey + "T" + hoursSlot.getStartTime());
                    Calendar end = getDate(dayKey + "T" + hoursSlot.getEndTime());
                    // The end time is inclusive. For 09:00 to 10:00 every 15 minutes, this gives
                    // 09:00, 09:15, 09:30, 09:45 and 10:00. An end before the start, or a time
                    // that can't be read, gives no items. Items from several hour entries are
                    // appended in order and are not sorted.
                    while (time != null && end != null && !time.after(end)) {
                        if (!time.before(earliest)) {
                            // A clone, because time keeps advancing.
                            header.timePickerItems.add(newItem((Calendar) time.clone()));
                        }
                        time.add(Calendar.MINUTE, interval);
                    }
                }
            }
            addHeader(headers, header);
        }
    }

    /** An easy order's preset date: TODAY keeps today's times only, FIXED those of its fulfil day. */
    private static void keepPresetDay(List<TimePickerAdaptor.TimePickerHeaderItem> headers, PresetOrderConfig preset) {
        // A null preset or any other mode leaves the list unchanged.
        if (preset == null || !"TODAY".equals(preset.getDateSelectionMode()) && !"FIXED".equals(preset.getDateSelectionMode())) {
            return;
        }
        Calendar day = "FIXED".equals(preset.getDateSelectionMode()) ? EasyCodeActivity.getFormattedTime(preset) : Calendar.getInstance();
        headers.removeIf(header -> !isSameDay(header.itemDate, day));
    }

    /** The ASAP choice heads today's times; it has no date. */
    private void addAsapItem(List<TimePickerAdaptor.TimePickerHeaderItem> headers) {
        TimePickerAdaptor.TimePickerItem asapItem = new TimePickerAdaptor.TimePickerItem();
        // A null date marks the ASAP item.
        asapItem.itemDate = null;
        asapItem.itemTitle = getString(R.string.time_picker_item_as_soon_as_possible_text)
                + CommonUtils.getFormattedAsapDuration(getContext(), false);
        asapItem.displayTitle = asapItem.itemTitle;
        asapItem.isValid = true;
        // The item joins an existing header for today. Otherwise a new header dated now is put
        // first.
        if (!headers.isEmpty() && headers.get(0).itemDate != null && isSameDay(headers.get(0).itemDate, Calendar.getInstance())) {
            headers.get(0).timePickerItems.add(0, asapItem);
        } else {
            TimePickerAdaptor.TimePickerHeaderItem today = newHeader(Calendar.getInstance());
            today.timePickerItems.add(asapItem);
            headers.add(0, today);
        }
    }

    private TimePickerAdaptor.TimePickerHeaderItem newHeader(Calendar date) {
        // A null header is ignored by addHeader.
        if (date == null) {
            return null;
        }
        TimePickerAdaptor.TimePickerHeaderItem header = new TimePickerAdaptor.TimePickerHeaderItem();
        header.itemDate = date;
        header.itemTitle = getDayTitle(date, getContext());
        header.timePickerItems = new ArrayList<>();
        return header;
    }

    private TimePickerAdaptor.TimePickerItem newItem(Calendar date) {
        TimePickerAdaptor.TimePickerItem item = new TimePickerAdaptor.TimePickerItem();
        item.itemDate = date;
        item.itemTitle = getItemTitle(date);
        item.displayTitle = getItemDisplayTitle(date, (AppCompatActivity) getActivity());
        item.isValid = true;
        return item;
    }

    private static void addHeader(List<TimePickerAdaptor.TimePickerHeaderItem> headers, TimePickerAdaptor.TimePickerHeaderItem header) {
        // Days without items are never listed, so every shown header has at least one time.
        if (header != null && !header.timePickerItems.isEmpty()) {
            headers.add(header);
        }
    }
}
