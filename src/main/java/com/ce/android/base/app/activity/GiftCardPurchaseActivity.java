package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.AddGiftCardFragmentBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.giftcard.GiftCardPurchaseListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardPurchaseService;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.order.OrderTotal;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Buys a gift card: the amount is paid on OrderPaymentActivity in gift-card mode, then
 * GiftCardPurchaseService issues the card. Opened from the wallet ("is_from_wallet"), it also adds
 * an existing card by its number (AddGiftCardFragmentBottomSheet). RESULT_OK tells the wallet to
 * reload its cards.
 */
public class GiftCardPurchaseActivity extends AppCompatActivity implements GiftCardPurchaseListener,
        AddGiftCardFragmentBottomSheet.GiftCardListener {

    private static final int REQUEST_PAYMENT = 1502;

    private EditText amountEditText;
    private EditText nicknameEditText;
    private ProgressBar progressBar;
    private Button buyButton;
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
        amountEditText = findViewById(R.id.gift_card_purchase_amount_edit_text);
        nicknameEditText = findViewById(R.id.gift_card_purchase_nickname_edit_text);
        progressBar = findViewById(R.id.gift_card_purchase_progress_bar);
        buyButton = findViewById(R.id.gift_card_purchase_buy_button);
        Button existingCardButton = findViewById(R.id.gift_card_purchase_existing_button);
        CommonUtils.setTextViewStyle(this, amountEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(this, nicknameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(this, buyButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(this, existingCardButton, TextViewUtils.TextViewTypes.BUTTON);
        buyButton.setOnClickListener(v -> buyGiftCard());
        existingCardButton.setVisibility(getIntent().getBooleanExtra("is_from_wallet", false) ? View.VISIBLE : View.GONE);
        existingCardButton.setOnClickListener(v -> {
            AddGiftCardFragmentBottomSheet sheet = new AddGiftCardFragmentBottomSheet();
            sheet.setData(getIntent().getBooleanExtra("is_default_gift_card", false), this);
            sheet.show(getSupportFragmentManager(), AddGiftCardFragmentBottomSheet.Companion.getTAG());
        });
        isBound = bindService(new Intent(this, GiftCardPurchaseService.class), purchaseServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /** The amount is paid first; the payment screen hands back the purchase request to send. */
    private void buyGiftCard() {
        double amount;
        try {
            amount = Double.parseDouble(amountEditText.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0; // empty, or not a number (".")
        }
        if (amount <= 0) {
            amountEditText.setError(getString(R.string.gift_card_purchase_amount_error));
            return;
        }
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Store store = orderManager.getSelectedStore() == null ? new Store() : orderManager.getSelectedStore();
        store.setStoreId(appConfigs.getGiftCard().getDefaultLocation());
        orderManager.setSelectedStore(store);
        OrderTotal total = new OrderTotal();
        total.setDisplayTotal(amount);
        total.setTotal((int) (amount * 1000));
        orderManager.setOrderTotal(total);
        orderManager.setMerchantId(appConfigs.getGiftCard().getDefaultMerchant());
        Intent intent = new Intent(this, OrderPaymentActivity.class);
        intent.putExtra("extra_order_authentication_status", true);
        intent.putExtra(OrderPaymentActivity.EXTRA_IS_FROM_GIFT_CARD, true);
        startActivityForResult(intent, REQUEST_PAYMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PAYMENT || resultCode != RESULT_OK || data == null) {
            return;
        }
        Parcelable result = data.getParcelableExtra(OrderPaymentActivity.EXTRA_KEY_REQ_OBJ);
        if (result instanceof GiftCardResponse) { // paid and issued at once
            onGiftCardPurchaseSuccess((GiftCardResponse) result);
        } else if (result instanceof GiftCardPurchaseRequest) {
            GiftCardPurchaseRequest request = (GiftCardPurchaseRequest) result;
            request.setNickname(nicknameEditText.getText().toString().trim());
            request.setDefault(getIntent().getBooleanExtra("is_default_gift_card", false));
            purchase(request);
        }
    }

    /** An existing card, by its number (and code), from AddGiftCardFragmentBottomSheet. */
    @Override
    public void onDoneCardNumber(String cardNo, String cardSecurityCode, boolean isDefault) {
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        GiftCardPurchaseRequest request = new GiftCardPurchaseRequest();
        request.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        Object userDetails = DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
        if (userDetails instanceof UserDetailsResponse) {
            request.setUserId(((UserDetailsResponse) userDetails).getUserId());
        }
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        request.setLocationId(appConfigs.getGiftCard().getDefaultLocation());
        request.setPaymentToken(cardNo);
        request.setCardSecurityCode(cardSecurityCode);
        request.setPaymentType("CARD_NOT_PRESENT");
        request.setSourceType("MOBILE");
        request.setNickname(nicknameEditText.getText().toString().trim());
        request.setLastFour(cardNo.substring(cardNo.length() - 4));
        request.setDefault(isDefault);
        purchase(request);
    }

    /** Sends the request now, or once the service is connected. */
    private void purchase(GiftCardPurchaseRequest request) {
        progressBar.setVisibility(View.VISIBLE);
        buyButton.setEnabled(false);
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
        buyButton.setEnabled(true);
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
        buyButton.setEnabled(true);
        CommonUtils.displayErrorDialog(getSupportFragmentManager(), ex);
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
