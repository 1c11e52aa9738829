package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.payment.SecureStatusListener;
import com.ce.sdk.services.payment.SecureStatusService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.data.jackson.payment.SecureStatusResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Runs the 3-D Secure check of a card: SecureStatusService sends "extra_request" (a
 * SecureStatusRequest) to the risk URL "extra_payment_secure_url". A passed check ends with
 * RESULT_OK; a failed one shows the error, and closing it ends with RESULT_CANCELED.
 */
public class PaymentWebViewSecureActivity extends AppCompatActivity {

    private SecureStatusService secureStatusService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_progress);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView message = findViewById(R.id.payment_progress_message);
        CommonUtils.setTextViewStyle(getApplicationContext(), message, TextViewUtils.TextViewTypes.LABELS);
        message.setText(R.string.payment_secure_check_message);
        checkSecureStatus();
    }

    private void checkSecureStatus() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (secureStatusService != null) {
                try {
                    secureStatusService.getSecureStatus(getIntent().getStringExtra("extra_payment_secure_url"),
                            (SecureStatusRequest) getIntent().getParcelableExtra("extra_request"));
                } catch (DraviviaException e) {
                    showError(null);
                }
            } else {
                bindService(new Intent(this, SecureStatusService.class), secureStatusConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> cancel(),
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private final ServiceConnection secureStatusConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            secureStatusService = ((LocalBinder<SecureStatusService>) service).getService();
            secureStatusService.setCallback(secureStatusListener);
            checkSecureStatus();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            secureStatusService = null;
        }
    };

    private final SecureStatusListener secureStatusListener = new SecureStatusListener() {
        @Override
        public void onSecureStatusSuccess(SecureStatusResponse secureStatusResponse) {
            setResult(RESULT_OK, new Intent());
            finish();
        }

        @Override
        public void onSecureStatusError(DraviviaException exception) {
            showError(exception.getErrorDescription());
        }
    };

    private void showError(String description) {
        String message = description != null && !description.isEmpty() ? description : getString(R.string.credit_card_secure_error);
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> cancel(),
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (secureStatusService != null) {
            unbindService(secureStatusConnection);
        }
        super.onDestroy();
    }
}
