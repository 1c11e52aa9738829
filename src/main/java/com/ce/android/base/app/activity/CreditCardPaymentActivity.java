package com.ce.android.base.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.adapters.CardPaymentAdapter;
import com.ce.android.base.app.adapters.CreditCardsPagerAdapter;
import com.ce.android.base.app.fragment.CreditCardAddEditFragmentBottom;
import com.ce.android.base.app.fragment.CreditCardDeleteFragmentBottom;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.services.payment.InitPaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.SecureStatusRequest;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.stripe.android.model.PaymentMethodCreateParams;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import sqip.Card;
import sqip.CardDetails;
import sqip.CardEntry;

public class CreditCardPaymentActivity extends RootActivity implements CreditCardsPagerAdapter.CreditCardActionsListener {
    private static final String TAG = CreditCardPaymentActivity.class.getSimpleName();
    private final static String CLIENT_SECRET_KEY = "clientSecret";
    public static final String EXTRA_PAYMENT_KEY = "extra_payment_key";
    public static final String EXTRA_PAYMENT_LOCATION_ID = "extra_location_id";
    public static final String EXTRA_PAYMENT_URL = "extra_payment_url";
    public static final String EXTRA_PAYMENT_METHOD = "extra_payment_method";
    public static final String EXTRA_REQUEST_CODE = "extra_request_code";
    public static final String EXTRA_SPREEDLY_BROWSER_INFO = "spreedly_browser_info_extra";
    public static final String EXTRA_IS_OTHER_GIFT_CARD = "extra_other_gift_card";
    public static final String EXTRA_PAYMENT_AMOUNT = "extra_amount";
    public static final String EXTRA_DEFAULT_CARD = "extra_default_card";
    public static final String EXTRA_KEY_CARD_TO_VIEW = "extra_card_to_view";
    public static final String KEY_CARD_TO_EDIT = "key_card_to_edit";
    public static final int REQUEST_CODE_ADD_CARD = 1231;
    public static final int REQUEST_CODE_CARD_TYPE_SELECTION = 1232;
    public static final int REQUEST_CODE_ADD_GIFT_CARD = 1233;
    public static final int REQUEST_CODE__CARD_LIST = 1242;
    public static final int REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD = 1252;
    public static final int REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST = 1262;
    public static final int REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION = 1282;
    public static final String EXTRA_PAYMENT_METHOD_VATIV_TYPE = "extra_payment_vantiv_type";
    private static final String KEY_VANTIV_TRANSACTION_URL = "HostedpaymentUrl";
    public static final String EXTRA_PAYMENT_SECURE_ENABLE = "extra_payment_secure_enable";
    public static final String EXTRA_STRIP_ADD_CARD_CLIENT_SECRET = "strip_add_card_client_secret";
    public static final int REQUEST_CODE_ADD_CARD_STRIPE = 1275;
    public static final String EXTRA_PAYMENT_SECURE_URL = "extra_payment_secure_url";
    public static final int REQUEST_CODE_ADD_CARD_CLOVER = 1276;
    public static final int REQUEST_CODE_ADD_CARD_SQUARE = 1272;
    private PaymentService paymentService;
    private RecyclerView recyclerViewCard;
    private List<CreditCard> cardList;
    private CreditCard defaultCreditCard;
    private CardListService cardListService;
    private TextView txtNoCardMsg;
    private boolean isOtherCarsSelected;
    private TextView actionBarTitle;
    private View rootView;
    private String paymentMethod = null;
    private boolean isBackFromCardTypeSelection = false;
    private AddCardService addCardService;
    private CreditCard cardDetails;
    private boolean isSecureEnable = false;
    private Intent secureEnableData = null;
    private String postalCode = null;
    private String isSecureUrl = null;
    private NumberFormat formatter = new DecimalFormat("#0.00");
    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentType = null;
    private CardPaymentAdapter cardAdapter;
    private String realDefaultCardInstrumentId = "";
    private CreditCard selectedCard;
    private MaterialButton btnDone;
    private boolean isCardsAvailable;
    private CardDetails cardResultSquare;
    private TextView textViewSelectCard;
    @Nullable
    private RecaptchaHandle recaptchaHandle;

    /**
     * Removes entries in place from the list it is given, through the iterator, and returns that
     * same list. In gift-card mode it drops entries whose type is exactly "Card" or "Credit Card",
     * ignoring case. Otherwise it drops any type containing "Gift", "gift" or "GIFT". Every card
     * must have a non-null payment type.
     */
    private List<CreditCard> filterCreditCard(List<CreditCard> paymentInstruments){
        Iterator<CreditCard> iter = paymentInstruments.iterator();
        while (iter.hasNext()) {
            CreditCard creditCard = iter.next();
            if (isOtherCarsSelected) {
                if (creditCard.getPaymentType().equalsIgnoreCase("Card") || creditCard.getPaymentType().equalsIgnoreCase("Credit Card")) {
                    iter.remove();
                }
            } else {
                if (creditCard.getPaymentType().contains("Gift") || creditCard.getPaymentType().contains("gift") || creditCard.getPaymentType().contains("GIFT")) {
                    iter.remove();
                }
            }
        }
        return paymentInstruments;
    }

    private CardListListener cardListListener = new CardListListener() {
        @Override
        public void onGetOCardListSuccess(CardListResponse response) {
            Log.d(TAG, "[onGetOCardListSuccess] Received response:" + response);
            stopProgressDialog();
            // A null or empty response still goes through setUpCardListMaterial with an empty
            // list. This clears the adapter and shows the no-cards message.
            if (response != null && response.getPaymentInstruments() != null && !response.getPaymentInstruments().isEmpty()) {
                // filter the cards for credit cards and gift cards
                List<CreditCard> filteredCards = filterCreditCard(response.getPaymentInstruments());
                // If every card is filtered out, isCardsAvailable ends up false through
                // setPagerAdapter.
                setUpCardListMaterial(filteredCards);
            } else {
                setUpCardListMaterial(new ArrayList<>(0));
                // setUpCardListMaterial has already set this from the list size. This line repeats
                // it for the empty case.
                isCardsAvailable = false;
            }
        }

        @Override
        public void onGetCardListError(DraviviaException draviviaException) {
            Log.d(TAG, "[onGetCardListError]Exception Occurred:" + draviviaException);
            stopProgressDialog();
            if (draviviaException != null && draviviaException.getErrorMessage() != null &&
                    !draviviaException.getErrorMessage().equals("") &&
                    draviviaException.getErrorDescription() != null && !draviviaException.getErrorDescription().equals("")) {

                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    };

    private ServiceConnection cardListConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            cardListService = (CardListService) binder.getService();
            if (cardListService != null) {
                cardListService.setCardListListener(cardListListener);
            }
            // The card list is fetched as soon as the service binds, because onCreate's first call
            // had no service and only bound to it.
            getCardsRequestProcess();
        }

        public void onServiceDisconnected(ComponentName className) {
            cardListService = null;
        }
    };

    private InitPaymentListener initPaymentListener = new InitPaymentListener() {
        @Override
        public void onInitPaymentServiceSuccess(InitPaymentResponse response) {
            Log.d(TAG, "Received Payment response:" + response);
            stopProgressDialog();
            // The response attributes choose the add-card flow. A hosted-payment URL leads to the
            // Vantiv web flow, a client secret leads to the Stripe sheet, and anything else is
            // shown as a generic error.
            if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0 && response.getAttributes().containsKey(KEY_VANTIV_TRANSACTION_URL)) {
                String transactionUrl = response.getAttributes().get(KEY_VANTIV_TRANSACTION_URL);
                String vantivType = null;
                // vantivType stays null unless the connector is exactly "vantiv-omni", ignoring
                // case.
                if (response.getAttributes().containsKey("PaymentConnector") && response.getAttributes().get("PaymentConnector") != null && response.getAttributes().get("PaymentConnector").equalsIgnoreCase("vantiv-omni")) {
                    vantivType = response.getAttributes().get("PaymentConnector");
                }
                if (transactionUrl != null && !transactionUrl.equals("")) {
                    // vantiv-omni connectors first show card type selection. When that returns OK,
                    // isBackFromCardTypeSelection is set and this method runs again, so the second
                    // pass goes straight to the web view.
                    if (vantivType != null && vantivType.equals("vantiv-omni") && !isBackFromCardTypeSelection) {
                        openCardTypeSelectionActivity(transactionUrl, vantivType, null, IBrandProperties.PaymentMethod.VANTIV);
                    } else {
                        openVantivAddCardActivity(transactionUrl);
                    }
                } else {
                    Log.d(TAG, "Vantiv Transaction url:" + transactionUrl);
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0 && response.getAttributes().containsKey(CLIENT_SECRET_KEY)) {
                String clientSecret = response.getAttributes().get(CLIENT_SECRET_KEY);
                Intent intent = new Intent(CreditCardPaymentActivity.this, PaymentStripeActivity.class);
                intent.putExtra(EXTRA_STRIP_ADD_CARD_CLIENT_SECRET, clientSecret);
                intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
                startActivityForResult(intent, REQUEST_CODE_ADD_CARD_STRIPE);
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onInitPaymentServiceError(DraviviaException draviviaException) {
            Log.d(TAG, "[onInitPaymentServiceError]Exception Occurred:" + draviviaException);
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    private ServiceConnection addCardConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            addCardService = (AddCardService) binder.getService();
            if (addCardService != null) {
                addCardService.setAddCardListener(addCardListener);
            }
            // cardDetails must already be set before the bind, because this callback sends it
            // straight to the service.
            addCard();
        }

        public void onServiceDisconnected(ComponentName className) {
            addCardService = null;
        }
    };

    private ServiceConnection initPaymentServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocalBinder binder = (LocalBinder) service;
            paymentService = (PaymentService) binder.getService();
            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
            }
            // This retries the init that was waiting for the binding.
            initializePaymentProcess();
        }

        public void onServiceDisconnected(ComponentName className) {
            paymentService = null;
        }
    };

    private final AddCardListener addCardListener = new AddCardListener() {
        @Override
        public void onAddCardSuccess(Boolean isSuccess) {
            stopProgressDialog();
            if (isSuccess) {
                getCardsRequestProcess();
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
            }
        }

        @Override
        public void onAddCardError(DraviviaException draviviaException) {
            stopProgressDialog();
            String errorMsg = getString(R.string.credit_card_add_error);
            if (draviviaException.getErrorDescription(CreditCardPaymentActivity.this) != null && !draviviaException.getErrorDescription(CreditCardPaymentActivity.this).equals("") && !draviviaException.getErrorDescription(CreditCardPaymentActivity.this).equals("ERROR")) {
                errorMsg = draviviaException.getErrorDescription(CreditCardPaymentActivity.this);
            }
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMsg);
        }
    };

    private void openVantivAddCardActivity(String transactionUrl) {
        Intent intent = new Intent(this, PaymentWebViewActivity.class);
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, getIntent().getStringExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE));
        intent.putExtra(EXTRA_PAYMENT_KEY, transactionUrl);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
    }

    private void openCloverAddCardActivity(String transactionUrl) {
        Intent intent = new Intent(this, PaymentWebViewActivity.class);
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, getIntent().getStringExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE));
        intent.putExtra(EXTRA_PAYMENT_URL, transactionUrl);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod);
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        startActivityForResult(intent, REQUEST_CODE_ADD_CARD_CLOVER);

    }

    private void initializePaymentProcess() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
                OrderManager orderManager = OrderManager.getOrderManagerInstance();
                try {
                    showProgressDialog(getString(R.string.prog_title_payment_process));
                    HashMap<String, String> additionAttributes = new HashMap<>();
                    // Stripe receives "mode" = "setup" so the returned client secret is for saving
                    // a card, not for paying. paymentMethod must not be null when this runs.
                    if(paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.STRIPE.name())){
                        additionAttributes.put("mode", "setup");
                    }
                    additionAttributes.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    additionAttributes.put("USER_ID", orderManager.getCustomer().getCustomerId());
                    InitPaymentRequest initPaymentRequest = new InitPaymentRequest(additionAttributes, orderManager.getMerchantId(), orderManager.getSelectedStore().getStoreId(), orderManager.getOrderID());
                    // postalCode is set only after the card type selection screen returns one. It
                    // is sent on every later init call.
                    if(postalCode != null){
                        initPaymentRequest.getAttributes().put("billingZipCode", postalCode);
                    }
                    paymentService.initPaymentOrder(initPaymentRequest);
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                // On the first call, the method only binds to the service. onServiceConnected then
                // calls this method again with the bound service. The same pattern is used in
                // getCardsRequestProcess and addCard.
                bindService(new Intent(this, PaymentService.class), initPaymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeMaterial);
        setContentView(R.layout.activity_credit_card_payment_material);
        paymentMethod = getIntent().getStringExtra(EXTRA_PAYMENT_METHOD);
        initActionBar();
        rootView = findViewById(R.id.activity_payment_cards_list);
        txtNoCardMsg = findViewById(R.id.txt_no_card_msg);
        textViewSelectCard = findViewById(R.id.text_view_activity_card_select);
        // This throws if the activity is started without any extras.
        if (Objects.requireNonNull(getIntent().getExtras()).containsKey("extra_payment_type")) {
            paymentType = (PaymentSelectionBottomSheetFragment.ButtonEvent) Objects.requireNonNull(getIntent().getExtras()).get("extra_payment_type");
        }
        if (Objects.requireNonNull(getIntent().getExtras()).containsKey(EXTRA_DEFAULT_CARD)) {
            selectedCard = (CreditCard) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_DEFAULT_CARD);
        }
        btnDone = findViewById(R.id.btn_done);
        if (paymentType != null) {
            btnDone.setText(R.string.select_payment_method);
        } else {
            btnDone.setText(CommonUtils.getFormattedText(getString(R.string.pay_now) + " - " + getIntent().getStringExtra(EXTRA_PAYMENT_AMOUNT)));
        }
        CommonUtils.setTextViewStyle(getApplicationContext(), btnDone, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getApplicationContext(), txtNoCardMsg, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(getApplicationContext(), textViewSelectCard, TextViewUtils.TextViewTypes.LABELS);
        isOtherCarsSelected = getIntent().getBooleanExtra(EXTRA_IS_OTHER_GIFT_CARD, false);
        isSecureEnable = getIntent().getBooleanExtra(EXTRA_PAYMENT_SECURE_ENABLE, false);
        isSecureUrl = getIntent().getStringExtra(EXTRA_PAYMENT_SECURE_URL);
        if (isOtherCarsSelected) {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.gift_cards_text)));
            textViewSelectCard.setText(getString(R.string.select_gift_card));
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String title = actionBarTitle.getText().toString().toLowerCase();
                actionBarTitle.setText(title);
            }

        } else {
            actionBarTitle.setText(CommonUtils.getFormattedText(getString(R.string.credit_cards)));
            textViewSelectCard.setText(getString(R.string.select_credit_card));
            if (CommonUtils.isGiftCardTitleLowerCaseEnabled()) {
                String title = actionBarTitle.getText().toString().toLowerCase();
                actionBarTitle.setText(title);
            }
        }
        setupViewPagerCardList();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done returns the chosen card to the caller. If 3-D Secure is on, it first goes
                // through the Spreedly browser-info screen or the secure-status web view, and the
                // result comes back through setOnActivityResultsAction.
                if (isCardsAvailable) {
                    if (defaultCreditCard != null) {
                        if (isSecureEnable) {
                            if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
                                Intent spreedly3DSIntent = new Intent(CreditCardPaymentActivity.this, PaymentSpreedly3DSActivity.class);
                                startActivityForResult(spreedly3DSIntent, REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION);
                            } else {
                                if (isOtherCarsSelected) {
                                    // Card-list cards send the expiry unswapped, built as the
                                    // month followed by the year. For example, month 5 and year
                                    // 2026 give "52026", because the month is not zero-padded.
                                    // Gift cards pass the instrument id and credit cards pass the
                                    // payment token.
                                    startSecureStatusActivity(false, defaultCreditCard.getPaymentInstrumentId(), "" + defaultCreditCard.getExpirationMonth() + defaultCreditCard.getExpirationYear());
                                } else {
                                    startSecureStatusActivity(false, defaultCreditCard.getPaymentToken(), "" + defaultCreditCard.getExpirationMonth() + defaultCreditCard.getExpirationYear());
                                }
                            }
                        } else {
                            // The result is written onto the launching intent, so the caller
                            // receives its own extras back along with the card fields.
                            Intent intent = getIntent();
                            // When Moneris has zip-code auth on, it pays with the instrument id
                            // marked as an DraviviaToken. Gift cards also send the instrument
                            // id, and every other case sends the payment token.
                            if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.MONERIS.name()) && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
                                intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
                                intent.putExtra("extra_order_payment_method_type", "DraviviaToken");
                            } else if (isOtherCarsSelected) {
                                intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
                            } else {
                                intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentToken());
                            }
                            intent.putExtra("extra_card_type", defaultCreditCard.getCardType());
                            intent.putExtra("extra_expiration_month", defaultCreditCard.getExpirationMonth());
                            intent.putExtra("extra_expiration_year", defaultCreditCard.getExpirationYear());
                            intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        Toast.makeText(CreditCardPaymentActivity.this, getString(R.string.toast_card_select_to_pay_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.toast_card_no_cards_available_text));
                }
            }
        });
        // With no payment method, the list is only for browsing and Done is hidden. A payment-type
        // selection always shows Done, even without a method.
        if (paymentMethod == null) {
            btnDone.setVisibility(View.GONE);
        }
        if (paymentType != null) {
            btnDone.setVisibility(View.VISIBLE);
        }
        getCardsRequestProcess();

        initRecaptcha();
    }

    private void setupViewPagerCardList() {
        recyclerViewCard = (RecyclerView) findViewById(R.id.recycler_view_card_payment);
        recyclerViewCard.setLayoutManager(new LinearLayoutManager(this));

    }

    private void startSecureStatusActivity(boolean forResult, String token, String expiryDate) {
        SecureStatusRequest secureStatusRequest = new SecureStatusRequest();
        secureStatusRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        secureStatusRequest.setLocationId(getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        secureStatusRequest.setOrderId(OrderManager.getOrderManagerInstance().getOrderID());
        secureStatusRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        secureStatusRequest.setTxnamount(formatter.format(OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        secureStatusRequest.setCardToken(token);
        if (forResult) {
            // Used only for a newly added card, where the expiry string is four characters that
            // get split into halves and swapped. For example "2512" becomes "1225". A string
            // shorter than four characters throws here.
            String reverseDate = expiryDate.substring(2, 4) + expiryDate.substring(0, 2);
            secureStatusRequest.setCardExpiryDate(reverseDate);
        } else {
            secureStatusRequest.setCardExpiryDate(expiryDate);
        }
        Intent intent = new Intent(this, PaymentWebViewSecureActivity.class);
        intent.putExtra(EXTRA_PAYMENT_SECURE_URL, isSecureUrl);
        intent.putExtra("extra_request", secureStatusRequest);
        if (forResult) {
            startActivityForResult(intent, REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD);
        } else {
            startActivityForResult(intent, REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        CommonUtils.announceScreensAccessibility(this, getString(R.string.accessbility_announcement_payment_method));
    }

    private void initActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        actionBarTitle = findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }
        ImageButton btnBack = (ImageButton) findViewById(R.id.action_bar_back_image_button);
        btnBack.setOnClickListener(v -> {
            Intent intent = getIntent();
            // If no card is selected, the result carries an explicit null. Otherwise it passes
            // back the card the caller originally supplied, not the one the user picked here.
            if (defaultCreditCard == null)
                intent.putExtra(EXTRA_DEFAULT_CARD, (Parcelable) null);
            else
                intent.putExtra(EXTRA_DEFAULT_CARD, (CreditCard) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_DEFAULT_CARD));
            intent.putExtra("extra_is_cards_available", isCardsAvailable);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        });
    }

    private void setUpCardListMaterial(List<CreditCard> cardList) {
        this.cardList = cardList;
        setDefaultCard(this.cardList);
        setPagerAdapter(false);
    }

    /**
     * Builds a new adapter on every call. With savePageSelection true, the scroll state saved
     * before the swap is restored, so choosing a card does not jump the list. Otherwise the list
     * scrolls to the default card.
     */
    private void setPagerAdapter(boolean savePageSelection) {
        this.isCardsAvailable = this.cardList.size() > 0;
        // The layout manager state has to be saved before the new adapter replaces the old one.
        Parcelable state = Objects.requireNonNull(recyclerViewCard.getLayoutManager()).onSaveInstanceState();
        cardAdapter = new CardPaymentAdapter(this.cardList, isOtherCarsSelected, CreditCardPaymentActivity.this, realDefaultCardInstrumentId);
        recyclerViewCard.setAdapter(cardAdapter);
        if (isCardsAvailable) {
            if (savePageSelection) {
                recyclerViewCard.getLayoutManager().onRestoreInstanceState(state);
            } else {
                scrollToDefaultCard();
            }
            txtNoCardMsg.setVisibility(View.GONE);
        } else {
            txtNoCardMsg.setVisibility(View.VISIBLE);

        }
    }

    private void scrollToDefaultCard() {
        for (int i = 0; i < this.cardList.size(); i++) {
            if (this.cardList.get(i).getIsDefault()) {
                recyclerViewCard.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Only the card-list binding is released here. unbindService throws if the service was
            // never bound, for example when the activity was offline at start, so the error is
            // logged and ignored.
            unbindService(cardListConnection);
        } catch (Exception e) {
            Log.d(TAG, "Exception Occurred:" + e.getMessage());
        }
        if (this.recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(this, recaptchaHandle);
        }
        super.onDestroy();
    }

    private void getCardsRequestProcess() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (cardListService != null) {
                cardListService.setCardListListener(cardListListener);
                try {
                    showProgressDialog(getCardsRequestProgressTitle());
                    cardListService.getCardList();
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    e.printStackTrace();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                bindService(new Intent(this, CardListService.class), cardListConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private String getCardsRequestProgressTitle() {
        if (isOtherCarsSelected) {
            return getString(R.string.prog_title_get_gift_cards);
        }
        return getString(R.string.prog_title_get_credit_cards);
    }

    private String addCardProgressTitle() {
        if (isOtherCarsSelected) {
            return getString(R.string.prog_title_add_new_gift_card);
        }
        return getString(R.string.prog_title_add_new_credit_card);
    }

    @Override
    public void deleteCreditCard(CreditCard creditCard) {
        Bundle b = new Bundle();
        b.putParcelable(KEY_CARD_TO_EDIT, creditCard);
        b.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
        // Fragment results go to the same handler as activity results, so delete and edit follow
        // the same REQUEST_CODE_ADD_CARD path.
        CreditCardDeleteFragmentBottom creditCardAddEditFragmentBottom = new CreditCardDeleteFragmentBottom((requestCode, resultCode, data) -> {
            setOnActivityResultsAction(requestCode, resultCode, data);
        });
        creditCardAddEditFragmentBottom.setArguments(b);
        creditCardAddEditFragmentBottom.show(getSupportFragmentManager(), "DeleteCardBottomDialog");
    }

    @Override
    public void editCreditCard(CreditCard creditCard, boolean showEdit) {
        if (showEdit) {
            // This compares references, not string contents, so it is true only when both hold the
            // same String object. Otherwise the card is sent to the edit sheet with isDefault
            // false.
            if(creditCard.getPaymentInstrumentId()==realDefaultCardInstrumentId){
                creditCard.setIsDefault(true);
            }else{
                creditCard.setIsDefault(false);
            }
            Bundle b = new Bundle();
            b.putParcelable(KEY_CARD_TO_EDIT, creditCard);
            b.putString(EXTRA_PAYMENT_METHOD, paymentMethod);
            b.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
            CreditCardAddEditFragmentBottom creditCardAddEditFragmentBottom = new CreditCardAddEditFragmentBottom((requestCode, resultCode, data) -> {
                setOnActivityResultsAction(requestCode, resultCode, data);
            });
            creditCardAddEditFragmentBottom.setArguments(b);
            creditCardAddEditFragmentBottom.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
        } else {
            makeAsDefaultCreditCard(creditCard);
        }
    }

    /**
     * Exactly one card in the list ends up default, matched by instrument id ignoring case. The
     * same id must be present on every card.
     */
    private void makeAsDefaultCreditCard(CreditCard creditCard) {
        defaultCreditCard = creditCard;
        creditCard.setIsDefault(true);
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).setIsDefault(creditCard.getPaymentInstrumentId().equalsIgnoreCase(cardList.get(i).getPaymentInstrumentId()));
        }
        setPagerAdapter(true);
    }

    @Override
    public void viewCard(CreditCard creditCard) {
        Intent intent = new Intent(CreditCardPaymentActivity.this, GiftCardViewActivity.class);
        intent.putExtra(EXTRA_KEY_CARD_TO_VIEW, creditCard.getPaymentInstrumentId());
        intent.putExtra("is_default_gift_card", creditCard.getIsDefault());
        startActivity(intent);

    }

    @Override
    public void selectCard(CreditCard creditCard) {
        makeAsDefaultCreditCard(creditCard);

    }

    @Override
    public void addNewCard() {
        if (isOtherCarsSelected) {
            Intent intent = new Intent(this, GiftCardPurchaseActivity.class);
            intent.putExtra("is_from_wallet", true);
            if (defaultCreditCard != null) {
                intent.putExtra("is_default_gift_card", true);
            }
            startActivityForResult(intent, REQUEST_CODE_ADD_GIFT_CARD);
        } else {
            // Each payment method has its own add-card flow. Vantiv and Stripe start with the init
            // call. Square uses its card-entry activity. Clover uses a web view. Any other method
            // opens the add/edit bottom sheet.
            if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.VANTIV.name())) {
                initializePaymentProcess();
                // This is cleared after the init call has been started. Because the response
                // arrives asynchronously, it is false by the time the Vantiv branch reads it.
                isBackFromCardTypeSelection = false;
            } else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name())) {
                Intent intent = new Intent(this, SpreedlyPaymentActivity.class);
                intent.putExtra("extra_html_content", getIntent().getStringExtra(EXTRA_PAYMENT_KEY));
                intent.putExtra("extra_location_id", getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
                startActivityForResult(intent, REQUEST_CODE_ADD_CARD);
            } else if(paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SQUARE.name())) {
                CardEntry.startCardEntryActivity(
                    this,
                    true,
                    REQUEST_CODE_ADD_CARD_SQUARE);
            }
            else if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.STRIPE.name())) {
                initializePaymentProcess();
            } else if(paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.CLOVER.name())) {
                openCloverAddCardActivity(getIntent().getStringExtra(EXTRA_PAYMENT_URL));

            } else {
                Bundle b = new Bundle();
                b.putString(EXTRA_PAYMENT_KEY, getIntent().getStringExtra(EXTRA_PAYMENT_KEY));
                b.putString(EXTRA_PAYMENT_URL, getIntent().getStringExtra(EXTRA_PAYMENT_URL));
                b.putString(EXTRA_PAYMENT_LOCATION_ID, getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
                b.putString(EXTRA_PAYMENT_METHOD, paymentMethod);
                b.putInt(EXTRA_REQUEST_CODE, REQUEST_CODE_ADD_CARD);
                CreditCardAddEditFragmentBottom creditCardAddEditFragmentBottom = new CreditCardAddEditFragmentBottom((requestCode, resultCode, data) -> {
                    setOnActivityResultsAction(requestCode, resultCode, data);
                });
                creditCardAddEditFragmentBottom.setArguments(b);
                creditCardAddEditFragmentBottom.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
            }
        }
    }

    private void setDefaultCard(List<CreditCard> cardList) {
        // Both values are reset before the search. If no card is flagged default, nothing counts
        // as selected, and Done then shows the "select a card" toast.
        realDefaultCardInstrumentId="";
        defaultCreditCard = null;
        if (selectedCard == null) {
            for (int i = 0; i < cardList.size(); i++) {
                if (cardList.get(i).getIsDefault()) {
                    defaultCreditCard = cardList.get(i);
                    realDefaultCardInstrumentId=defaultCreditCard.getPaymentInstrumentId();
                    break;
                }
            }
        } else {
            for (int i = 0; i < this.cardList.size(); i++) {
                if(this.cardList.get(i).getIsDefault()){
                    realDefaultCardInstrumentId=this.cardList.get(i).getPaymentInstrumentId();
                }
                // When the caller passed a preselected card, it overrides the server's default
                // flag. Only the card whose instrument id matches keeps isDefault true, but
                // realDefaultCardInstrumentId still records the server-side default so the adapter
                // can mark it. The loop reads this.cardList, so setUpCardListMaterial must assign
                // the field before calling this method.
                if (Objects.equals(this.cardList.get(i).getPaymentInstrumentId(), selectedCard.getPaymentInstrumentId())) {
                    this.cardList.get(i).setIsDefault(true);
                    defaultCreditCard = this.cardList.get(i);
                } else {
                    this.cardList.get(i).setIsDefault(false);
                }
            }
            // The preselection applies only once. Later reloads, such as after an add or a delete,
            // fall back to the server's default flag.
            selectedCard = null;
        }
    }

    private void openCardTypeSelectionActivity(String transactionUrl, String vantivType, String clientSecret, IBrandProperties.PaymentMethod paymentMethod) {
        Intent intent = new Intent(CreditCardPaymentActivity.this, CardTypeSelectionActivity.class);
        intent.putExtra(EXTRA_PAYMENT_AMOUNT, String.format(Locale.getDefault(), "$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        intent.putExtra(EXTRA_PAYMENT_LOCATION_ID, OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra(EXTRA_PAYMENT_KEY, transactionUrl);
        intent.putExtra(EXTRA_PAYMENT_URL, clientSecret);
        intent.putExtra(EXTRA_PAYMENT_METHOD, paymentMethod.name());
        intent.putExtra(EXTRA_PAYMENT_METHOD_VATIV_TYPE, vantivType);
        startActivityForResult(intent, REQUEST_CODE_CARD_TYPE_SELECTION);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setOnActivityResultsAction(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setOnActivityResultsAction(int requestCode, int resultCode, Intent data) {
        // The layout is always made visible again here. Only a successful card type selection
        // hides it, while the payment init runs.
        setLayoutVisibility(true);
        // For the card-list result, only the default card is updated, and the list is not
        // reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE__CARD_LIST) {
            defaultCreditCard = (CreditCard) data.getParcelableExtra("get_add_card_default_object");
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_CARD) {
            if (data != null) {
                // A delete reloads the list and shows a success message. This message uses the
                // custom-error dialog type.
                if (data.getBooleanExtra("credit_card_deleted_key", false)) {
                    getCardsRequestProcess();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.card_delete_success_message));
                } else {
                    // The Spreedly branch is taken when the save flag is true or missing.
                    // Otherwise, with secure mode on, the result is held until the secure-status
                    // check finishes.
                    if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.SPREEDLY.name()) && data.getBooleanExtra("extra_is_save_card", true)) {
                        data.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                        data.putExtra("extra_is_auto_pay", true);
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (isSecureEnable) {
                        secureEnableData = data;
                        startSecureStatusActivity(true, data.getStringExtra("extra_order_card_token"), data.getStringExtra("extra_order_exp_date"));
                    } else {
                        data.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                        data.putExtra("extra_is_auto_pay", true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            } else {
                // A null data with RESULT_OK is treated as a change to the saved cards, so the
                // list is reloaded.
                getCardsRequestProcess();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_GIFT_CARD) {
            getCardsRequestProcess();

        } else if (requestCode == REQUEST_CODE_CARD_TYPE_SELECTION) {
            if (resultCode == RESULT_OK) {
                setLayoutVisibility(false);
                // data is not null-checked in this branch.
                if (data.hasExtra("postal_code")) {
                    postalCode = data.getStringExtra("postal_code");
                }
                isBackFromCardTypeSelection = true;
                initializePaymentProcess();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SECURE_STATUS_FROM_NEW_CARD) {
            // secureEnableData is the add-card result saved when the secure check was started. It
            // is returned with the risk transaction id attached. The extra put on data here is not
            // part of the returned intent.
            secureEnableData.putExtra("riskTransactionId", data.getStringExtra("riskTransactionId"));
            secureEnableData.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
            data.putExtra("extra_is_auto_pay", true);
            setResult(RESULT_OK, secureEnableData);
            finish();
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SECURE_STATUS_FROM_CARD_LIST) {
            Intent intent = getIntent();
            if (paymentMethod.equalsIgnoreCase(IBrandProperties.PaymentMethod.MONERIS.name()) && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isZipCodeAuthEnabledOnPayment()) {
                intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
                intent.putExtra("extra_order_payment_method_type", "DraviviaToken");
            } else {
                intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentToken());
            }
            intent.putExtra("extra_card_type", defaultCreditCard.getCardType());
            intent.putExtra("extra_expiration_month", defaultCreditCard.getExpirationMonth());
            intent.putExtra("extra_expiration_year", defaultCreditCard.getExpirationYear());
            intent.putExtra("riskTransactionId", data.getStringExtra("riskTransactionId"));
            intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
            // Only intent is passed to setResult, so the auto-pay flag put on data does not reach
            // the caller.
            data.putExtra("extra_is_auto_pay", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_CARD_SQUARE) {
            // If the user saves the Square card, it goes to the add-card service. Otherwise its
            // nonce is returned for a one-time payment.
            CardEntry.handleActivityResult(data, result -> {
                if (result.isSuccess()) {
                    cardResultSquare = result.getSuccessValue();
                    final AlertDialog alertDialog =
                            new AlertDialog.Builder(CreditCardPaymentActivity.this)
                                    .setMessage(getString(R.string.card_save_confirmation_message))
                                    .setCancelable(false)
                                    .setPositiveButton(
                                            getString(R.string.card_save_confirmation_yes_button_caption),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    cardDetails = getSquareCreditCard();
                                                    addCard();
                                                }
                                            })
                                    .setNegativeButton(
                                            getString(R.string.card_save_confirmation_no_button_caption),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    proceedToSquareOneTimePayment();
                                                }
                                            })
                                    .create();
                    alertDialog.show();
                    // Button colours can only be set after show(), because the buttons do not
                    // exist before that.
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.squre_payment_add_card_to_wallet_popup_button_text_color));
                }else if(result.isCanceled()){
                    Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG).show();
                }
            });
        } else if(requestCode == REQUEST_CODE_ADD_CARD_STRIPE) {
            if(resultCode == RESULT_OK) {
                // When the user chooses to save, the add-card call runs and a successful add
                // reloads the list. Otherwise the Stripe create params go straight back to the
                // caller.
                boolean saveTheCard = data.getBooleanExtra("save_the_card_key", false);
                cardDetails = data.getParcelableExtra("card_details_extra");
                if(saveTheCard) {
                    addCard();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("payment_method_create_param", (PaymentMethodCreateParams) data.getParcelableExtra("payment_method_create_param"));
                    intent.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel from the back button is silent. Other cancels show the Stripe error
                // message, or a generic error whose retry starts the add flow again.
                if (!data.getBooleanExtra("cancel_by_back_press_key", false)) {
                    String errorMessage = data.getStringExtra("stripe_error_message");
                    if (errorMessage != null && !errorMessage.isEmpty()) {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
                    } else {
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (ButtonEvent, dialogType) -> {
                            if (ButtonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                                addNewCard();
                            }
                        }, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, getString(R.string.custom_dialog_alert_default_error_message_text));
                    }
                }
            }
        } else if(requestCode == REQUEST_CODE_ADD_CARD_CLOVER) {
            if(resultCode == RESULT_OK) {
                boolean saveTheCard = data.getBooleanExtra("save_the_card_key", false);
                cardDetails = data.getParcelableExtra("card_details_extra");
                if(saveTheCard) {
                    addCard();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("extra_order_card_token",  cardDetails.getPaymentToken());
                    intent.putExtra("extra_is_onetime_payment", true);
                    intent.putExtra("extra_expiration_year", cardDetails.getExpirationYear());
                    intent.putExtra("extra_expiration_month", cardDetails.getExpirationMonth());
                    intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                    intent.putExtra("extra_is_auto_pay", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // data must not be null here. The same back-press rule applies as for Stripe.
                if (!data.getBooleanExtra("cancel_by_back_press_key", false))
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), (ButtonEvent, dialogType) -> {
                        if (ButtonEvent == CustomAlertDialog.ButtonEvent.RETRY) {
                            addNewCard();
                        }
                    }, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, getString(R.string.custom_dialog_alert_default_error_message_text));
            }
        } else if (requestCode == REQUEST_CODE_SPREEDLY_3DS_BROWSER_INFORMATION) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                // Gift cards return the instrument id and credit cards return the payment token. A
                // selected card must exist here, which the Done button guarantees.
                if(isOtherCarsSelected) {
                    intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentInstrumentId());
                }else{
                    intent.putExtra("extra_order_card_token", defaultCreditCard.getPaymentToken());
                }
                intent.putExtra("extra_card_type", defaultCreditCard.getCardType());
                intent.putExtra("extra_expiration_month", defaultCreditCard.getExpirationMonth());
                intent.putExtra("extra_expiration_year", defaultCreditCard.getExpirationYear());
                intent.putExtra(EXTRA_SPREEDLY_BROWSER_INFO, data.getStringExtra(PaymentSpreedly3DSActivity.Companion.getEXTRA_SPREEDLY_BROWSER_INFO()));
                intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = getIntent();
                if (defaultCreditCard == null)
                    intent.putExtra(EXTRA_DEFAULT_CARD, (Parcelable) null);
                else
                    intent.putExtra(EXTRA_DEFAULT_CARD, (CreditCard) Objects.requireNonNull(getIntent().getExtras()).get(EXTRA_DEFAULT_CARD));
                intent.putExtra("extra_is_cards_available", isCardsAvailable);
                setResult(Activity.RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    /**
     * Returns the Square nonce and card fields for a single payment without saving the card.
     * cardResultSquare must already be set.
     */
    private void proceedToSquareOneTimePayment() {
        Intent intent = new Intent();
        intent.putExtra("extra_order_card_token", cardResultSquare.getNonce());
        intent.putExtra("extra_is_onetime_payment", true);
        intent.putExtra("extra_expiration_year", cardResultSquare.getCard().getExpirationYear());
        intent.putExtra("extra_expiration_month", cardResultSquare.getCard().getExpirationMonth());
        intent.putExtra("extra_order_payment_zip_code", cardResultSquare.getCard().getPostalCode());
        intent.putExtra("extra_card_type", cardResultSquare.getCard().getBrand().name());
        intent.putExtra(EXTRA_DEFAULT_CARD, defaultCreditCard);
        intent.putExtra("extra_is_auto_pay", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds a wallet card from the Square result. The nonce becomes the payment token, and the
     * card is marked default with a fixed nickname.
     */
    private CreditCard getSquareCreditCard(){
        Card card = cardResultSquare.getCard();
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setPaymentToken(cardResultSquare.getNonce());
        creditCard.setLastFour(card.getLastFourDigits());
        creditCard.setExpirationMonth(card.getExpirationMonth());
        creditCard.setExpirationYear(card.getExpirationYear());
        creditCard.setZipCode(card.getPostalCode());
        creditCard.setNickname("xxxx");
        creditCard.setIsDefault(true);
        creditCard.setLocationId(getIntent().getStringExtra(EXTRA_PAYMENT_LOCATION_ID));
        return creditCard;
    }


    /**
     * When a reCAPTCHA handle exists, the add runs inside the token callback. Otherwise it is sent
     * with a null token. The handle is set asynchronously, so an add made before initialisation
     * finishes goes without a token.
     */
    private void addCard() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (addCardService != null) {
                showProgressDialog(addCardProgressTitle());
                if (this.recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                        try {
                            addCardService.addCard(cardDetails,token);
                        } catch (DraviviaException e) {
                            stopProgressDialog();
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                        }
                    });
                }else {
                    try {
                        addCardService.addCard(cardDetails,null);
                    } catch (DraviviaException e) {
                        stopProgressDialog();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            } else {
                bindService(new Intent(this, AddCardService.class), addCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            // A progress dialog may already be open from an earlier step, so it is closed before
            // the offline alert is shown.
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private void setLayoutVisibility(boolean isVisible) {

        if (rootView != null)
            rootView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private void showProgressDialog(String progressTitle) {
        showCustomProgressDialog(progressTitle);
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(this);
    }

    /**
     * Back skips the result extras that the action-bar back button sets, so the caller gets the
     * default cancel result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(this);
    }

    private void initRecaptcha() {
        Recaptcha recaptchaKey = AppConfigs.getRecaptcha();
        // Captcha is set up only when the config is active, has a non-empty key id, and is enabled
        // for payment.
        if (recaptchaKey != null && recaptchaKey.getIsActive() && recaptchaKey.getKeyId() != null  && !recaptchaKey.getKeyId().isEmpty() && recaptchaKey.getEnableFor() != null && recaptchaKey.getEnableFor().isPayment()) {
            CaptchaManager.initCaptcha(this,recaptchaKey.getKeyId(),recaptchaHandle -> {
                this.recaptchaHandle = recaptchaHandle;
            });
        }
    }

    @Override
    public void smoothScroll(int position) {
    }

}
