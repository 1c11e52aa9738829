package com.ce.android.base.app.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.dravivia.sdk.data.jackson.stores.OrderHours;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.stores.StoreAddress;
import com.dravivia.sdk.data.jackson.stores.TimeSlot;

/**
 * A store's details from the store list: its name, address, phone and pickup hours, with the way
 * on to ordering or to its menu that the list allows.
 */
public class StoreDetailActivity extends AppCompatActivity {

    private Store store;
    private boolean isTypeMenu;
    private boolean isCatering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        store = intent.getParcelableExtra("location.store");
        isTypeMenu = intent.getBooleanExtra("intent_extra_store_fragment_is_type_menu", false);
        isCatering = intent.getBooleanExtra("is_catering", false);
        boolean hasOrderCapability = intent.getBooleanExtra("intent_extra_store_has_order_capability", false);
        boolean isMenuButtonAvailable = intent.getBooleanExtra("intent_extra_store_menu_button_available", false);
        // Without a store there is nothing to show, so the screen closes. The return keeps the
        // rest of onCreate from running.
        if (store == null) {
            finish();
            return;
        }
        setTitle(store.getTitle());

        TextView nameTextView = findViewById(R.id.store_detail_name_text_view);
        TextView addressTextView = findViewById(R.id.store_detail_address_text_view);
        TextView phoneTextView = findViewById(R.id.store_detail_phone_text_view);
        TextView hoursTextView = findViewById(R.id.store_detail_hours_text_view);
        Button orderButton = findViewById(R.id.store_detail_order_button);
        Button menuButton = findViewById(R.id.store_detail_menu_button);
        CommonUtils.setTextViewStyle(this, nameTextView, TextViewUtils.TextViewTypes.STORE_TITLE);
        CommonUtils.setTextViewStyle(this, addressTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(this, phoneTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(this, hoursTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(this, orderButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(this, menuButton, TextViewUtils.TextViewTypes.BUTTON);

        nameTextView.setText(store.getTitle());
        addressTextView.setText(getAddressText(store.getAddress()));
        phoneTextView.setText(store.getPhoneNumber());
        // The phone row is hidden when the number is null or empty.
        phoneTextView.setVisibility(CommonUtils.isStringEmpty(store.getPhoneNumber()) ? View.GONE : View.VISIBLE);
        hoursTextView.setText(getHoursText());

        // Both buttons follow the flags passed by the store list and stay hidden when a flag is
        // absent.
        orderButton.setVisibility(hasOrderCapability ? View.VISIBLE : View.GONE);
        orderButton.setOnClickListener(v -> openOrderingFlow());
        menuButton.setVisibility(isMenuButtonAvailable ? View.VISIBLE : View.GONE);
        menuButton.setOnClickListener(v -> openMenu());
    }

    /**
     * Joins the non-empty parts with ", ", e.g. "1 Main St, Springfield, IL, 62701". A null
     * address gives "".
     */
    private String getAddressText(StoreAddress address) {
        if (address == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{address.getStreetAddress1(), address.getStreetAddress2(), address.getCity(),
                address.getRegion(), address.getPostalCode()}) {
            if (!CommonUtils.isStringEmpty(part)) {
                // The separator goes only between written parts, so skipped parts leave no doubled
                // commas.
                text.append(text.length() > 0 ? ", " : "").append(part);
            }
        }
        return text.toString();
    }

    /** One line a day: "Monday: 10:00:00 - 22:00:00". */
    private String getHoursText() {
        StringBuilder text = new StringBuilder();
        if (store.getPickupOrderHours() != null) {
            for (OrderHours orderHours : store.getPickupOrderHours()) {
                StringBuilder slots = new StringBuilder();
                // A day with no slots still gets a line, ending in ": ".
                if (orderHours.getTimeSlots() != null) {
                    for (TimeSlot timeSlot : orderHours.getTimeSlots()) {
                        slots.append(slots.length() > 0 ? ", " : "").append(timeSlot.getStartTime()).append(" - ").append(timeSlot.getEndTime());
                    }
                }
                // Days are separated by newlines, with none at the end. A store with no pickup
                // hours gives "".
                text.append(text.length() > 0 ? "\n" : "").append(orderHours.getDayOfWeek()).append(": ").append(slots);
            }
        }
        return text.toString();
    }

    /** The order screen for this store, as the store list opens it. */
    private void openOrderingFlow() {
        try {
            Intent orderTabsIntent = new Intent();
            // If the orders screen is already in the task, the screens above it close and it is
            // reused.
            orderTabsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            orderTabsIntent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
            Bundle extras = new Bundle();
            extras.putParcelable("location.store", store);
            extras.putBoolean("location.store_manually_changed", true);
            extras.putBoolean("is_catering", isCatering);
            extras.putBoolean("intent_extra_store_fragment_is_type_menu", isTypeMenu);
            // The order path always marks the store as order-capable, whatever flag this screen
            // received.
            extras.putBoolean("intent_extra_store_has_order_capability", true);
            orderTabsIntent.putExtras(extras);
            startActivity(orderTabsIntent);
            // This screen closes only after the order screen has started. On
            // ActivityNotFoundException it stays open and shows a toast.
            finish();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    /** The store's menu to browse, without ordering. */
    private void openMenu() {
        try {
            Intent categoryListIntent = new Intent();
            categoryListIntent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_CATEGORY_LIST));
            Bundle extras = new Bundle();
            extras.putParcelable("location.store", store);
            // Browsing only: ordering is off and the menu button is on. This screen stays open
            // underneath.
            extras.putBoolean("is_menu_browsing", true);
            extras.putBoolean("intent_extra_store_has_order_capability", false);
            extras.putBoolean("intent_extra_store_menu_button_available", true);
            categoryListIntent.putExtras(extras);
            startActivity(categoryListIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.unable_to_load_the_activity_error_text), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
