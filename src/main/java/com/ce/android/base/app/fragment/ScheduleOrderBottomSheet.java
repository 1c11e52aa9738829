package com.ce.android.base.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.model.ScheduleTimeSlotData;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.order.OrderAvailabilityCheckListener;
import com.ce.sdk.services.order.OrderAvailabilityCheckService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.Address;
import com.dravivia.sdk.data.jackson.order.OrderAvailabilityResponse;
import com.dravivia.sdk.data.jackson.order.TimeSlot;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Sheet for ordering days ahead: today's slots come with the data, another day's slots are asked
 * from OrderAvailabilityCheckService for that date. The chosen time and its index in the day's
 * list go to the TimeSlotSelectListener; on today with ASAP, index 0 is ASAP.
 */
public class ScheduleOrderBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_IS_PICKUP = "is_pickup";
    private static final String ARG_DATA = "schedule_time_slot_data";
    private static final String ARG_ADDRESS = "address";
    private static final String ARG_STORE_ID = "store_id";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public interface TimeSlotSelectListener {
        void onFinishScheduleTimeSelection(Calendar selectedCalenderDate, int itemIndex);
    }

    private TimeSlotSelectListener timeSlotSelectListener;
    private boolean isPickup;
    private ScheduleTimeSlotData data;
    private Address address;
    private String storeId;

    private final List<String> dates = new ArrayList<>();
    private String selectedDate;
    /** The day whose slots were last asked for; a reply for it is shown only while it is selected. */
    private String requestedDate;
    private List<TimeSlot> shownTimeSlots = new ArrayList<>();
    private OrderAvailabilityCheckService orderAvailabilityCheckService;
    private boolean isServiceBound;

    private ListView timeSlotsListView;
    private ProgressBar progressBar;
    private TextView emptyTextView;

    private final OrderAvailabilityCheckListener orderAvailabilityCheckListener = new OrderAvailabilityCheckListener() {
        @Override
        public void orderAvailabilityCheckSuccess(OrderAvailabilityResponse response) {
            if (!isAdded() || !selectedDate.equals(requestedDate)) {
                return;
            }
            Map<String, TimeSlot[]> slots = isPickup ? response.getPickupTimeSlots() : response.getDeliveryTimeSlots();
            TimeSlot[] daySlots = slots != null ? slots.get(selectedDate) : null;
            showTimeSlots(daySlots != null ? new ArrayList<>(Arrays.asList(daySlots)) : new ArrayList<>(), -1);
        }

        @Override
        public void orderAvailabilityCheckError(com.dravivia.sdk.exceptions.DraviviaException e) {
            if (!isAdded() || !selectedDate.equals(requestedDate)) {
                return;
            }
            showTimeSlots(new ArrayList<>(), -1);
            String message = e.getErrorDescription(requireContext());
            if (message != null && !message.isEmpty()) {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void checkWithinDeliveryRadiusSuccess(Boolean withinRadius) {
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderAvailabilityCheckService = (OrderAvailabilityCheckService) ((LocalBinder<?>) service).getService();
            orderAvailabilityCheckService.setOrderAvailabilityCheckListener(orderAvailabilityCheckListener);
            // A day chosen before the service was bound is waiting for its slots
            if (selectedDate != null && progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                loadTimeSlots(selectedDate);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderAvailabilityCheckService = null;
        }
    };

    public static ScheduleOrderBottomSheet newInstance(boolean isPickup, ScheduleTimeSlotData data, Address address, String storeId) {
        ScheduleOrderBottomSheet sheet = new ScheduleOrderBottomSheet();
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_PICKUP, isPickup);
        arguments.putParcelable(ARG_DATA, data);
        arguments.putParcelable(ARG_ADDRESS, address);
        arguments.putString(ARG_STORE_ID, storeId);
        sheet.setArguments(arguments);
        return sheet;
    }

    public void setTimeSlotSelectListener(TimeSlotSelectListener timeSlotSelectListener) {
        this.timeSlotSelectListener = timeSlotSelectListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        Bundle arguments = requireArguments();
        isPickup = arguments.getBoolean(ARG_IS_PICKUP);
        data = arguments.getParcelable(ARG_DATA);
        address = arguments.getParcelable(ARG_ADDRESS);
        storeId = arguments.getString(ARG_STORE_ID);
        if (data != null && data.getTodayDate() != null) {
            dates.add(data.getTodayDate());
        }
        if (data != null && data.getValidDateKeySet() != null) {
            for (String date : data.getValidDateKeySet()) {
                if (!dates.contains(date)) {
                    dates.add(date);
                }
            }
        }
        isServiceBound = requireContext().bindService(new Intent(requireContext(), OrderAvailabilityCheckService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.schedule_order_bottom_sheet, container, false);
        TextView titleTextView = view.findViewById(R.id.schedule_order_title_text_view);
        CommonUtils.setTextViewStyle(requireContext(), titleTextView, TextViewUtils.TextViewTypes.ORDER_SCREEN_DETAIL_TITLE);
        titleTextView.setText(isPickup ? R.string.schedule_order_title_pickup : R.string.schedule_order_title_delivery);
        TextView delayMessageTextView = view.findViewById(R.id.schedule_order_delay_message_text_view);
        if (data != null && data.getDelayMessage() != null && !data.getDelayMessage().isEmpty()) {
            CommonUtils.setTextViewStyle(requireContext(), delayMessageTextView, TextViewUtils.TextViewTypes.LABELS);
            delayMessageTextView.setText(data.getDelayMessage());
            delayMessageTextView.setVisibility(View.VISIBLE);
        }
        timeSlotsListView = view.findViewById(R.id.schedule_order_time_slots_list_view);
        progressBar = view.findViewById(R.id.schedule_order_progress_bar);
        emptyTextView = view.findViewById(R.id.schedule_order_empty_text_view);

        RadioGroup datesRadioGroup = view.findViewById(R.id.schedule_order_dates_radio_group);
        String defaultDate = data != null && dates.contains(data.getDefaultSelectedDate())
                ? data.getDefaultSelectedDate() : (dates.isEmpty() ? null : dates.get(0));
        for (int i = 0; i < dates.size(); i++) {
            String date = dates.get(i);
            RadioButton dateButton = new RadioButton(requireContext());
            dateButton.setId(View.generateViewId());
            dateButton.setText(getDateTitle(date));
            CommonUtils.setTextViewStyle(requireContext(), dateButton, TextViewUtils.TextViewTypes.ORDER_SCREEN_OPTIONS);
            datesRadioGroup.addView(dateButton);
            if (date.equals(defaultDate)) {
                dateButton.setChecked(true);
            }
            dateButton.setOnClickListener(v -> selectDate(date, -1));
        }
        if (defaultDate != null) {
            selectDate(defaultDate, data.getDefaultSelectedPosition());
        } else {
            showTimeSlots(new ArrayList<>(), -1);
        }

        MaterialButton applyButton = view.findViewById(R.id.schedule_order_apply_button);
        CommonUtils.setTextViewStyle(requireContext(), applyButton, TextViewUtils.TextViewTypes.ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON);
        applyButton.setOnClickListener(v -> applySelection());
        return view;
    }

    private void selectDate(String date, int selectedPosition) {
        if (date.equals(selectedDate) && selectedPosition < 0) {
            return;
        }
        selectedDate = date;
        if (isToday(date) && data != null && data.getTimeSlots() != null) {
            showTimeSlots(data.getTimeSlots(), selectedPosition);
        } else {
            showTimeSlots(null, -1);
            if (orderAvailabilityCheckService != null) {
                loadTimeSlots(date);
            }
        }
    }

    private void loadTimeSlots(String date) {
        requestedDate = date;
        try {
            // The ordering screens share the bound service, so the listener is set for each request
            orderAvailabilityCheckService.setOrderAvailabilityCheckListener(orderAvailabilityCheckListener);
            orderAvailabilityCheckService.checkOrderAvailability(storeId,
                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                    address, null, null, date);
        } catch (com.dravivia.sdk.exceptions.DraviviaException e) {
            orderAvailabilityCheckListener.orderAvailabilityCheckError(e);
        }
    }

    /** Shows a day's slots; null means they are being loaded. */
    private void showTimeSlots(List<TimeSlot> timeSlots, int selectedPosition) {
        if (timeSlotsListView == null) {
            return;
        }
        progressBar.setVisibility(timeSlots == null ? View.VISIBLE : View.GONE);
        shownTimeSlots = timeSlots != null ? timeSlots : new ArrayList<>();
        emptyTextView.setVisibility(timeSlots != null && timeSlots.isEmpty() ? View.VISIBLE : View.GONE);
        List<String> titles = new ArrayList<>();
        for (TimeSlot timeSlot : shownTimeSlots) {
            titles.add(getSlotTitle(timeSlot));
        }
        timeSlotsListView.setAdapter(new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_single_choice, titles) {
            @Override
            public boolean isEnabled(int position) {
                return shownTimeSlots.get(position).isValid();
            }
        });
        timeSlotsListView.clearChoices();
        if (selectedPosition >= 0 && selectedPosition < shownTimeSlots.size()) {
            timeSlotsListView.setItemChecked(selectedPosition, true);
        }
    }

    private void applySelection() {
        int position = timeSlotsListView.getCheckedItemPosition();
        if (selectedDate == null || position == ListView.INVALID_POSITION || position >= shownTimeSlots.size()) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.schedule_order_select_time_error));
            return;
        }
        Calendar selected;
        if (position == 0 && isToday(selectedDate) && data != null && data.isAsapAvailable()) {
            selected = Calendar.getInstance();
        } else {
            selected = parse(selectedDate + "T" + shownTimeSlots.get(position).getTime(), "yyyy-MM-dd'T'HH:mm");
        }
        if (selected == null) {
            selected = Calendar.getInstance();
        }
        if (timeSlotSelectListener != null) {
            timeSlotSelectListener.onFinishScheduleTimeSelection(selected, position);
        }
        dismissAllowingStateLoss();
    }

    private String getSlotTitle(TimeSlot timeSlot) {
        Calendar time = parse(timeSlot.getTime(), "HH:mm");
        if (time == null) {
            return timeSlot.getTime();
        }
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(time.getTime());
    }

    private String getDateTitle(String date) {
        Calendar day = parse(date, DATE_FORMAT);
        if (day == null) {
            return date;
        }
        if (isToday(date)) {
            return getString(R.string.time_picker_today);
        }
        return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(day.getTime());
    }

    private static boolean isToday(String date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime()).equals(date);
    }

    private static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        if (isServiceBound) {
            requireContext().unbindService(serviceConnection);
            isServiceBound = false;
        }
        super.onDestroy();
    }
}
