package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Adds a gift card to the user's wallet by its number and a nickname, through
 * GiftCardPurchaseService; RESULT_OK tells the wallet to reload its cards.
 */
public class GiftCardPurchaseActivity extends AppCompatActivity implements GiftCardPurchaseListener {

    private EditText cardNumberEditText;
    private EditText nicknameEditText;
    private ProgressBar progressBar;
    private Button addButton;
    private GiftCardPurchaseService giftCardPurchaseService;
    private GiftCardPurchaseRequest pendingRequest;
    private boolean isBound = false;

    private final ServiceConnection purchaseServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            giftCardPurchaseService = (GiftCardPurchaseService) ((LocalBinder<?>) service).getService();
            giftCardPurchaseService.setGiftCardPurchaseListener(GiftCardPurchaseActivity.this);
            if (pendingRequest != null) {
                purchase(pendingRequest);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            giftCardPurchaseService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_card_purchase);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.add_new_gift_card);
        cardNumberEditText = findViewById(R.id.gift_card_purchase_number_edit_text);
        nicknameEditText = findViewById(R.id.gift_card_purchase_nickname_edit_text);
        progressBar = findViewById(R.id.gift_card_purchase_progress_bar);
        addButton = findViewById(R.id.gift_card_purchase_add_button);
        CommonUtils.setTextViewStyle(this, cardNumberEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(this, nicknameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(this, addButton, TextViewUtils.TextViewTypes.BUTTON);
        addButton.setOnClickListener(v -> addGiftCard());
        isBound = bindService(new Intent(this, GiftCardPurchaseService.class), purchaseServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void addGiftCard() {
        String cardNumber = cardNumberEditText.getText().toString().replace(" ", "");
        if (cardNumber.isEmpty()) {
            cardNumberEditText.setError(getString(R.string.gift_card_no_invalid));
            return;
        }
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        CommonUtils.hideSoftKeyboard(this);
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        Object userDetails = DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
        if (userDetails instanceof UserDetailsResponse) {
            request.setUserId(((UserDetailsResponse) userDetails).getUserId());
        }
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        if (appConfigs != null && appConfigs.getGiftCard() != null) {
            request.setLocationId(appConfigs.getGiftCard().getDefaultLocation());
        }
        request.setPaymentToken(cardNumber);
        request.setPaymentType("CARD_NOT_PRESENT");
        request.setSourceType("MOBILE");
        request.setNickname(nicknameEditText.getText().toString().trim());
        request.setLastFour(cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber);
        request.setDefault(getIntent().getBooleanExtra("is_default_gift_card", false));
        purchase(request);
    }

    /** Sends the request now, or once the service is connected. */
    private void purchase(GiftCardPurchaseRequest request) {
        progressBar.setVisibility(View.VISIBLE);
        addButton.setEnabled(false);
        if (giftCardPurchaseService == null) {
            pendingRequest = request;
            return;
        }
        pendingRequest = null;
        try {
            giftCardPurchaseService.purchaseGiftCard(request, null);
        } catch (DraviviaException e) {
            onGiftCardPurchaseError(e);
        }
    }

    @Override
    public void onGiftCardPurchaseSuccess(GiftCardResponse response) {
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        if (response != null && response.getPaymentInstrumentId() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    public void onGiftCardPurchaseError(DraviviaException ex) {
        progressBar.setVisibility(View.GONE);
        addButton.setEnabled(true);
        if (ex != null && !CommonUtils.isStringEmpty(ex.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, ex.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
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
            unbindService(purchaseServiceConnection);
            isBound = false;
        }
        super.onDestroy();
    }
}
