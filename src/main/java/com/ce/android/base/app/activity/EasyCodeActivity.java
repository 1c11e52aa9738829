package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.order.EasyOrderListener;
import com.ce.sdk.services.order.EasyOrderService;
import com.ce.sdk.services.order.OrderLocationDetailListener;
import com.ce.sdk.services.order.OrderLocationService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.easyOrder.PreConfigOrderRequest;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Easy order: the user types the code of a preset order, EasyOrderService finds its settings, and
 * the order screen opens with them.
 */
public class EasyCodeActivity extends AppCompatActivity implements EasyOrderListener, OrderLocationDetailListener {

    /** How a preset order's date or time is chosen; the values are the server's. */
    public enum TimeSelection {
        /**
         * Each value is the string compared with the preset's timeSelectionMode.
         */
        FIXED("FIXED"), USER_SELECT("USER_SELECT"), ASAP("ASAP");

        private final String value;

        TimeSelection(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** A preset order's restriction type. */
    public enum OrderRestricMode {
        RESTRICTED_ORDER("RESTRICTED_ORDER");

        private final String value;

        OrderRestricMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private EditText codeEditText;
    private ProgressBar progressBar;
    private EasyOrderService easyOrderService;
    /**
     * True only when both bindService calls returned true.
     */
    private boolean isBound = false;
    private OrderLocationService orderLocationService;
    private PresetOrderConfig presetOrderConfig;

    private final ServiceConnection easyOrderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            easyOrderService = (EasyOrderService) ((LocalBinder<?>) service).getService();
            easyOrderService.setEasyOrderListener(EasyCodeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            easyOrderService = null;
        }
    };

    private final ServiceConnection orderLocationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderLocationService = (OrderLocationService) ((LocalBinder<?>) service).getService();
            orderLocationService.setOrderLocationDetailListener(EasyCodeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderLocationService = null;
        }
    };

    /**
     * The preset's fixed fulfil time ("yyyy-MM-dd'T'HH:mm:ss"), or now when it has none.
     */
    public static Calendar getFormattedTime(PresetOrderConfig presetOrderConfig) {
        Calendar calendar = Calendar.getInstance();
        // With no requested time, or in ASAP mode, the preset's time is now.
        if (presetOrderConfig != null && !CommonUtils.isStringEmpty(presetOrderConfig.getRequestedFulfillTime())
                && !TimeSelection.ASAP.getValue().equals(presetOrderConfig.getTimeSelectionMode())) {
            try {
                // Parsed in the device's default time zone; the string carries no zone.
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
                        .parse(presetOrderConfig.getRequestedFulfillTime());
                if (date != null) {
                    calendar.setTime(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return calendar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_code);
        setTitle(R.string.easy_code_title);
        codeEditText = findViewById(R.id.easy_code_edit_text);
        progressBar = findViewById(R.id.easy_code_progress_bar);
        Button continueButton = findViewById(R.id.easy_code_continue_button);
        CommonUtils.setTextViewStyle(this, codeEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(this, continueButton, TextViewUtils.TextViewTypes.BUTTON);
        continueButton.setOnClickListener(v -> retrieveEasyOrder());
        // Uses & rather than &&, so the second bind is still tried when the first returns false.
        isBound = bindService(new Intent(this, EasyOrderService.class), easyOrderServiceConnection, Context.BIND_AUTO_CREATE)
                & bindService(new Intent(this, OrderLocationService.class), orderLocationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void retrieveEasyOrder() {
        String code = codeEditText.getText().toString().trim();
        // Blank after trimming: an error is shown on the field and nothing is sent.
        if (code.isEmpty()) {
            codeEditText.setError(getString(R.string.easy_code_empty_error));
            return;
        }
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        // A tap before the service connects is ignored without any message.
        if (easyOrderService == null) {
            return;
        }
        CommonUtils.hideSoftKeyboard(this);
        PreConfigOrderRequest request = new PreConfigOrderRequest();
        request.setCode(code);
        // The spinner stays visible until the store lookup succeeds or any step fails.
        progressBar.setVisibility(View.VISIBLE);
        try {
            easyOrderService.retrieveEasyOrder(request);
        } catch (DraviviaException e) {
            onEasyOrderError(e);
        }
    }

    /** Looks up the preset's store; the order screen opens with it. */
    @Override
    public void onEasyOrderRetrieveSuccess(PresetOrderConfig presetOrderConfig) {
        this.presetOrderConfig = presetOrderConfig;
        // The preset and the easy-order flag are stored in OrderManager before the store lookup,
        // and they stay set even if the lookup fails.
        OrderManager.getOrderManagerInstance().setPresetOrderConfig(presetOrderConfig);
        OrderManager.getOrderManagerInstance().setEasyOrder(true);
        try {
            orderLocationService.getOrderLocationsDetail(presetOrderConfig.getLocationId());
        } catch (DraviviaException e) {
            onEasyOrderError(e);
        }
    }

    @Override
    public void onOrderLocationDetailSuccess(Store store) {
        progressBar.setVisibility(View.GONE);
        // An implicit intent; the brand decides which action opens the orders screen.
        Intent orderTabsIntent = new Intent();
        orderTabsIntent.setAction(DraviviaAplication.getDraviviaAplicationInstance().getBrand()
                .getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB));
        // presetOrderConfig was stored when the code was retrieved, before the store lookup
        // started.
        orderTabsIntent.putExtra("easy_order_key", presetOrderConfig);
        orderTabsIntent.putExtra("is_easy_order", true);
        orderTabsIntent.putExtra("location.store", store);
        startActivity(orderTabsIntent);
    }

    @Override
    public void onOrderLocationDetailError(DraviviaException exception) {
        onEasyOrderError(exception);
    }

    @Override
    public void onEasyOrderError(DraviviaException draviviaException) {
        progressBar.setVisibility(View.GONE);
        // The server's error description is shown when it has one; otherwise a generic error is
        // shown.
        if (draviviaException != null && !CommonUtils.isStringEmpty(draviviaException.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both are unbound only when both binds reported success.
        if (isBound) {
            unbindService(easyOrderServiceConnection);
            unbindService(orderLocationServiceConnection);
            isBound = false;
        }
        super.onDestroy();
    }
}
