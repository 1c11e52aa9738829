package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.payment.PaymentStatusListener;
import com.ce.sdk.services.payment.PaymentStatusService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Waits for the outcome of the payment of "order_id" (a gift card payment's transaction id when
 * "is_gift_card_payment") through PaymentStatusService. It ends with RESULT_OK carrying either
 * "extra_payment_response" (MakePaymentResponse or GiftCardResponse) or
 * "extra_payment_response_error" (DraviviaException).
 */
public class PaymentProcessingActivity extends AppCompatActivity {

    private static final long STATUS_RETRY_DELAY_MS = 2000;
    private static final int MAX_STATUS_REQUESTS = 10;

    private PaymentStatusService paymentStatusService;
    private String orderId;
    private boolean isGiftCardPayment;
    private int statusRequests;
    private boolean isFinished;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_progress);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView message = findViewById(R.id.payment_progress_message);
        CommonUtils.setTextViewStyle(getApplicationContext(), message, TextViewUtils.TextViewTypes.LABELS);
        message.setText(R.string.payment_processing_message);
        orderId = getIntent().getStringExtra("order_id");
        isGiftCardPayment = getIntent().getBooleanExtra("is_gift_card_payment", false);
        bindService(new Intent(this, PaymentStatusService.class), paymentStatusConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection paymentStatusConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            paymentStatusService = ((LocalBinder<PaymentStatusService>) service).getService();
            paymentStatusService.setPaymentStatusListener(paymentStatusListener);
            requestPaymentStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            paymentStatusService = null;
        }
    };

    /**
     * The service may not answer a request, so the status is asked again until it does, a
     * limited number of times.
     */
    private void requestPaymentStatus() {
        if (isFinished || paymentStatusService == null) {
            return;
        }
        if (statusRequests == MAX_STATUS_REQUESTS) {
            finishWithError(new DraviviaException(1003, "PAYMENT_STATUS_UNKNOWN", getString(R.string.payment_processing_no_status)));
            return;
        }
        statusRequests++;
        if (isGiftCardPayment) {
            paymentStatusService.getGiftCardPaymentStatus(orderId);
        } else {
            paymentStatusService.getPaymentStatus(orderId);
        }
        handler.postDelayed(this::requestPaymentStatus, STATUS_RETRY_DELAY_MS);
    }

    private final PaymentStatusListener paymentStatusListener = new PaymentStatusListener() {
        @Override
        public void onPaymentStatusServiceSuccess(Object response) {
            if (isFinished) {
                return;
            }
            isFinished = true;
            Intent result = new Intent();
            result.putExtra("extra_payment_response", (Parcelable) response);
            setResult(RESULT_OK, result);
            finish();
        }

        @Override
        public void onPaymentStatusServiceError(DraviviaException exception) {
            finishWithError(exception);
        }
    };

    private void finishWithError(DraviviaException exception) {
        if (isFinished) {
            return;
        }
        isFinished = true;
        Intent result = new Intent();
        result.putExtra("extra_payment_response_error", exception);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        isFinished = true;
        try {
            unbindService(paymentStatusConnection);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }
}
