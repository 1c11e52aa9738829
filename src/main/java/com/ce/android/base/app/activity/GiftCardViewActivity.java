package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * One of the user's gift cards, fetched by its payment instrument id through GiftCardService: its
 * number, type and balance.
 */
public class GiftCardViewActivity extends AppCompatActivity implements GiftCardListener {

    private String paymentInstrumentId;
    private ProgressBar progressBar;
    private TextView numberTextView;
    private TextView typeTextView;
    private TextView balanceTextView;
    private boolean isBound = false;

    private final ServiceConnection giftCardServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            GiftCardService giftCardService = (GiftCardService) ((LocalBinder<?>) service).getService();
            giftCardService.setGiftCardListener(GiftCardViewActivity.this);
            try {
                giftCardService.getMyGiftCard(paymentInstrumentId);
            } catch (DraviviaException e) {
                onGiftCardError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_view);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.gift_card);
        paymentInstrumentId = getIntent().getStringExtra("extra_card_to_view");
        boolean isDefault = getIntent().getBooleanExtra("is_default_gift_card", false);

        progressBar = findViewById(R.id.gift_card_view_progress_bar);
        numberTextView = findViewById(R.id.gift_card_view_number_text_view);
        typeTextView = findViewById(R.id.gift_card_view_type_text_view);
        balanceTextView = findViewById(R.id.gift_card_view_balance_text_view);
        TextView defaultTextView = findViewById(R.id.gift_card_view_default_text_view);
        CommonUtils.setTextViewStyle(this, numberTextView, TextViewUtils.TextViewTypes.CREDIT_CARD_TITLE);
        CommonUtils.setTextViewStyle(this, typeTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(this, balanceTextView, TextViewUtils.TextViewTypes.PRICE);
        CommonUtils.setTextViewStyle(this, defaultTextView, TextViewUtils.TextViewTypes.LABELS);
        defaultTextView.setVisibility(isDefault ? View.VISIBLE : View.GONE);

        if (CommonUtils.isConnectionAvailable(this)) {
            progressBar.setVisibility(View.VISIBLE);
            isBound = bindService(new Intent(this, GiftCardService.class), giftCardServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse response) {
        progressBar.setVisibility(View.GONE);
        numberTextView.setText(response.getCardIdentifier());
        typeTextView.setText(response.getCardType());
        String balance = response.getCardAccountBalance();
        try {
            balance = String.format(CommonUtils.getLocale(), "%.2f", Double.parseDouble(balance));
        } catch (NumberFormatException | NullPointerException e) {
            // Shown as the server wrote it.
        }
        balanceTextView.setText(getString(R.string.gift_card_view_balance_text, balance));
    }

    @Override
    public void onGiftCardError(DraviviaException error) {
        progressBar.setVisibility(View.GONE);
        CommonUtils.displayErrorDialog(getSupportFragmentManager(), error);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            unbindService(giftCardServiceConnection);
            isBound = false;
        }
        super.onDestroy();
    }
}
