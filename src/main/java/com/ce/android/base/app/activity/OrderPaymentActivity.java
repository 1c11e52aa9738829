package com.ce.android.base.app.activity;

import android.app.ActionBar;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.FacebookEventManager;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaListener;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.android.base.app.util.payment.googlepay.PaymentsUtil;
import com.ce.sdk.services.giftcard.GiftCardListener;
import com.ce.sdk.services.giftcard.GiftCardPurchaseRequest;
import com.ce.sdk.services.giftcard.GiftCardResponse;
import com.ce.sdk.services.giftcard.GiftCardService;
import com.ce.sdk.services.order.CreateOrderService;
import com.ce.sdk.services.order.OrderCreationListener;
import com.ce.sdk.services.payment.InitPaymentListener;
import com.ce.sdk.services.payment.MakePaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.services.payment.PreparePaymentGiftCardListener;
import com.ce.sdk.services.payment.PreparePaymentListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.recaptcha.RecaptchaHandle;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.dravivia.sdk.data.jackson.order.Order;
import com.dravivia.sdk.data.jackson.order.easyOrder.PresetOrderConfig;
import com.dravivia.sdk.data.jackson.payment.ExternalStatuses;
import com.dravivia.sdk.data.jackson.payment.GiftCardPreparePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.data.jackson.payment.MakePaymentRequest;
import com.dravivia.sdk.data.jackson.payment.MakePaymentResponse;
import com.dravivia.sdk.data.jackson.payment.PaymentConfig;
import com.dravivia.sdk.data.jackson.payment.PaymentMode;
import com.dravivia.sdk.data.jackson.payment.PaymentType;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.stripe.android.PaymentConfiguration;
import com.stripe.android.googlepaylauncher.GooglePayEnvironment;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.payments.paymentlauncher.PaymentLauncher;
import com.stripe.android.payments.paymentlauncher.PaymentResult;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.json.JSONObject;

import sqip.CardDetails;
import sqip.CardEntry;

/**
 * Also receives GiftCardService callbacks, onGiftCardSuccess and onGiftCardError, which both
 * continue into validateEmailAndPhoneNumber, and Google API connection failures, which are only
 * logged.
 */
public class OrderPaymentActivity extends RootActivity implements GoogleApiClient.OnConnectionFailedListener, GiftCardListener {
    private static final String TAG = "OrderPaymentActivity";

    /**
     * Keys for extras in the intents this screen reads and returns. startPayment reads the card
     * fields (token, type, expiry, zip, nickname, save and one-time flags) from the result of a
     * card-entry screen; onCreate reads the gift-card and review flags; the status keys carry
     * results to and from PaymentProcessingActivity and back to the caller.
     */
    public static final String EXTRA_CARD_TYPE = "extra_card_type";
    /**
     * Key for the full 3DS challenge URL handed to PaymentSpreedly3DSActivity;
     * processMakePaymentSuccessData shows how the URL is put together.
     */
    public static final String EXTRA_CHALLENGE_URL = "challenge URL extra";
    public static final String EXTRA_EXPIRATION_MONTH = "extra_expiration_month";
    public static final String EXTRA_EXPIRATION_YEAR = "extra_expiration_year";
    /**
     * When this extra is true, onCreate forces a pickup order type and every payment entry point
     * hands its token to navigateToGiftCardView instead of paying an order.
     */
    public static final String EXTRA_IS_FROM_GIFT_CARD = "is_from_gift_card";
    /**
     * Set by the caller after a gift-card top-up; the init-payment listener then pays straight
     * away with the gift card when coming from review, or shows the gift-card confirmation alert.
     */
    public static final String EXTRA_IS_FROM_GIFT_CARD_SUCCESS = "is_from_gift_card_success";
    public static final String EXTRA_IS_ONETIME_PAYMENT = "extra_is_onetime_payment";
    public static final String EXTRA_IS_SAVE_CARD = "extra_is_save_card";
    /**
     * Result extra carrying a GiftCardPurchaseRequest (from navigateToGiftCardView) or a
     * GiftCardResponse (from the processing screen) back to the caller with RESULT_OK.
     */
    public static final String EXTRA_KEY_REQ_OBJ = "purchase_card_req_obj";
    public static final String EXTRA_NICK_NAME_CARD = "extra_nick_name";
    /**
     * Boolean returned to the caller in both the RESULT_OK and the RESULT_CANCELED result intents,
     * copied from isPaymentSuccessful.
     */
    public static final String EXTRA_ORDER_PAYMENT_STATUS = "extra_order_payment_status";
    public static final String EXTRA_PAYMENT_CARD_EXP_DATE = "extra_order_exp_date";
    public static final String EXTRA_PAYMENT_CARD_TOKEN = "extra_order_card_token";
    public static final String EXTRA_PAYMENT_METHOD_TYPE = "extra_order_payment_method_type";
    /**
     * Extras that PaymentProcessingActivity's result may hold: a Parcelable response or a
     * Serializable DraviviaException; onActivityResult checks the response key first and only then
     * the error key.
     */
    public static final String EXTRA_PAYMENT_STATUS_ERROR = "extra_payment_response_error";
    public static final String EXTRA_PAYMENT_STATUS_RESPONSE = "extra_payment_response";
    public static final String EXTRA_PAYMENT_ZIP_CODE = "extra_order_payment_zip_code";
    public static final String GIFT_CARD_IDENTIFIER = "gift_card_identifier";
    /**
     * Attribute key in the InitPaymentResponse holding the hosted card page URL used by the CLOVER
     * gateway path.
     */
    public static final String KEY_CLOVER_TRANSACTION_URL = "hostedPaymentUrl";

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each value
     * must stay distinct from the others in this block.
     */
    private static final int ORDER_STATUS_REQUEST = 9090;
    /**
     * Results under this code reach an empty branch in onActivityResult.
     */
    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE = 1025;
    private static final int LOAD_PAYMENT_DATA_GOOGLE_PAY_BRAINTREE_REQUEST_CODE = 1026;
    private static final int REQUEST_CODE_GUEST_CHECKOUT_SQUARE = 1027;
    private static final int REQUEST_CODE_BRAIN_TREE = 27246;
    private static final int REQUEST_CODE_OTHER = 27247;
    /**
     * No branch in onActivityResult names this code, so its results land in the final else branch
     * together with any other unmatched code.
     */
    private static final int CARD_TYPE_SELECTION_REQUEST_CODE = 1007;
    /**
     * After the 3DS challenge screen returns, with any result code, the order goes on to
     * PaymentProcessingActivity.
     */
    private static final int REQUEST_SPREEDLY_3DS_CHALLENGE = 1028;

    /**
     * Keys into InitPaymentResponse.getAttributes(). Values are cast to String, and the Google Pay
     * flag is parsed with Boolean.parseBoolean, so only a case-insensitive "true" enables it,
     * while null or any other text leaves it false.
     */
    private static final String KEY_BRAIN_TREE_CLIENT_TOKEN = "CLIENT_TOKEN";
    private static final String KEY_ANDROID_PAY = "androidpayenabled";

    /******* MONERIS keys ***********/
    private static final String KEY_MORERIS_PUBLIC_KEY = "profileid";
    /**
     * Read only by processHeartLandAuthentication, which keeps the value for the HEARTLAND
     * card-entry screen.
     */
    private static final String KEY_HEARTLAND_PUBLIC_KEY = "publickey";
    /**
     * Hosted page URL for MONERIS, passed on as the url argument of openPaymentActivity.
     */
    private static final String KEY_MORERIS_URL = "url";

    /******* VANTIV keys ***********/
    public static final String KEY_VANTIV_TRANSACTION_URL = "HostedpaymentUrl";

    /******* RISK keys ***********/
    private static final String KEY_RISK_ENABLED = "RISK_ENABLED";
    /**
     * MONERIS turns on 3DS only when the RISK_ENABLED attribute parses as true and this strategy
     * attribute equals "3DS" ignoring case; the 3DS URL then comes from the RISK_URL attribute.
     */
    private static final String KEY_RISK_STRATEGY = "RISK_STRATEGY";
    /**
     * SPREEDLY's 3DS switch, parsed into is3DSecureEnable; when true, the browser info from the
     * card screen is attached to the payment request.
     */
    private static final String KEY_SPREEDLY_3DS_ENABLED = "ENABLED_3DS2";
    /**
     * SPREEDLY card form HTML; procesSspreedlyAuthentication requires this attribute to be present
     * and non-null, otherwise it shows the generic error.
     */
    public static final String KEY_SPREEDLY_HTML_CONTENT = "hostedPaymentPageHtml";

    /**
     * vantivConnectorType is set only when this attribute equals the omni value ignoring case;
     * otherwise it stays null and is forwarded as null.
     */
    public static final String PAYMENT_CONNECTOR_KEY = "PaymentConnector";
    public static final String PAYMENT_CONNECTOR_VANTIV_OMNI_KEY = "vantiv-omni";
    /**
     * SPREEDLY gateway merchant id, appended to the 3DS challenge URL as the environmentkey
     * parameter.
     */
    private static final String KEY_SPREEDLY_GATWAY_MERCHANT_ID = "gatewayMerchantId";

    private static final String KEY_GOOGLE_PAY_MERCHANT_ID = "gatewayMerchantId";
    /**
     * When an init response carries this attribute with a non-null value, the value replaces
     * CURRENCY_CODE.
     */
    private static final String CURRENCY_CODE_KEY = "currencycode";
    /**
     * The request code to identify the result of the order authentication activity
     */
    private static final int ORDER_AUTH_REQ_CODE = 8989;
    /**
     * Starts as the brand's default currency and is replaced in initPaymentListener whenever the
     * init response has a non-null currencycode attribute.
     */
    private String CURRENCY_CODE = DraviviaAplication.getDraviviaAplicationInstance().getBrand().getDefaultCurrencyCode();

    /**
     * Attribute in prepare-payment responses holding the payment intent client secret that the
     * Stripe launchers need; when it is missing the payment_intent_error dialog is shown instead.
     */
    public static final String CLIENT_SECRET_KEY = "clientSecret";


    /**
     * Order type used to pick the matching PaymentConfig and to decide the delivery or pickup
     * fields of the payment request; copied from OrderManager in onCreate and forced to pickup for
     * gift-card purchases.
     */
    private OrdersBaseFragment.OrderType orderType;
    /**
     * Reported to the caller in every result intent; set after login, after the gift-card lookup
     * either way, or when a default gift card was already known.
     */
    private boolean isAuthenticated = false;
    /**
     * Becomes true only after a response with ORDER_SUCCESS or PAYMENT_SUCCESS.
     */
    private boolean isPaymentSuccessful = false;
    /**
     * Null until paymentServiceConnection connects and again after it disconnects; callers that
     * find it null bind the service instead of calling it.
     */
    private PaymentService paymentService = null;

    private CreateOrderService updateOrderService = null;
    private GiftCardService giftCardService;

    /**
     * Failure flags for the retry dialog: each is set when its step fails and cleared when that
     * step succeeds, and a RETRY on the generic error checks them in the order init, update order,
     * make payment, prepare payment, so the first flag still set wins.
     */
    private boolean isUpdateOrderError = false;
    private boolean isCreditBalanceError=false;
    private boolean isInitPaymentError = false;
    private boolean isMakePaymentError = false;
    private boolean isPreparePaymentError=false;

    /**
     * Passed as the boolean argument of PaymentService.preparePayment; the Google Pay branches set
     * it true when an authentication session exists and false for guests, and the card path in
     * startPayment sets it false.
     */
    private boolean makePreparePaymentForGooglePay=false;
    /**
     * Default payment token written by initializeMakePaymentOrderRequest; callers with a card
     * token overwrite it afterwards, and the no-argument makeOrderPayment sends it as is.
     */
    private String paymentNonce = null;
    private boolean isOneTimePayment = false;
    private boolean isFromGiftCard;
    private String giftCardIdentifier;
    private String brainTreeClientToken = null;
    /**
     * Parsed from the androidpayenabled attribute by the gateway handlers; it picks between the
     * method sheet with and without Google Pay and, together with isAndroidPaySelected, makes
     * MONERIS and SPREEDLY requests use the GOOGLE_PAY type.
     */
    private boolean isAndroidPayEnable = false;
    /**
     * Marks a Stripe Google Pay attempt; the prepare-payment listeners check it after the
     * guest-card flag and clear it once the Google Pay sheet has been presented.
     */
    private boolean isStripeGooglePayPayment=false;
    /**
     * Written by the GooglePayLauncher readiness callback; stays false until that callback has
     * fired.
     */
    private boolean isReadyToShowGooglePayInStripPayment=false;
    /**
     * Set asynchronously by initRecaptcha; while it is null, payment calls go out with a null
     * captcha token.
     */
    private RecaptchaHandle recaptchaHandle;

    /**
     * 3DS settings from the init response (MONERIS risk attributes or the SPREEDLY 3DS attribute),
     * forwarded to the card-entry and review screens as extra_payment_secure_enable and
     * extra_payment_secure_url.
     */
    private boolean is3DSecureEnable = false;
    private String is3DSecureUrl = null;
    /**
     * Read from EXTRA_IS_FROM_GIFT_CARD_SUCCESS in onCreate; consulted only in the init-payment
     * listener.
     */
    private boolean isFromGiftCardTopUpSuccess;
    /**
     * Selection flags read by initializeMakePaymentOrderRequest to pick the payment type; that
     * method resets the gift-card, other-card and pay-later flags after reading them, so each of
     * those applies to a single built request.
     */
    private boolean isGiftCardSelected;
    private boolean isOtherCarsSelected;
    private boolean isAndroidPaySelected = false;
    private boolean isBrainTreePaySelected = false;
    private boolean isPayLaterSelected;
    /**
     * Payment configuration for the current order type: chosen from the init response's list, or
     * for guests read from the extra_payment_config extra; its first payment mode drives
     * NO_PAYMENT and pay-in-store handling.
     */
    private PaymentConfig paymentConfig = null;
    /**
     * The last intent given to startPayment; paymentServiceConnection replays it for guests once
     * the service is bound.
     */
    private Intent guestIntent;
    private DraviviaAplication draviviaAplication = DraviviaAplication.getDraviviaAplicationInstance();
    /**
     * Review-flow inputs from the launching intent; missing extras read as false and null.
     */
    private Boolean isFromReview = false;
    /**
     * Button chosen on the review screen (pay in store, Google Pay or card); replayed once payment
     * setup or the service binding completes.
     */
    private PaymentSelectionBottomSheetFragment.ButtonEvent paymentTypeFromReview;
    private Boolean isGuest = false;
    /**
     * Non-null only when the launching intent has location.store; card choices then go to
     * OrderReviewActivity instead of a card-entry screen.
     */
    private Store store;
    /**
     * Hosted page URL read from the CLOVER init attributes; openCloverActivity refuses a null or
     * empty value.
     */
    private String cloverHostedURL;
    private PaymentLauncher paymentLauncher;
    private GooglePayLauncher googlePayLauncher;

    /**
     * Billing postal code taken from the last startPayment intent; sent as billing zip in the init
     * request when non-null and forwarded to the review and web card screens.
     */
    private String postalCode = null;

    /**
     * Card details for a guest Stripe payment, used to confirm the payment intent once the prepare
     * step returns a client secret.
     */
    private PaymentMethodCreateParams paymentMethodCreateParams=null;
    /**
     * Set by onPaymentResult so the unmatched-code branch of onActivityResult keeps the screen
     * open for Stripe instead of closing it.
     */
    private boolean isStripePaymentResultTriggered = false;
    /**
     * True when the card screen returned payment_method_create_param, which routes the
     * prepare-payment success to PaymentLauncher.confirm.
     */
    private boolean isStripGuestsPayment;
    /**
     * Token for the prepare-payment request: a saved card token, or the literal "ONE_TIME_PAYMENT"
     * for guest cards and Google Pay; cleared when a prepare step succeeds.
     */
    private String stripePaymentToken = null;
    /**
     * Transaction id from the gift-card prepare response; used instead of the order id when
     * opening the processing screen for gift-card purchases.
     */
    private String draviviaTxId;
    /**
     * True only when user details had non-blank first name, last name and phone; decides between
     * the logged-in path and the guest or login path in initPaymentConfigs.
     */
    private boolean isUserDetailsFetched;
    private UserManagementService userManagementService;


    // Spreedly
    private String spreedlyHtmlContent;
    /**
     * Browser info from the card screen, attached as BROWSER_INFO on SPREEDLY requests when 3DS is
     * on.
     */
    private String spreedly3DSBrowserInfo;

    // Heartland
    private String heartLandPublicKey;

    // Moneris
    private String monerisPublicKey;
    private String monerisUrl;

    // Vantiv
    private String vantivTransactionId;
    /**
     * Null unless the connector attribute names the omni connector; passed through
     * openVantivActivity as its second argument.
     */
    private String vantivConnectorType;

    /**
     * SPREEDLY merchant id from the init response; used only when building the 3DS challenge URL.
     */
    private String gatewayMerchantId;
    /**
     * Copied into the brand's Google Pay environment by sendPaymentRequestAndroidPayNative.
     */
    private String googlePayMerchantId;

    private PaymentsClient googlePaymentsClient;
    /**
     * Card result from the Square card entry for guests; cleared after either make-payment
     * outcome, and when still non-null at service connection it triggers guestSquarePayment.
     */
    private CardDetails guestCardResultSquare = null;

    /**
     * Make-payment results: both outcomes clear the pending Square card and the progress dialog
     * before handing the response or error on.
     */
    private final MakePaymentListener makePaymentListener = new MakePaymentListener() {

        @Override
        public void onMakePaymentServiceSuccess(MakePaymentResponse response) {
            Log.d(TAG, "Received Make Payment response:" + response);
            // Clearing the flag keeps a later generic-error retry from rerunning this payment.
            isMakePaymentError = false;
            guestCardResultSquare = null;
            stopProgressDialog();
            processMakePaymentSuccessData(response);
        }

        @Override
        public void onMakePaymentServiceError(DraviviaException error) {
            Log.d(TAG, "[onMakePaymentServiceError]Exception Occurred:" + error);
            // With this flag set, RETRY on the generic dialog pays again, directly for NO_PAYMENT
            // mode or by reopening the method choice otherwise.
            isMakePaymentError = true;
            guestCardResultSquare = null;
            stopProgressDialog();
            processMakePaymentErrorsData(error);
        }
    };

    /**
     * Prepare-payment results pick one of three continuations: a guest Stripe card confirms the
     * payment intent, a Stripe Google Pay attempt presents the wallet sheet, and anything else
     * goes to the processing screen with the order id.
     */
    private final PreparePaymentListener preparePaymentListener=new PreparePaymentListener() {
        @Override
        public void onPreparePaymentServiceSuccess(MakePaymentResponse response) {
            isPreparePaymentError = false;
            // The prepared token is consumed here; another prepare needs a fresh token from
            // startPayment or a Google Pay selection.
            stripePaymentToken = null;
            // The guest-card check comes first, so a guest card wins if both Stripe flags are set.
            if(isStripGuestsPayment){
                // The client secret from the response attributes; without it the payment cannot be
                // confirmed and a CUSTOM_ERROR dialog is shown, whose OK closes the screen.
                String orderPaymentId = (String) response.getAttributes().get(CLIENT_SECRET_KEY);
                if (orderPaymentId != null) {
                    ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(paymentMethodCreateParams, orderPaymentId);
                    paymentLauncher.confirm(params);
                }
                else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else if(isStripeGooglePayPayment){
                String orderPaymentId = (String) response.getAttributes().get(CLIENT_SECRET_KEY);
                if (orderPaymentId != null) {
                    googlePayLauncher.presentForPaymentIntent(orderPaymentId);
                    // Cleared so the next prepare success takes the processing-screen branch.
                    isStripeGooglePayPayment=false;
                }
                else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else{
                //Navigate to processing screen
                stopProgressDialog();
                // The processing screen's result returns under ORDER_STATUS_REQUEST and becomes
                // the success or error handling in onActivityResult.
                Intent processingIntent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
                processingIntent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
                processingIntent.putExtra("is_gift_card_payment", isFromGiftCard);
                startActivityForResult(processingIntent, ORDER_STATUS_REQUEST);
            }

        }

        @Override
        public void onPreparePaymentServiceError(DraviviaException e) {
            // Makes RETRY on the generic dialog call preparePayment again, unless a flag earlier
            // in the retry order is still set.
            isPreparePaymentError = true;
            Log.d(TAG, "[PreparePayment]Exception Occurred:" + e);
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * Same branching as preparePaymentListener but for gift-card purchases: it keeps the
     * draviviaTxId attribute and uses it as the processing screen's order id.
     */
    private PreparePaymentGiftCardListener preparePaymentGiftCardListener=new PreparePaymentGiftCardListener() {
        @Override
        public void onPreparePaymentGiftCardSuccess(GiftCardPreparePaymentResponse response) {
            isPreparePaymentError = false;
            stripePaymentToken = null;
            // Stored before branching so onPaymentResult and onGooglePayResult can use it later as
            // the order id.
            draviviaTxId=(String)response.getAttributes().get("draviviaTxId");
            if(isStripGuestsPayment){
                String orderPaymentId = (String) response.getAttributes().get(CLIENT_SECRET_KEY);
                if (orderPaymentId != null) {
                    ConfirmPaymentIntentParams params = ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(paymentMethodCreateParams, orderPaymentId);
                    paymentLauncher.confirm(params);
                }
                else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else if(isStripeGooglePayPayment){
                String orderPaymentId = (String) response.getAttributes().get(CLIENT_SECRET_KEY);
                if (orderPaymentId != null) {
                    googlePayLauncher.presentForPaymentIntent(orderPaymentId);
                    isStripeGooglePayPayment=false;
                }
                else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.payment_intent_error));
                }
            }else{
                //Navigate to processing screen
                stopProgressDialog();
                Intent processingIntent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
                processingIntent.putExtra("order_id", draviviaTxId);
                processingIntent.putExtra("is_gift_card_payment", isFromGiftCard);
                startActivityForResult(processingIntent, ORDER_STATUS_REQUEST);
            }
        }

        @Override
        public void onPreparePaymentGiftCardError(DraviviaException e) {
            isPreparePaymentError = true;
            Log.d(TAG, "[PreparePayment]Exception Occurred:" + e);
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * Handles the payment configuration returned by initPaymentOrder and decides how this checkout
     * continues.
     */
    private final InitPaymentListener initPaymentListener = new InitPaymentListener() {
        @Override
        public void onInitPaymentServiceSuccess(InitPaymentResponse response) {
            Log.d(TAG, "Received Payment response:" + response);
            isInitPaymentError = false;
            stopProgressDialog();
            // A null response falls to the generic error; with isInitPaymentError just cleared,
            // its retry goes by the other flags or restarts at validateEmailAndPhoneNumber.
            if (response != null) {
                if(response.getAttributes() !=null && response.getAttributes().containsKey(CURRENCY_CODE_KEY) && response.getAttributes().get(CURRENCY_CODE_KEY)!=null){
                    CURRENCY_CODE = (String) response.getAttributes().get(CURRENCY_CODE_KEY);
                }

                // Takes the first config whose order type name equals orderType's string; if none
                // matches, paymentConfig keeps its earlier value, which starts as null.
                if(response.getPaymentConfigs() != null){
                    for(PaymentConfig config : response.getPaymentConfigs()){
                        if(config.getOrderType().name().equals(orderType.toString())){
                            paymentConfig = config;
                            break;
                        }
                    }
                }

                // Decision order: a first payment mode of NO_PAYMENT pays at once, then a
                // gift-card top-up, then a zero display total, then choices made on the review
                // screen, and only then the brand's gateway. Example: display total 0.0 with first
                // mode PAYMENT_OPTIONAL and no top-up calls makeOrderPayment() with no token, and
                // with no selection flag set initializeMakePaymentOrderRequest picks
                // PAYMENT_SKIPPED.
                if(paymentConfig !=null && paymentConfig.getPaymentModes()!=null && paymentConfig.getPaymentModes().size() > 0 && paymentConfig.getPaymentModes().get(0) == PaymentMode.NO_PAYMENT){
                    makeOrderPayment();
                }else if (isFromGiftCardTopUpSuccess) {
                    // From the review screen after a top-up, the gift card token arrives as
                    // EXTRA_PAYMENT_CARD_TOKEN on this activity's own intent and is paid
                    // immediately; otherwise the user confirms in the gift-card alert.
                    if(isFromReview) {
                        isGiftCardSelected = true;
                        makeOrderPayment(getIntent().getStringExtra(EXTRA_PAYMENT_CARD_TOKEN));
                    }else {
                        showGiftCardPaymentConfirmationAlert();
                    }
                } else if(OrderManager.getOrderManagerInstance().getDisplayTotalAmount() == 0.0){
                    makeOrderPayment();
                }else if(isFromReview) {
                    if (paymentTypeFromReview != null) {
                        if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                            isPayLaterSelected = true;
                            makeOrderPayment();
                        } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                            // Comparing ordinals of two constants of the same enum gives the same
                            // result as comparing the constants themselves.
                            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                sendPaymentRequestAndroidPayBraintree();
                            }else  if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
                                // Stripe Google Pay first prepares a payment intent;
                                // preparePaymentListener then presents the wallet sheet with the
                                // returned client secret.
                                stripePaymentToken="ONE_TIME_PAYMENT";
                                isStripeGooglePayPayment=true;
                                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                                    // Guest user
                                    makePreparePaymentForGooglePay=false;
                                }else{
                                    // When user is already logged in
                                    makePreparePaymentForGooglePay=true;
                                }
                                preparePayment();
                            }
                        } else {
                            // Card choices from review carry their card data in this activity's
                            // launching intent, so startPayment reads them from there.
                            startPayment(getIntent());
                        }
                    } else {
                        startPayment(getIntent());
                    }
                }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal()== IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                    processHeartLandAuthentication(response);
                }
                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal()== IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                    processMonerisAuthentication(response);
                }
                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal()== IBrandProperties.PaymentMethod.VANTIV.ordinal()) {
                    processVantivAuthentication(response);
                }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
                    procesSspreedlyAuthentication(response);
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
                    processSquareAuthentication(response);
                }
                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()) {
                    processStripeAuthentication(response);
                }
                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
                    processCloverAuthentication(response);
                }
                else {
                    processBrainTreeAuthentication(response);
                }
            } else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onInitPaymentServiceError(DraviviaException e) {
            Log.d(TAG, "[onInitPaymentServiceError]Exception Occurred:" + e);
            // Lets a generic-dialog RETRY restart at validateEmailAndPhoneNumber, which calls
            // initPaymentOrder again.
            isInitPaymentError = true;
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * Shared handler for error dialogs: CUSTOM_ERROR and SUPPORT_ERROR_WITHOUT_RETRY close the
     * screen on OK, a GENERIC_ERROR retry reruns the step flagged as failed and its dismiss closes
     * the screen; other dialog types, such as NO_INTERNET, get no action here.
     */
    private final CustomAlertDialog.CustomAlertDialogListener customAlertDialogListener = new CustomAlertDialog.CustomAlertDialogListener() {
        @Override
        public void onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent event, CustomAlertDialog.CustomAlertDialogType type) {
            switch (type) {
                case CUSTOM_ERROR:
                case SUPPORT_ERROR_WITHOUT_RETRY:
                    if (event == CustomAlertDialog.ButtonEvent.OK) {
                        Log.d(TAG, "Custom Alert Dialog dismissed.");
                        onBackPressed();
                    }
                    break;
                case GENERIC_ERROR:
                    switch (event) {
                        case RETRY:
                            Log.d(TAG, "Custom Alert Dialog retry clicked.");
                            // First matching flag wins. Example: after a make-payment failure only
                            // isMakePaymentError is true, so the NO_PAYMENT check below decides
                            // between paying again directly and reopening the method choice
                            // through remakeOrderPayment.
                            if (isInitPaymentError) {
                                //To retrieve payment configuration from server
                                validateEmailAndPhoneNumber();
                            } else if (isUpdateOrderError) {
                                //To update the order
                                updateOrder();
                            }else if (isMakePaymentError) {
                                //To make order payment, check payment mode is No payment or not.
                                if (paymentConfig != null && paymentConfig.getPaymentModes() != null && paymentConfig.getPaymentModes().size() > 0 && paymentConfig.getPaymentModes().get(0) == PaymentMode.NO_PAYMENT) {
                                    makeOrderPayment();
                                }else{
                                    remakeOrderPayment();
                                }

                            }else if(isPreparePaymentError){
                                preparePayment();
                            } else {
                                // No flag set, as after a null init response: restart from
                                // validation, which leads back to initPaymentOrder.
                                validateEmailAndPhoneNumber();
                            }
                            break;

                        case DISMISS:
                            Log.d(TAG, "Custom Alert Dialog dismissed.");
                            onBackPressed();
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Acts on the method picked in the payment bottom sheet.
     */
    private final PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener = new PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener() {
        @Override
        public void onPaymentDialogClicked(PaymentSelectionBottomSheetFragment.ButtonEvent event, PaymentSelectionBottomSheetFragment.PaymentDialogType type) {
            // When a store was passed in, pay in store and Google Pay are not started here; the
            // choice, the store and the config go to OrderReviewActivity, and finish removes this
            // screen so back does not return to it.
            if (store != null && (event == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE || event == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY)) {
                Intent orderReviewIntent = new Intent(OrderPaymentActivity.this, OrderReviewActivity.class);
                Bundle extras = new Bundle();
                extras.putParcelable("location.store", store);
                extras.putParcelable("extra_payment_config", paymentConfig);

                orderReviewIntent.putExtra("extra_payment_type", event);
                orderReviewIntent.putExtras(extras);
                startActivity(orderReviewIntent);
                finish();
            }else{
                switch (type) {
                    case CHOOSE_PAYMENT_METHOD:
                        switch (event) {
                            // For brands other than BRAINTREE and STRIPE only the analytics call
                            // runs for this button.
                            case GOOGLE_PAY:
                                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                    sendPaymentRequestAndroidPayBraintree();
                                }else  if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
                                     stripePaymentToken="ONE_TIME_PAYMENT";
                                     isStripeGooglePayPayment=true;
                                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                                        // Guest user
                                        makePreparePaymentForGooglePay=false;
                                    }else{
                                        // When user is already logged in
                                        makePreparePaymentForGooglePay=true;
                                    }
                                    preparePayment();
                                }
                                sendPaymentLogsToFacebookAnalytics("Google Pay");
                                break;
                            // Opens the card entry of the brand's gateway; any brand not listed
                            // uses the Vantiv path.
                            case PAYMENT_METHOD:
                                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                    openBrainTreeActivity();
                                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                                    openMonerisActivity();
                                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                                    openHeatLandActivity(heartLandPublicKey);
                                }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal()== IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
                                    openSpreedlyActivity(spreedlyHtmlContent);
                                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
                                    openCloverActivity(cloverHostedURL);
                                }
                                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
                                    openSquareActivity();
                                }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()){
                                    openStripeActivity();
                                }
                                else {
                                    openVantivActivity(vantivTransactionId, vantivConnectorType);
                                }
                                sendPaymentLogsToFacebookAnalytics("Card Payment");
                                break;
                            case PAY_IN_STORE:
                                // Makes the next built request use the NO_PAYMENT type.
                                isPayLaterSelected = true;
                                makeOrderPayment();
                                sendPaymentLogsToFacebookAnalytics("Pay Later");
                                break;
                            case MY_CARD:
                                // Store selected from review for order process should redirect to order review
                                if(store != null){
                                    handleOtherCardPaymentRedirection();
                                }else {
                                    showGiftCardPaymentConfirmationAlert();
                                }
                                sendPaymentLogsToFacebookAnalytics("Gift Card");
                                break;
                            case OTHER_CARD:
                                // Marks the other-card choice, which becomes the GIFT_CARD payment
                                // type and the MY_CARD review type.
                                handleOtherCardPaymentRedirection();
                                break;
                        }
                        break;
                    // Same handling as above for a sheet without the Google Pay button, so there
                    // is no GOOGLE_PAY case.
                    case CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY:
                        switch (event) {
                            case PAYMENT_METHOD:
                                if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                                    openBrainTreeActivity();
                                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
                                    openMonerisActivity();
                                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
                                    openHeatLandActivity(heartLandPublicKey);
                                }
                                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
                                    openSpreedlyActivity(spreedlyHtmlContent);
                                }
                                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
                                    openCloverActivity(cloverHostedURL);
                                }
                                else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
                                    openSquareActivity();
                                }    else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal()){
                                    openStripeActivity();
                                }
                                else {
                                    openVantivActivity(vantivTransactionId, vantivConnectorType);
                                }
                                sendPaymentLogsToFacebookAnalytics("Card Payment");
                                break;
                            case PAY_IN_STORE:
                                isPayLaterSelected = true;
                                makeOrderPayment();
                                sendPaymentLogsToFacebookAnalytics("Pay later");
                                break;
                            case MY_CARD:
                                // Store selected from review for order process should redirect to order review
                                if(store != null){
                                    handleOtherCardPaymentRedirection();
                                }else {
                                    showGiftCardPaymentConfirmationAlert();
                                }
                                sendPaymentLogsToFacebookAnalytics("Gift Card");
                                break;
                            case OTHER_CARD:
                                handleOtherCardPaymentRedirection();
                                break;
                        }
                }
            }

        }

    };

    /**
     * Handles the dialogs raised for order-preparation and credit-balance errors; only OK on a
     * CUSTOM_ERROR acts.
     */
    private final CustomAlertDialog.CustomAlertDialogListener  orderPrepErrorAlertDialogListener = (event, type) -> {
        if (type == CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR && event == CustomAlertDialog.ButtonEvent.OK) {
                // A credit-balance error restarts from initPaymentConfigs; the flag is cleared
                // first so a later, different error takes the other branch.
                if (isCreditBalanceError) {
                    // Retry payment only if we get credit balance error
                    isCreditBalanceError = false;
                    initPaymentConfigs();
                } else {
                    Log.d(TAG, "Custom Alert Dialog dismissed.");
                    PresetOrderConfig presetOrderConfig = OrderManager.getOrderManagerInstance().getPresetOrderConfig();
                    // Easy orders whose date mode is FIXED or TODAY and whose time mode is fixed
                    // go back to EasyCodeActivity, clearing screens above it; all other orders go
                    // to OrdersTabActivity with flags asking the user to change the pickup time
                    // for the selected store.
                    if(OrderManager.getOrderManagerInstance().isEasyOrder() && presetOrderConfig != null &&
                            (presetOrderConfig.getDateSelectionMode().equals("FIXED") || presetOrderConfig.getDateSelectionMode().equals("TODAY")) &&
                            (presetOrderConfig.getTimeSelectionMode()).equals(EasyCodeActivity.TimeSelection.FIXED.toString())){
                        Intent easyCodeIntentOnError = new Intent(OrderPaymentActivity.this, EasyCodeActivity.class);
                        easyCodeIntentOnError.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(easyCodeIntentOnError);
                        finish();
                    } else {
                        Intent ordersTabIntentOnError = new Intent(OrderPaymentActivity.this, OrdersTabActivity.class);
                        ordersTabIntentOnError.putExtra("intent_extra_order_prep_error", true);
                        ordersTabIntentOnError.putExtra("intent_extra_change_pickup_time", true);
                        ordersTabIntentOnError.putExtra("location.store", OrderManager.getOrderManagerInstance().getSelectedStore());
                        startActivity(ordersTabIntentOnError);
                        finish();
                    }
                }
            }
    };

    /**
     * Resume point after PaymentService binds. Guests replay their review choice, a pending Square
     * card or the last startPayment intent; everyone else restarts at validateEmailAndPhoneNumber,
     * so a payment call that had to bind the service continues through initPaymentOrder rather
     * than where it started.
     */
    private final ServiceConnection paymentServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // Unchecked cast: the bound service must hand back a LocalBinder of PaymentService.
            paymentService = ((LocalBinder<PaymentService>) rawBinder).getService();
            if(paymentService !=null){
                paymentService.setInitPaymentListener(initPaymentListener);
            }
            if(isGuest) {
                if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                    isPayLaterSelected = true;
                    makeOrderPayment();
                } else if(paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY){
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                        sendPaymentRequestAndroidPayBraintree();
                    }else  if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
                        stripePaymentToken="ONE_TIME_PAYMENT";
                        isStripeGooglePayPayment=true;
                        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                            // Guest user
                            makePreparePaymentForGooglePay=false;
                        }else{
                            // When user is already logged in
                            makePreparePaymentForGooglePay=true;
                        }
                        preparePayment();
                    }
                } else if(guestCardResultSquare != null){
                    guestSquarePayment();
                } else {
                    startPayment(guestIntent);
                }
            }else{
                validateEmailAndPhoneNumber();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            //Disconnect
            paymentService = null;
        }
    };

    /**
     * Order-update results: success with an order id continues to validation, while a missing id
     * or an error shows the generic dialog.
     */
    private final OrderCreationListener orderCreationListener = new OrderCreationListener() {

        @Override
        public void onOrderCreationSuccess(CreateOrderResponse response) {
            isUpdateOrderError = false;
            stopProgressDialog();
            Log.d(TAG, "Received Response:" + response);
            if (response != null && response.getOrderId() != null) {
                Log.d(TAG, "Received CreateOrderResponse[OrderId]:" + response.getOrderId());
                validateEmailAndPhoneNumber();

            } else {
                Log.d(TAG, "No Response received.");
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }

        @Override
        public void onOrderCreationError(DraviviaException error) {
            // Lets RETRY on the generic dialog call updateOrder again.
            isUpdateOrderError = true;
            stopProgressDialog();
            Log.d(TAG, "Error occurred while retrieving order: " +
                    error.getErrorMessage());
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    };

    /**
     * updateOrder binds this connection when the service is missing; once bound, the update is
     * sent right away.
     */
    private final ServiceConnection updateOrderServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            updateOrderService = ((LocalBinder<CreateOrderService>) rawBinder).getService();
            if (updateOrderService != null) {
                updateOrderService.setOrderCreationListener(orderCreationListener);
                updateOrder();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            //Disconnect
            updateOrderService = null;
        }
    };

    /**
     * User details lookup: either outcome ends in initPaymentConfigs, which uses
     * isUserDetailsFetched to pick the logged-in path.
     */
    private final UserManagementListener userManagementListener = new UserManagementListener() {

        @Override
        public void onGetUserDetailsSuccess(UserDetailsResponse response) {

            closeCustomProgressDialog();

            // The customer is built only when first name, last name and phone are non-blank; email
            // and user id are copied but not required.
            if (isUserDetailsAvailable(response)) {
                isUserDetailsFetched = true;
                Customer customer = new Customer();
                customer.setEmail(response.getEmail());
                customer.setFirstName(response.getFirstName());
                customer.setLastName(response.getLastName());
                customer.setPhone(response.getPhoneNumber());
                customer.setCustomerId(response.getUserId());
                OrderManager.getOrderManagerInstance().setCustomer(customer);
            }

            initPaymentConfigs();
        }

        @Override
        public void onGetUserDetailsError(DraviviaException error) {
            closeCustomProgressDialog();
            initPaymentConfigs();
        }

        @Override
        public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
            closeCustomProgressDialog();
        }

        @Override
        public void onUpdateUserDetailsError(DraviviaException error) {
            closeCustomProgressDialog();
        }
    };

    /**
     * Bound by getUserDetails when the service is missing; on connection it calls getUserDetails
     * again, which now finds the service.
     */
    private final ServiceConnection userManagementServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            userManagementService = ((LocalBinder<UserManagementService>) rawBinder).getService();
            if (userManagementService != null) {
                userManagementService.setUserManagementListener(userManagementListener);
                getUserDetails();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            //Disconnect
            userManagementService = null;
        }
    };

    /**
     * Bound by getGiftCard when the service is missing; on connection the default gift card is
     * requested.
     */
    private final ServiceConnection giftCardConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            giftCardService = ((LocalBinder<GiftCardService>) rawBinder).getService();
            if (giftCardService != null) {
                giftCardService.setGiftCardListener(OrderPaymentActivity.this);
                getGiftCard();
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            //Disconnect
            giftCardService = null;
        }
    };

    /**
     * Turns a make-payment or processing-screen response into an outcome: success finishes with
     * RESULT_OK, a pending 3DS status opens the challenge, and any other status shows an error
     * message.
     */
    private void processMakePaymentSuccessData(MakePaymentResponse response) {
        if (response != null) {
            // Fulfil time, order number and tracking URL are stored in OrderManager before
            // sendSuccessResponse finishes the activity; finish only schedules the close, so the
            // analytics below still run.
            if (response.getOrderStatus() == com.dravivia.sdk.data.jackson.payment.OrderStatus.ORDER_SUCCESS || response.getOrderStatus() == com.dravivia.sdk.data.jackson.payment.OrderStatus.PAYMENT_SUCCESS) {
                isPaymentSuccessful = true;
                OrderManager.getOrderManagerInstance().setOrderFulfillTime(response.getOrderFulfillTime());
                OrderManager.getOrderManagerInstance().setOrderNumber(response.getOrderNumber());
                OrderManager.getOrderManagerInstance().setTrackingUrl(response.getTrackingUrl());
                sendSuccessResponse();

                // Facebook Analytics
                if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
                    // The discount falls back to 0 when OrderManager has no order total.
                    String orderTypeString = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
                    double orderDiscount = OrderManager.getOrderManagerInstance().getOrderTotal() != null
                            ? OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotalDiscountApplied() : 0;
                    FacebookEventManager.getInstance().logPurchase(
                            this,
                            OrderManager.getOrderManagerInstance().getTotalItemCount(),
                            orderDiscount,
                            OrderManager.getOrderManagerInstance().getDisplayTotalAmount(),
                            orderTypeString,
                            "USD");
                }

            } else if(response.getOrderStatus() == com.dravivia.sdk.data.jackson.payment.OrderStatus.PAYMENT_3DS2_AUTHENTICATION_PENDING){
                // The challenge URL is built by concatenation: challenge form F, token T and
                // merchant id M give F?token=T&environmentkey=M.
                if(response.getExternalStatuses() != null){
                    ExternalStatuses externalStatuses = response.getExternalStatuses();
                    String tokenId = externalStatuses.getTransactionToken();
                    String form = externalStatuses.getChallengeForm();
                    String challengeUrl = form+"?token="+ tokenId+ "&environmentkey=" + gatewayMerchantId;
                    Intent challengeIntent = new Intent(OrderPaymentActivity.this, PaymentSpreedly3DSActivity.class);
                    challengeIntent.putExtra(EXTRA_CHALLENGE_URL, challengeUrl);
                    // The challenge result comes back under REQUEST_SPREEDLY_3DS_CHALLENGE, which
                    // sends the order to the processing screen whatever the result code.
                    startActivityForResult(challengeIntent, REQUEST_SPREEDLY_3DS_CHALLENGE);
                }else{
                    // Without external statuses the status value itself is shown as the message.
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.getOrderStatus().getValue());

                }
            }else {
                // With multi-language support the message comes from the local ErrorMessages
                // table, matching errorScenario to the status name and languageCode to the
                // lower-cased SDK language code; the first row's message is used when present,
                // otherwise the status value.
                if(SDKContext.getContextInstance().isMultiLanguageSupport()) {
                    ErrorMessageDb errorMessageDb = ErrorMessageDb.getErrorMessageDb(this);
                    try {
                        QueryBuilder<ErrorMessages, Long> ordersQueryBuilder = errorMessageDb.getErrorMessagesDao().queryBuilder();
                        ordersQueryBuilder.where().eq("errorScenario", response.getOrderStatus().name()).and().
                                eq("languageCode", SDKContext.getContextInstance().getLanguageCode().toLowerCase());
                        if (ordersQueryBuilder.query() != null) {
                            List<ErrorMessages> errorMessageList = ordersQueryBuilder.query();
                            if (errorMessageList.size() > 0 && !errorMessageList.get(0).getMessage().equals("")
                                    && errorMessageList.get(0).getMessage() != null) {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessageList.get(0).getMessage());
                            } else {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.getOrderStatus().getValue());
                            }
                        }
                    } catch (SQLException exp) {
                        // A database error falls back to the raw status value.
                        exp.printStackTrace();
                        CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.getOrderStatus().getValue());
                    }
                }else {
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, response.getOrderStatus().getValue());
                }

            }
        } else {
            // A null response shows the generic retry dialog.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Maps a payment failure to a dialog, checked in this order: order-preparation error,
     * credit-balance error, order min/max error, an error with its own description, and a support
     * error for everything else; a failure analytics event follows when enabled.
     */
    private void processMakePaymentErrorsData(DraviviaException error) {
        if(CommonUtils.isOrderPreparationError(error)) {
            // Uses orderPrepErrorAlertDialogListener, whose OK sends the user back to pick a new
            // time or easy code.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(this));
        } else if (CommonUtils.isCreditBalanceError(error)) {
            // With this flag set, the dialog's OK restarts the payment setup instead of leaving.
            isCreditBalanceError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), orderPrepErrorAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(this));
        } else if (CommonUtils.isOrderMinMaxError(error)) {
            // Shows the delivery or pickup limit message of the selected store in the app
            // language; expects the store and the matching limits object to be present.
            String errorMessage = orderType.equals(OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) ? CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getDeliveryOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false) :
                    CommonUtils.getOrderMinMaxDisplayInfoMessage(OrderManager.getOrderManagerInstance().getSelectedStore().getPickupOrderValueLimits().getDisplayMessage(), DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), false);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, errorMessage);
        }
        else if (error != null && error.getErrorMessage() != null && !error.getErrorMessage().equals("") && error.getErrorDescription(this) != null && !error.getErrorDescription(this).equals("") && !error.getErrorDescription(this).equals("ERROR")) {
            // Status code 1003 gets the generic retry dialog instead of its description.
            if(error.getStatusCode()==1003){
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }else {
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription(this));
            }
        } else {
            // OK on this dialog closes the screen through the shared listener.
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY, null);
        }

        // Facebook Analytics
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()){
            String orderTypeString = OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY ? "Delivery" : "Pickup";
            FacebookEventManager.getInstance().logOrderPaymentFailure(
                    this,
                    orderTypeString,
                    OrderManager.getOrderManagerInstance().getOrderID(),
                    "USD",
                    OrderManager.getOrderManagerInstance().getDisplayTotalAmount());
        }
    }

    /**
     * Marks the other-card choice and opens the card entry of the brand's gateway, checking
     * gateways in the same way as the sheet handler.
     */
    private void handleOtherCardPaymentRedirection(){
        isOtherCarsSelected = true;
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
            openBrainTreeActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.MONERIS.ordinal()) {
            openMonerisActivity();
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.HEARTLAND.ordinal()) {
            openHeatLandActivity(heartLandPublicKey);
        }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SPREEDLY.ordinal()) {
            openSpreedlyActivity(spreedlyHtmlContent);
        }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.SQUARE.ordinal()) {
            openSquareActivity();
        }else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.STRIPE.ordinal())  {
            openStripeActivity();
        }
        else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.CLOVER.ordinal()) {
            openCloverActivity(cloverHostedURL);
        }
        else {
            openVantivActivity(vantivTransactionId, vantivConnectorType);
        }
        sendPaymentLogsToFacebookAnalytics("Gift Card");

    }

    /**
     * Stores the label in the shared static ViewOrderCart.SELECTED_PAYMENT_METHOD whether or not
     * analytics are enabled, then logs it when they are.
     */
    private void sendPaymentLogsToFacebookAnalytics(String paymentMethod){
        ViewOrderCart.SELECTED_PAYMENT_METHOD = paymentMethod;
        // Facebook Analytics
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isFacebookEventManagerEnabled()) {
            FacebookEventManager.getInstance().logPaymentMethodSelection(this, paymentMethod);
        }
    }

    /**
     * Retry after a failed make-payment: a Google Pay selection reruns the wallet request for its
     * gateway, and otherwise the method sheet opens again, with the Google Pay sheet type when
     * Google Pay is enabled.
     */
    private void remakeOrderPayment() {
        if (isAndroidPaySelected) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                sendPaymentRequestAndroidPayBraintree();
            } else {
                sendPaymentRequestAndroidPayNative();
            }
        } else if (isBrainTreePaySelected) {
            openBrainTreeActivity();
        } else if (isAndroidPayEnable) {
            // The sheet type includes Google Pay, but the readiness argument passed is false.
            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, false, isInStorePayEnabled(), isFromGiftCard);
        } else {
            openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, isInStorePayEnabled(), isFromGiftCard);
        }

    }

    /**
     * Each open*Activity checks the key or URL it needs; a null or empty value shows the generic
     * error instead of opening a screen.
     */
    private void openMonerisActivity() {
        if(monerisPublicKey != null && !monerisPublicKey.equals("")) {
            openPaymentActivity(monerisPublicKey, null, monerisUrl, IBrandProperties.PaymentMethod.MONERIS);
        } else {
            Log.d(TAG, "Moneris public key:" + monerisPublicKey);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private void openHeatLandActivity(String heartLandPublicKey) {
        if(heartLandPublicKey != null && !heartLandPublicKey.equals("")) {
            openPaymentActivity(heartLandPublicKey,null, null, IBrandProperties.PaymentMethod.HEARTLAND);
        } else {
            Log.d(TAG, "Heartland public key:" + heartLandPublicKey);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }
    }

    private void openSpreedlyActivity(String htmlContent){
        if(htmlContent != null && !htmlContent.equals("")) {
            openPaymentActivity(htmlContent, null, null, IBrandProperties.PaymentMethod.SPREEDLY);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }
    }

    /**
     * The first argument is the hosted payment URL read from HostedpaymentUrl, the second the
     * connector type, forwarded as extra_payment_vantiv_type.
     */
    private void openVantivActivity(String transactionIdOrPaymentUrl, String visaCheckerOutUrl) {
        if(transactionIdOrPaymentUrl != null && !transactionIdOrPaymentUrl.equals("")) {
            openPaymentActivity(transactionIdOrPaymentUrl, visaCheckerOutUrl,null, IBrandProperties.PaymentMethod.VANTIV);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);

        }
    }

    /**
     * SQUARE and STRIPE need no key from the init response, so nothing is checked before opening.
     */
    private void openSquareActivity(){
        openPaymentActivity(null, null, null, IBrandProperties.PaymentMethod.SQUARE);
    }

    private void openStripeActivity() {
        openPaymentActivity(null, null, null, IBrandProperties.PaymentMethod.STRIPE);
    }

    private void openCloverActivity(String cloverHostedURL) {
        if(cloverHostedURL != null && !cloverHostedURL.equals("")) {
            openPaymentActivity(null, null, cloverHostedURL, IBrandProperties.PaymentMethod.CLOVER);
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Opens the order review screen when a store was passed in, otherwise the card entry
     * screen of the given payment method.
     */
    private void openPaymentActivity(String paymentKey, String visaCheckOut, String url, IBrandProperties.PaymentMethod paymentMethod) {
        // With a store, every detail of the chosen method goes to OrderReviewActivity, which
        // carries the payment on from there; this screen finishes here.
        if(store != null){
            Intent orderReviewIntent = new Intent(OrderPaymentActivity.this, OrderReviewActivity.class);
            Bundle extras = new Bundle();
            orderReviewIntent.putExtra("extra_is_google_pay_enable", isAndroidPayEnable);
            extras.putParcelable("location.store", store);
            extras.putParcelable("extra_payment_config", paymentConfig);
            // Other-card choices reach review as MY_CARD, all others as PAYMENT_METHOD.
            if(isOtherCarsSelected) {
                orderReviewIntent.putExtra("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD);
            } else {
                orderReviewIntent.putExtra("extra_payment_type", PaymentSelectionBottomSheetFragment.ButtonEvent.PAYMENT_METHOD);
            }
            orderReviewIntent.putExtra("extra_html_content", spreedlyHtmlContent);
            orderReviewIntent.putExtra("postal_code", postalCode);
            // The amount text uses the locale from CommonUtils: 12.5 becomes "$12.50", or "$12,50"
            // in a locale that uses a decimal comma.
            orderReviewIntent.putExtra("extra_amount", String.format(CommonUtils.getLocale(),"$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
            // Expects OrderManager to hold a selected store.
            orderReviewIntent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            orderReviewIntent.putExtra("extra_payment_key", paymentKey);
            orderReviewIntent.putExtra("extra_payment_url", url);
            orderReviewIntent.putExtra("extra_payment_method", paymentMethod.name());
            orderReviewIntent.putExtra("extra_payment_vantiv_type", visaCheckOut);
            orderReviewIntent.putExtra("extra_payment_secure_enable", is3DSecureEnable);
            orderReviewIntent.putExtra("extra_payment_secure_url", is3DSecureUrl);
            orderReviewIntent.putExtras(extras);

            startActivity(orderReviewIntent);
            finish();
            return;
        } else if(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null
                && DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE){
            CardEntry.startCardEntryActivity(OrderPaymentActivity.this, true, REQUEST_CODE_GUEST_CHECKOUT_SQUARE);
            return;
        }
        Intent intent = null;
        // Logged-in users always use CreditCardPaymentActivity; guests get the screen of their
        // gateway, with AddCreditCardActivity for the rest. Every branch assigns intent, so it is
        // non-null below.
        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
            intent = new Intent(OrderPaymentActivity.this, CreditCardPaymentActivity.class);
        } else {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.VANTIV) {
                intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
                intent.putExtra("postal_code", postalCode);
            } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                intent = new Intent(OrderPaymentActivity.this, SpreedlyPaymentActivity.class);
                intent.putExtra("extra_html_content", spreedlyHtmlContent);
                intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                intent = new Intent(OrderPaymentActivity.this, PaymentStripeActivity.class);
            }
            else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
                intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
            }
            else {
                intent = new Intent(OrderPaymentActivity.this, AddCreditCardActivity.class);
            }
        }
        intent.putExtra("extra_amount", String.format(CommonUtils.getLocale(),"$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra("extra_payment_key", paymentKey);
        intent.putExtra("extra_payment_url", url);
        intent.putExtra("extra_payment_method", paymentMethod.name());
        intent.putExtra("extra_payment_vantiv_type", visaCheckOut);
        intent.putExtra("extra_payment_secure_enable", is3DSecureEnable);
        intent.putExtra("extra_payment_secure_url", is3DSecureUrl);
        intent.putExtra("extra_other_gift_card", isOtherCarsSelected);
        // The card screen's OK result goes to startPayment with the returned intent.
        startActivityForResult(intent, REQUEST_CODE_OTHER);
    }

    /**
     * Card type picker with the same amount and key extras; it formats with the default locale,
     * and its results land in the unmatched branch of onActivityResult.
     */
    private void openCardTypeSelectionActivity(String paymentKey, String visaCheckOut, String url, IBrandProperties.PaymentMethod paymentMethod) {
        Intent intent = new Intent(OrderPaymentActivity.this, CardTypeSelectionActivity.class);
        intent.putExtra("extra_amount", String.format(Locale.getDefault(),"$%.2f", OrderManager.getOrderManagerInstance().getDisplayTotalAmount()));
        intent.putExtra("extra_location_id", OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        intent.putExtra("extra_payment_key", paymentKey);
        intent.putExtra("extra_payment_url", url);
        intent.putExtra("extra_payment_method", paymentMethod.name());
        intent.putExtra("extra_payment_vantiv_type", visaCheckOut);
        startActivityForResult(intent, CARD_TYPE_SELECTION_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_payment);
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        orderType = OrderManager.getOrderManagerInstance().getOrderType();

        if (getIntent().getExtras() != null) {
            isFromGiftCard = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_GIFT_CARD, false);
            giftCardIdentifier = getIntent().getExtras().getString(GIFT_CARD_IDENTIFIER);
            if (isFromGiftCard) {
                // Gift-card purchases always look up the pickup payment configuration.
                orderType = OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP;
            }
            isFromGiftCardTopUpSuccess = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_GIFT_CARD_SUCCESS, false);
            // Bundle.getBoolean returns false when the key is missing.
            isFromReview = getIntent().getExtras().getBoolean("extra_from_review");
            isGuest = getIntent().getExtras().getBoolean("extra_is_guest");
            // Null when the caller passed no choice from review.
            paymentTypeFromReview = (PaymentSelectionBottomSheetFragment.ButtonEvent) getIntent().getExtras().getSerializable("extra_payment_type");
            if (getIntent().getExtras().containsKey("location.store")){
                store = getIntent().getExtras().getParcelable("location.store");
            }
        }

        // Stripe setup: the environment string saved under app_environment (default Production)
        // picks production or development keys and the matching Google Pay environment; any value
        // other than Production, ignoring case, uses the development keys and the Test
        // environment.
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
            String stripePublishableKey=null;
            String stripeAccountKey=null;
            SharedPreferences prefs = getSharedPreferences("myPreference", Context.MODE_PRIVATE);
            String env = prefs.getString("app_environment", "Production");
            if (env.equalsIgnoreCase("Production")) {
                stripePublishableKey=DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableProductionKey();
                stripeAccountKey=DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripeProductionAccountId();
                // PaymentConfiguration is initialised with the publishable key and account before
                // the launchers are built.
                PaymentConfiguration.init(this,stripePublishableKey,stripeAccountKey);
                // Readiness goes to onGooglePayReady and the wallet outcome to onGooglePayResult.
                googlePayLauncher=new GooglePayLauncher(
                        this,
                        new GooglePayLauncher.Config(GooglePayEnvironment.Production, "US", "Sample Merchant Inc."),
                        this::onGooglePayReady,
                        this::onGooglePayResult
                );
            } else {
                stripePublishableKey=DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableDevelopmentKey();
                stripeAccountKey=DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripeDevelopmentAccountId();
                PaymentConfiguration.init(this,stripePublishableKey,stripeAccountKey);
                googlePayLauncher= new GooglePayLauncher(
                        this,
                        new GooglePayLauncher.Config(GooglePayEnvironment.Test, "US","Sample Merchant Inc."),
                        this::onGooglePayReady,
                        this::onGooglePayResult
                );
            }
            // Confirmations started by the prepare-payment listeners report to onPaymentResult.
            paymentLauncher=PaymentLauncher.Companion.create(
                    this,
                    stripePublishableKey,
                    stripeAccountKey,
                    this::onPaymentResult
            );
        }

        getUserDetails();
        initRecaptcha();
    }

    /**
     * Handles a Stripe card confirmation: completion opens the processing screen, a failure with a
     * message shows it with OK closing the screen, and other outcomes show the default error
     * message.
     */
    private void onPaymentResult(PaymentResult paymentResult) {
        // Tells onActivityResult that this result was already handled, so the screen stays open.
        isStripePaymentResultTriggered=true;
        if (paymentResult instanceof PaymentResult.Completed) {
            Intent processingIntent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
            processingIntent.putExtra("is_gift_card_payment", isFromGiftCard);
            // Gift-card purchases are tracked by the prepare step's draviviaTxId, orders by their
            // order id.
            if(isFromGiftCard){
                processingIntent.putExtra("order_id", draviviaTxId);
            }
            else{
                processingIntent.putExtra("order_id",OrderManager.getOrderManagerInstance().getOrderID());
            }
            startActivityForResult(processingIntent,ORDER_STATUS_REQUEST);
        } else if (paymentResult instanceof PaymentResult.Failed) {
            String failedMessage=((PaymentResult.Failed)paymentResult).getThrowable().getMessage();
            if(failedMessage!=null && !failedMessage.isEmpty()){
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),(event, type) -> {
                    if (event == CustomAlertDialog.ButtonEvent.OK) {
                        onBackPressed();
                    }
                }, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,failedMessage);
            }else{
                CommonUtils.displayAlertDialog(getSupportFragmentManager(),(event, type) -> {
                    if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                        onBackPressed();
                    }
                }, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY,getString(R.string.custom_dialog_alert_default_error_message_text));
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(),(event, type) -> {
                if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                    onBackPressed();
                }
            }, CustomAlertDialog.CustomAlertDialogType.SUPPORT_ERROR_WITHOUT_RETRY,getString(R.string.custom_dialog_alert_default_error_message_text));
        }
    }


    /**
     * Offline, or when the request throws, the flow goes on to initPaymentConfigs without user
     * details; with no service yet it binds one, and the connection calls this method again.
     */
    private void getUserDetails(){
        if(CommonUtils.isConnectionAvailable(this)) {
            if(userManagementService != null) {
                userManagementService.setUserManagementListener(userManagementListener);
                try {
                    showProgressDialog(getString(R.string.prog_title_get_user_data));
                    userManagementService.getUserAccountDetails();
                } catch (DraviviaException exception) {
                    stopProgressDialog();
                    initPaymentConfigs();
                }
            }else{
                bindService(new Intent(getApplicationContext(), UserManagementService.class), userManagementServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }else{
            initPaymentConfigs();
        }
    }

    /**
     * Blank means empty after trim: " x " passes, while "   " fails, so a name of only spaces
     * counts as missing.
     */
    private boolean isUserDetailsAvailable(UserDetailsResponse response) {
        return (response != null && response.getLastName() != null && !response.getLastName().trim().equalsIgnoreCase("") &&
                response.getFirstName() != null && !response.getFirstName().trim().equalsIgnoreCase("") &&
                response.getPhoneNumber() != null && !response.getPhoneNumber().trim().equalsIgnoreCase(""));
    }

    /**
     * Logged-in users with details send checkout-started events when there is an order id, then
     * look up the default gift card or go straight to validation. Otherwise guests continue with
     * their review choice, and everyone else goes to OrderAuthenticationActivity.
     */
    private void initPaymentConfigs() {
        if(isUserDetailsFetched) {
            OrderManager orderManager = OrderManager.getOrderManagerInstance();
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callOrderUpdateCheckoutCompleted(getApplicationContext(), "Checkout Started");
            }
            if (orderManager.getOrderID() != null && DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callOrderUpdateCheckoutCompleted("Checkout Started");
            }
            // Both gift-card callbacks continue to validateEmailAndPhoneNumber, so the flow goes
            // on whether or not a card is found.
            if (OrderManager.getOrderManagerInstance().getDefaultGiftCard() == null) {
                getGiftCard();
            } else {
                isAuthenticated = true;
                validateEmailAndPhoneNumber();
            }
        }

        else {
            if (isGuest) {
                // Guests must be launched with extras; Objects.requireNonNull throws
                // NullPointerException when there are none.
                paymentConfig = Objects.requireNonNull(getIntent().getExtras()).getParcelable("extra_payment_config");
                if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.PAY_IN_STORE) {
                    isPayLaterSelected = true;
                    makeOrderPayment();
                } else if (paymentTypeFromReview == PaymentSelectionBottomSheetFragment.ButtonEvent.GOOGLE_PAY) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod().ordinal() == IBrandProperties.PaymentMethod.BRAINTREE.ordinal()) {
                        sendPaymentRequestAndroidPayBraintree();
                    }else  if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE){
                        stripePaymentToken="ONE_TIME_PAYMENT";
                        isStripeGooglePayPayment=true;
                        if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() == null) {
                            // Guest user
                            makePreparePaymentForGooglePay=false;
                        }else{
                            // When user is already logged in
                            makePreparePaymentForGooglePay=true;
                        }
                        preparePayment();
                    }
                    else {
                        googlePayForOtherPayments();
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
                    CardEntry.startCardEntryActivity(OrderPaymentActivity.this, true, REQUEST_CODE_GUEST_CHECKOUT_SQUARE);
                } else {
                    Intent intent = null;
                    if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.VANTIV) {
                        intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
                    } else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
                        intent = new Intent(OrderPaymentActivity.this, SpreedlyPaymentActivity.class);
                    }else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                        intent = new Intent(OrderPaymentActivity.this, PaymentStripeActivity.class);
                    }
                    else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
                        intent = new Intent(OrderPaymentActivity.this, PaymentWebViewActivity.class);
                    }
                    else {
                        intent = new Intent(OrderPaymentActivity.this, AddCreditCardActivity.class);
                    }
                    // The card screen receives every extra of this activity's launching intent.
                    intent.putExtras(getIntent());
                    startActivityForResult(intent, REQUEST_CODE_OTHER);
                }
            } else {
                // Login screen, told whether a session already exists; its result arrives under
                // ORDER_AUTH_REQ_CODE.
                final Intent intent = new Intent(OrderPaymentActivity.this, OrderAuthenticationActivity.class);
                if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null) {
                    intent.putExtra("extra_order_authentication_status", true);
                } else {
                    intent.putExtra("extra_order_authentication_status", false);
                }
                startActivityForResult(intent, ORDER_AUTH_REQ_CODE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unbindService(paymentServiceConnection);
        } catch (Exception exp) {
            Log.d(TAG, "Exception Occurred:" + exp.getMessage());
        }
        try {
            unbindService(updateOrderServiceConnection);
        } catch (Exception exp) {
            Log.d(TAG, "Exception Occurred:" + exp.getMessage());
        }
        try {
            unbindService(giftCardConnection);
        } catch (Exception exp) {
            Log.d(TAG, "Exception Occurred:" + exp.getMessage());
        }

        try {
            unbindService(userManagementServiceConnection);
        } catch (Exception exp) {
            Log.v(TAG,"Exception Occurred:"+exp.getMessage());
            exp.printStackTrace();
        }
        // Releases the captcha handle when initRecaptcha produced one.
        if (recaptchaHandle != null) {
            CaptchaManager.closeCaptcha(this, recaptchaHandle);    
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_order_authentication_status", isAuthenticated);
        resultIntent.putExtra(EXTRA_ORDER_PAYMENT_STATUS, isPaymentSuccessful);
        setResult(RESULT_CANCELED, resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
        if (requestCode == ORDER_AUTH_REQ_CODE) {
            // Login succeeded: mark the user authenticated and continue to validation and payment
            // setup.
            if (resultCode == RESULT_OK) {
                Log.v(TAG, "Authentication Success.");
                isAuthenticated = true;
                validateEmailAndPhoneNumber();
            } else {
                Log.v(TAG, "User canceled the authentication status.");
                Toast.makeText(this, getResources().getText(R.string.order_authentication_process_canceled), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }else if(requestCode == REQUEST_CODE_GUEST_CHECKOUT_SQUARE){
            if(resultCode == RESULT_OK) {
                // The Square callback handles success and cancel; other outcomes do nothing.
                CardEntry.handleActivityResult(data, result -> {
                    if (result.isSuccess()) {
                        guestCardResultSquare = result.getSuccessValue();
                        guestSquarePayment();
                    } else if (result.isCanceled()) {
                        Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                });
            }else{
                Toast.makeText(this, getResources().getText(R.string.order_payment_canceled_text), Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        }
        else if (requestCode == REQUEST_CODE_BRAIN_TREE) {
            // Only a non-OK result is handled here.
            if (resultCode != RESULT_OK) {
                Log.v(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        } else if (requestCode == REQUEST_CODE_OTHER) {
            if (resultCode == RESULT_OK) {
                startPayment(data);
            } else {
                Log.d(TAG, "Received Error");
                Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG).show();
                onBackPressed();
            }

        }else if(requestCode == LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE){
            // Native Google Pay results are not handled here
        }else if(requestCode == LOAD_PAYMENT_DATA_GOOGLE_PAY_BRAINTREE_REQUEST_CODE){
            // Only error and cancel results are handled; both close the screen.
            switch (resultCode) {
                case AutoResolveHelper.RESULT_ERROR:
                    Log.e(TAG, "Google pay error::Status:" + AutoResolveHelper.getStatusFromIntent(data));
                    onBackPressed();
                    break;
                case RESULT_CANCELED:
                    // When user tap via back button
                    Toast.makeText(this, getResources().getString(R.string.order_payment_canceled_text), Toast.LENGTH_LONG).show();
                    Log.d(TAG, "Google pay :: RESULT_CANCELED");
                    onBackPressed();
                    break;
            }

        }else if (requestCode == ORDER_STATUS_REQUEST) {
            // Non-OK results from the processing screen are ignored.
            if (resultCode == RESULT_OK) {
                if (data.hasExtra(EXTRA_PAYMENT_STATUS_RESPONSE)) {
                    Parcelable resultObj = data.getParcelableExtra(EXTRA_PAYMENT_STATUS_RESPONSE);
                    if (resultObj instanceof MakePaymentResponse) {
                        MakePaymentResponse orderStatusResponse = (MakePaymentResponse) resultObj;
                        processMakePaymentSuccessData(orderStatusResponse);
                    }
                    // A gift-card response ends this screen with RESULT_OK and the response for
                    // the caller.
                    if (resultObj instanceof GiftCardResponse) {
                        GiftCardResponse orderStatusResponse = (GiftCardResponse) resultObj;
                        Intent resultIntent = getIntent();
                        resultIntent.putExtra(EXTRA_KEY_REQ_OBJ, orderStatusResponse);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                } else if (data.hasExtra(EXTRA_PAYMENT_STATUS_ERROR)) {
                    DraviviaException error = (DraviviaException) data.getSerializableExtra(EXTRA_PAYMENT_STATUS_ERROR);
                    processMakePaymentErrorsData(error);
                }
            }
        } else if (requestCode == REQUEST_SPREEDLY_3DS_CHALLENGE) {
            Intent processingIntent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
            processingIntent.putExtra("order_id", OrderManager.getOrderManagerInstance().getOrderID());
            processingIntent.putExtra("is_gift_card_payment", isFromGiftCard);
            startActivityForResult(processingIntent, ORDER_STATUS_REQUEST);
        }else{
            Log.d(TAG, "Received RequestCode:" + requestCode + "::ResultCode:" + resultCode + "::Data:" + data);
            if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()!= IBrandProperties.PaymentMethod.STRIPE && !isStripePaymentResultTriggered){
                onBackPressed();
            }
            else if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()== IBrandProperties.PaymentMethod.STRIPE && isStripePaymentResultTriggered){
                isStripePaymentResultTriggered=false;
            }
        }
    }

    /**
     * Pays with the Square card: nonce as token, card brand name as type, expiry and postal code,
     * not one-time, not saved, with an empty nickname; expects guestCardResultSquare to be set.
     */
    private void guestSquarePayment() {
        String nonce = guestCardResultSquare.getNonce();
        int expYear = guestCardResultSquare.getCard().getExpirationYear();
        int expMonth = guestCardResultSquare.getCard().getExpirationMonth();
        String zipCode = guestCardResultSquare.getCard().getPostalCode();
        makeOrderPayment(nonce, guestCardResultSquare.getCard().getBrand().name(), expYear, expMonth, false, null, zipCode, null, false, "");
    }

    /**
     * Unpacks card data from a card screen's result (or the launching intent) and pays. Missing
     * expiry extras read as -1, which makeOrderPayment leaves out of the request; Stripe goes
     * through preparePayment except for gift cards.
     */
    private void startPayment(Intent intent) {
        guestIntent = intent;
        String cardToken = intent.getStringExtra(EXTRA_PAYMENT_CARD_TOKEN);
        String paymentMethodType = intent.getStringExtra(EXTRA_PAYMENT_METHOD_TYPE);
        String zipCode = intent.getStringExtra(EXTRA_PAYMENT_ZIP_CODE);
        String cardType = intent.getStringExtra(EXTRA_CARD_TYPE);
        String cardNickName = intent.getStringExtra(EXTRA_NICK_NAME_CARD);
        int expYear = intent.getIntExtra(EXTRA_EXPIRATION_YEAR, -1);
        int expMonth = intent.getIntExtra(EXTRA_EXPIRATION_MONTH, -1);
        boolean isSaveCard = intent.getBooleanExtra(EXTRA_IS_SAVE_CARD, false);
        boolean isoneTimePayment = intent.getBooleanExtra(EXTRA_IS_ONETIME_PAYMENT, false);
        // Overwritten on each call, even with null when the extra is missing.
        postalCode = intent.getStringExtra("postal_code");
        spreedly3DSBrowserInfo = intent.getStringExtra("spreedly_browser_info_extra");
        String riskTransactionId = intent.getStringExtra("riskTransactionId");

        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
            // A guest Stripe card returns creation params instead of a token; the payment is
            // confirmed by PaymentLauncher after the prepare step.
            if(intent.hasExtra("payment_method_create_param")){
                isStripGuestsPayment=true;
                paymentMethodCreateParams=intent.getParcelableExtra("payment_method_create_param");
                stripePaymentToken="ONE_TIME_PAYMENT";
            }else{
                isStripGuestsPayment=false;
                stripePaymentToken = intent.getStringExtra(EXTRA_PAYMENT_CARD_TOKEN);
            }

            if(cardType != null && cardType.equals("Gift Card")) {
                // Gift card payments skip the prepare-payment step
                makeOrderPayment(cardToken, cardType, expYear, expMonth, isoneTimePayment, paymentMethodType, zipCode, riskTransactionId,isSaveCard,cardNickName);
            }else{
                makePreparePaymentForGooglePay=false;
                preparePayment();
            }
        }
        else {
            makeOrderPayment(cardToken, cardType, expYear, expMonth, isoneTimePayment, paymentMethodType, zipCode, riskTransactionId,isSaveCard,cardNickName);
        }
    }

    /**
     * Sends the order update; a null service triggers a bind, and the connection calls this method
     * again.
     */
    private void updateOrder() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (updateOrderService != null) {
                try {
                    showProgressDialog(getString(R.string.prog_title_update_order));
                    updateOrderService.setOrderCreationListener(orderCreationListener);
                    updateOrderService.createOrder(initializeUpdateOrderRequest());
                } catch (DraviviaException error) {
                    stopProgressDialog();
                    Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                    isUpdateOrderError = true;
                    error.printStackTrace();
                }
            } else {
                bindService(new Intent(OrderPaymentActivity.this, CreateOrderService.class), updateOrderServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isUpdateOrderError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Builds an OPEN order from OrderManager: store and order type only when present, and for
     * delivery the address with instructions defaulting to an empty string.
     */
    private Order initializeUpdateOrderRequest() {
        OrderManager orderManagerInstance = OrderManager.getOrderManagerInstance();

        Order createOrderRequest = new Order();
        String orderId = orderManagerInstance.getOrderID();

        createOrderRequest.setOrderId(orderId);
        createOrderRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        if (orderManagerInstance.getSelectedStore() != null && orderManagerInstance.getSelectedStore().getStoreId() != null) {
            createOrderRequest.setLocationId(orderManagerInstance.getSelectedStore().getStoreId());
        }
        if (orderManagerInstance.getOrderType() != null) {
            createOrderRequest.setOrderType(orderManagerInstance.getOrderType().toString());
        }
        createOrderRequest.setRequestedFulfillTime(orderManagerInstance.getRequestedFulFillTime());
        createOrderRequest.setStatus(com.dravivia.sdk.data.jackson.order.OrderStatus.OPEN);

        if (orderManagerInstance.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            String deliveryInstructions = "";
            if (orderManagerInstance.getDeliveryInstructions() != null) {
                deliveryInstructions = orderManagerInstance.getDeliveryInstructions();
            }
            DeliveryInfo deliveryInfo = new DeliveryInfo();
            deliveryInfo.setDeliveryInstructions(deliveryInstructions);
            deliveryInfo.setDeliveryAddress(orderManagerInstance.getAddress());
            createOrderRequest.setDelivery(deliveryInfo);
        }
        createOrderRequest.setCustomer(orderManagerInstance.getCustomer());
        return createOrderRequest;
    }

    /**
     * Gift-card alert: OK pays with the default gift card's instrument id, other options rerun
     * initPaymentConfigs, top-up returns RESULT_FIRST_USER to the caller, the wallet option opens
     * card entry, and any other button leaves.
     */
    private void showGiftCardPaymentConfirmationAlert() {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(),
                (event, type) -> {
                    if (event == CustomAlertDialog.ButtonEvent.OK) {
                        isGiftCardSelected = true;
                        // Expects OrderManager to hold a default gift card.
                        makeOrderPayment(OrderManager.getOrderManagerInstance().getDefaultGiftCard().getPaymentInstrumentId());
                    } else if (event == CustomAlertDialog.ButtonEvent.OTHER_PAYMENT_OPTIONS) {
                        initPaymentConfigs();
                    } else if (event == CustomAlertDialog.ButtonEvent.TOP_UP_GIFT_CARD) {
                        setResult(RESULT_FIRST_USER, getIntent());
                        finish();
                    } else if (event == CustomAlertDialog.ButtonEvent.GIFT_CARD_WALLET_OPTION) {
                        // When user selects something through the wallet option.
                        handleOtherCardPaymentRedirection();
                    } else {
                        onBackPressed();
                    }
                }, CustomAlertDialog.CustomAlertDialogType.GIFT_CARD_PAY, null, false);
    }

    /**
     * Builds the gift-card purchase request. For STRIPE it prepares the payment through
     * PaymentService; for other gateways it returns the request to the caller with RESULT_OK and
     * finishes.
     */
    private void navigateToGiftCardView(String cardToken) {
        GiftCardPurchaseRequest giftCardPurchaseRequest = new GiftCardPurchaseRequest();
        giftCardPurchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        // Expects a customer in OrderManager.
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        // The amount is the display total times 1000, truncated by the int cast and sent as text:
        // 12.5 becomes "12500", and 0.0019 becomes "1".
        giftCardPurchaseRequest.setAmount((int) (OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000) + "");
        // GOOGLE_PAY only when Google Pay is enabled and selected on MONERIS or SPREEDLY;
        // CARD_NOT_PRESENT otherwise.
        if (isAndroidPayEnable && isAndroidPaySelected && (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.MONERIS || DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY)) {
            giftCardPurchaseRequest.setPaymentType(PaymentType.GOOGLE_PAY.name());
        } else {
            giftCardPurchaseRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT.name());
        }
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        giftCardPurchaseRequest.setPaymentToken(cardToken);
        giftCardPurchaseRequest.setSourceType("MOBILE");

        if (giftCardIdentifier != null) {
            giftCardPurchaseRequest.setCardIdentifier(giftCardIdentifier);
        }
        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod()== IBrandProperties.PaymentMethod.STRIPE){
            if(CommonUtils.isConnectionAvailable(this)) {
                if(paymentService !=null){
                    showProgressDialog(getString(R.string.prog_title_make_order_payment));
                    paymentService.setPreparePaymentGiftCardListener(preparePaymentGiftCardListener);
                    // With a captcha handle the token is fetched first and the service call runs
                    // in its callback.
                    if (recaptchaHandle != null) {
                        CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                            try {
                                paymentService.giftCardPreparePayment(giftCardPurchaseRequest,token);
                            } catch (DraviviaException error) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                                isMakePaymentError = true;
                                error.printStackTrace();
                            }
                        });
                    } else {
                        try {
                            paymentService.giftCardPreparePayment(giftCardPurchaseRequest,null);
                        } catch (DraviviaException error) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                            isMakePaymentError = true;
                            error.printStackTrace();
                        }
                    }
                }else{
                    // Binding resumes through paymentServiceConnection, not here.
                    bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                isMakePaymentError = true;
                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }else{
            Intent resultIntent = getIntent();
            resultIntent.putExtra(EXTRA_KEY_REQ_OBJ, giftCardPurchaseRequest);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

    }

    /**
     * Card-detail version for gift-card purchases; it always returns the request to the caller,
     * adding expiry, card type, zip, one-time flag and a RISK_TX_ID attribute when a risk id is
     * present.
     */
    private void navigateToGiftCardView(String cardToken, String cardType, int expYear, int expMonth, boolean isoneTimePayment, String paymentMethodType, String zipCode, String riskTransactionId) {
        GiftCardPurchaseRequest giftCardPurchaseRequest = new GiftCardPurchaseRequest();
        giftCardPurchaseRequest.setClientId(DraviviaAplication.getDraviviaAplicationInstance().getClientID());
        giftCardPurchaseRequest.setUserId(OrderManager.getOrderManagerInstance().getCustomer().getCustomerId());
        giftCardPurchaseRequest.setAmount((int) (OrderManager.getOrderManagerInstance().getOrderTotal().getDisplayTotal() * 1000) + "");
        giftCardPurchaseRequest.setExpirationYear(expYear);
        giftCardPurchaseRequest.setExpirationMonth(expMonth);
        if (isAndroidPayEnable && isAndroidPaySelected && (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.MONERIS || DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY)) {
            giftCardPurchaseRequest.setPaymentType(PaymentType.GOOGLE_PAY.name());
        } else {
            giftCardPurchaseRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT.name());
        }
        giftCardPurchaseRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
        giftCardPurchaseRequest.setPaymentToken(cardToken);
        giftCardPurchaseRequest.setCardType(cardType);
        giftCardPurchaseRequest.setSourceType("MOBILE");
        giftCardPurchaseRequest.setPaymentMethodType(paymentMethodType);
        giftCardPurchaseRequest.setZipCode(zipCode);
        giftCardPurchaseRequest.setOneTimeTransaction(isoneTimePayment);
        if (riskTransactionId != null && !riskTransactionId.isEmpty()) {
            Map<String, String> additionalAttributes = new HashMap<>();
            additionalAttributes.put("RISK_TX_ID", riskTransactionId);
            giftCardPurchaseRequest.setAdditionalAttributes(additionalAttributes);
        }
        Intent resultIntent = getIntent();
        resultIntent.putExtra(EXTRA_KEY_REQ_OBJ, giftCardPurchaseRequest);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Pays the order with a given token, such as a gift card instrument id; the request's default
     * token is replaced before sending.
     */
    private void makeOrderPayment(String cardToken) {
        if(isFromGiftCard){
            navigateToGiftCardView(cardToken);
            return;
        }
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                showProgressDialog(getString(R.string.prog_title_make_order_payment));
                paymentService.setMakePaymentListener(makePaymentListener);
                MakePaymentRequest request = initializeMakePaymentOrderRequest();
                request.setPaymentToken(cardToken);
                if (recaptchaHandle != null) {
                    // The request is built before the captcha round trip, so the selection flags
                    // are read at this point.
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, new CaptchaListener.onCaptchaTokenListener() {
                        @Override
                        public void onCaptchaToken(String token) {
                            try {
                                paymentService.makePayment(request,
                                        OrderManager.getOrderManagerInstance().getOrderID(),
                                        DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), token);
                            } catch (DraviviaException error) {
                                stopProgressDialog();
                                Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                                isMakePaymentError = true;
                                error.printStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        paymentService.makePayment(request,
                                OrderManager.getOrderManagerInstance().getOrderID(),
                                DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(), null);
                    } catch (DraviviaException error) {
                        stopProgressDialog();
                        Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                        isMakePaymentError = true;
                        error.printStackTrace();
                    }
                }
            } else {
                bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isMakePaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);

        }
    }

    /**
     * Full card version: optional fields are set only when present, for example an expiry year of
     * -1 from startPayment is left out, while the save-card and one-time flags are always set.
     */
    private void makeOrderPayment(String cardToken, String cardType, int expYear, int expMon, boolean isoneTimePayment, String paymentMethodType, String zipCode, String riskTransactionId, boolean isSaveCard, String cardNickName) {
        if(isFromGiftCard){
            navigateToGiftCardView(cardToken, cardType, expYear, expMon, isoneTimePayment, paymentMethodType, zipCode, riskTransactionId);
            return;
        }
        if (CommonUtils.isConnectionAvailable(this)) {
            if(paymentService != null) {
                showProgressDialog(getString(R.string.prog_title_make_order_payment));
                paymentService.setMakePaymentListener(makePaymentListener);
                MakePaymentRequest request = initializeMakePaymentOrderRequest();
                request.setPaymentToken(cardToken);
                if(cardType != null){
                    request.setCardType(cardType);
                }
                if(expYear > -1){
                    request.setExpirationYear(expYear);
                }
                if(expMon > -1){
                    request.setExpirationMonth(expMon);
                }
                if(paymentMethodType != null){
                    request.setPaymentMethodType(paymentMethodType);
                }
                if(zipCode != null){
                    request.setZipCode(zipCode);
                }
                if(cardNickName != null){
                    request.setCardNickname(cardNickName);
                }
                request.setSavePaymentInstrument(isSaveCard);
                if (riskTransactionId != null && !riskTransactionId.isEmpty()) {
                    Map<String, String> additionalAttributes = new HashMap<>();
                    additionalAttributes.put("RISK_TX_ID", riskTransactionId);
                    request.setAdditionalAttributes(additionalAttributes);
                }
                request.setIsOneTimeTransaction(isoneTimePayment);
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                        try {
                            paymentService.makePayment(request,
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    token);
                        } catch (DraviviaException error) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                            isMakePaymentError = true;
                            error.printStackTrace();
                        }
                    });
                } else {
                    try {
                        paymentService.makePayment(request,
                                OrderManager.getOrderManagerInstance().getOrderID(),
                                DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                null);
                    } catch (DraviviaException error) {
                        stopProgressDialog();
                        Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                        isMakePaymentError = true;
                        error.printStackTrace();
                    }
                }
            }else{
                bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isMakePaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Pays with no card data, as for pay in store, NO_PAYMENT mode or a zero total; the token is
     * paymentNonce.
     */
    private void makeOrderPayment() {
        if(isFromGiftCard){
            navigateToGiftCardView(paymentNonce);
            return;
        }
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                showProgressDialog(getString(R.string.prog_title_make_order_payment));
                paymentService.setMakePaymentListener(makePaymentListener);
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                        try {
                            paymentService.makePayment(initializeMakePaymentOrderRequest(),
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                    token);
                        } catch (DraviviaException error) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                            isMakePaymentError = true;
                            error.printStackTrace();
                        }
                    });
                } else {
                    try {
                        paymentService.makePayment(initializeMakePaymentOrderRequest(),
                                OrderManager.getOrderManagerInstance().getOrderID(),
                                DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),
                                null);
                    } catch (DraviviaException error) {
                        stopProgressDialog();
                        Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                        isMakePaymentError = true;
                        error.printStackTrace();
                    }
                }
            } else {
                bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isMakePaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }

    }



    /**
     * Stripe's first step: asks PaymentService to prepare a payment with stripePaymentToken and
     * the Google Pay flag; preparePaymentListener continues from the response.
     */
    private void preparePayment() {
        if(isFromGiftCard){
            navigateToGiftCardView(stripePaymentToken);
            return;
        }
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                showProgressDialog(getString(R.string.prog_title_make_order_payment));
                paymentService.setPreparePaymentListener(preparePaymentListener);
                MakePaymentRequest request = initializeMakePaymentOrderRequest();
                request.setPaymentToken(stripePaymentToken);
                if (recaptchaHandle != null) {
                    CaptchaManager.getCaptchaToken(this, recaptchaHandle, token -> {
                        try {
                            paymentService.preparePayment(request,
                                    OrderManager.getOrderManagerInstance().getOrderID(),
                                    DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),makePreparePaymentForGooglePay,
                                    token);
                        } catch (DraviviaException error) {
                            stopProgressDialog();
                            Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                            // A failure while sending marks isMakePaymentError, so a later generic
                            // retry goes to the make-payment branch.
                            isMakePaymentError = true;
                            error.printStackTrace();
                        }
                    });
                } else {
                    try {
                        paymentService.preparePayment(request,
                                OrderManager.getOrderManagerInstance().getOrderID(),
                                DraviviaAplication.getDraviviaAplicationInstance().getLanguageCode(),makePreparePaymentForGooglePay,
                                null);
                    } catch (DraviviaException error) {
                        stopProgressDialog();
                        Log.v(TAG, "Exception Occurred:" + error.getErrorMessage());
                        isMakePaymentError = true;
                        error.printStackTrace();
                    }
                }
            } else {
                bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isMakePaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }

    }



    /**
     * Builds the payment request from OrderManager and this screen's flags. Payment type priority:
     * NO_PAYMENT mode, then Google Pay on MONERIS or SPREEDLY, then pay later, then gift or other
     * card, then PAYMENT_SKIPPED for a 0.0 display total, else CARD_NOT_PRESENT. Example: mode
     * PAYMENT_OPTIONAL with pay later chosen gives NO_PAYMENT.
     */
    private MakePaymentRequest initializeMakePaymentOrderRequest() {
        MakePaymentRequest makePaymentOrderRequest = new MakePaymentRequest();

        // Expects a customer in OrderManager.
        Customer customer = OrderManager.getOrderManagerInstance().getCustomer();

        makePaymentOrderRequest.setFirstName(customer.getFirstName());
        makePaymentOrderRequest.setLastName(customer.getLastName());
        makePaymentOrderRequest.setEmail(customer.getEmail());
        makePaymentOrderRequest.setPhone(customer.getPhone());
        makePaymentOrderRequest.setAmount(OrderManager.getOrderManagerInstance().getTotalAmount());
        makePaymentOrderRequest.setGratuity(OrderManager.getOrderManagerInstance().getTipAmount());
        makePaymentOrderRequest.setSourceType("MOBILE");
        if(AppConfigs.showOrderNote() && OrderManager.getOrderManagerInstance().getOrderNote() !=null){
            makePaymentOrderRequest.setOrderNote(OrderManager.getOrderManagerInstance().getOrderNote());
        }

        // Delivery sends instructions and the delivery options; any other type sends the pickup
        // options.
        if (orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
            String deliveryInstructions = "";
            deliveryInstructions = OrderManager.getOrderManagerInstance().getDeliveryInstructions();
            makePaymentOrderRequest.setDeliveryInstructions(deliveryInstructions);

            if (OrderManager.getOrderManagerInstance().getOrderOptionDelivery() != null) {
                makePaymentOrderRequest.setOrderOptionInfo(OrderManager.getOrderManagerInstance().getOrderOptionDelivery());
            }
        } else {
            if (OrderManager.getOrderManagerInstance().getOrderOptionPickup() != null) {
                makePaymentOrderRequest.setOrderOptionInfo(OrderManager.getOrderManagerInstance().getOrderOptionPickup());
            }
        }

        // The config's first payment mode is the one sent.
        if(paymentConfig != null && paymentConfig.getPaymentModes()!=null && paymentConfig.getPaymentModes().size() > 0){
            makePaymentOrderRequest.setPaymentMode(paymentConfig.getPaymentModes().get(0));
        }

        if(makePaymentOrderRequest.getPaymentMode() != null && makePaymentOrderRequest.getPaymentMode() == PaymentMode.NO_PAYMENT) {
            makePaymentOrderRequest.setPaymentType(PaymentType.NO_PAYMENT);
        } else if(isAndroidPaySelected && isAndroidPayEnable && (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.MONERIS || DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY)) {
            makePaymentOrderRequest.setPaymentType(PaymentType.GOOGLE_PAY);
        } else if(isPayLaterSelected){
            makePaymentOrderRequest.setPaymentType(PaymentType.NO_PAYMENT);
        } else if(isGiftCardSelected || isOtherCarsSelected) {
            makePaymentOrderRequest.setPaymentType(PaymentType.GIFT_CARD);
        } else {
            if(OrderManager.getOrderManagerInstance().getDisplayTotalAmount() == 0.0 ){
                makePaymentOrderRequest.setPaymentType(PaymentType.PAYMENT_SKIPPED);
            }else{
                makePaymentOrderRequest.setPaymentType(PaymentType.CARD_NOT_PRESENT);
            }
        }

        String cardType = null;
        if(OrderManager.getOrderManagerInstance().getDefaultGiftCard() != null) {
            cardType = OrderManager.getOrderManagerInstance().getDefaultGiftCard().getCardType();
        }
        // The default gift card's type is sent only when the gift card was chosen.
        if(isGiftCardSelected && cardType != null && !cardType.isEmpty())  {
            makePaymentOrderRequest.setCardType(cardType);
        }

        if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().isTableNumberRequired()){
            makePaymentOrderRequest.setTableNumber(OrderManager.getOrderManagerInstance().getTableNumber());
        }
        // Default token; callers with a card token overwrite it after this method returns.
        makePaymentOrderRequest.setPaymentToken(paymentNonce);
        if (isOneTimePayment) {
            makePaymentOrderRequest.setIsOneTimeTransaction(true);
        }

        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
            if (is3DSecureEnable && spreedly3DSBrowserInfo != null) {
                Map<String, String> additionalAttributes = new HashMap<>();
                additionalAttributes.put("BROWSER_INFO", spreedly3DSBrowserInfo);
                makePaymentOrderRequest.setAdditionalAttributes(additionalAttributes);
            }
        }

        // Selections are consumed here, so building a second request without a new choice falls
        // back to the default types.
        isPayLaterSelected = false;
        isGiftCardSelected = false;
        isOtherCarsSelected = false;

        return makePaymentOrderRequest;

    }

    /**
     * Ends the screen with RESULT_OK and the two status flags.
     */
    private void sendSuccessResponse() {
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("extra_order_authentication_status", isAuthenticated);
        resultIntent.putExtra(EXTRA_ORDER_PAYMENT_STATUS, isPaymentSuccessful);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void showProgressDialog(String headerTitle) {
        // Shown only while the window has focus, so a call during a screen transition shows
        // nothing.
        if (hasWindowFocus()) {
            showCustomProgressDialog(headerTitle);
        }
    }

    private void stopProgressDialog() {
        closeCustomProgressDialog();
    }


    /**
     * Checks the customer's contact data before setup: no customer, no email or no phone skips
     * that check. An invalid email shows a CUSTOM_ERROR whose OK closes the screen; an invalid
     * phone does the same, or closes silently when the brand hides the phone on sign-up. Passing
     * all checks calls initializePaymentProcess.
     */
    private void validateEmailAndPhoneNumber(){
        if(OrderManager.getOrderManagerInstance().getCustomer() != null) {
            if (OrderManager.getOrderManagerInstance().getCustomer().getEmail() != null) {
                if (Validator.isValidEmail(OrderManager.getOrderManagerInstance().getCustomer().getEmail())) {
                    if (OrderManager.getOrderManagerInstance().getCustomer().getPhone() != null) {
                        if (Validator.isValidPhoneNumber(OrderManager.getOrderManagerInstance().getCustomer().getPhone())) {
                            //Initialize Payment process.
                            initializePaymentProcess();
                        } else {
                            stopProgressDialog();
                            if (draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
                                onBackPressed();
                            } else {
                                CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                        CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.phone_number_invalid_error), false);

                            }
                        }
                    } else {
                        //Initialize Payment process.
                        initializePaymentProcess();
                    }
                } else {
                    stopProgressDialog();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.email_invalid_error), false);
                }
            }
            else {
                if (OrderManager.getOrderManagerInstance().getCustomer().getPhone() != null) {
                    if (Validator.isValidPhoneNumber(OrderManager.getOrderManagerInstance().getCustomer().getPhone())) {
                        //Initialize Payment process.
                        initializePaymentProcess();
                    } else {
                        stopProgressDialog();
                        if (draviviaAplication.getBrand().isPhoneNumberHiddenOnSignUp()) {
                            onBackPressed();
                        } else {
                            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener,
                                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.phone_number_invalid_error), false);


                        }
                    }
                } else {
                    //Initialize Payment process.
                    initializePaymentProcess();
                }
            }

        }
        else{
            initializePaymentProcess();
        }

    }

    /**
     * Requests the payment configuration: client attributes carry CLIENT_ID and, for logged-in
     * customers with an id, USER_ID; the store id is null when no store is selected, and the
     * billing zip is added when known. Results go to initPaymentListener.
     */
    private void initializePaymentProcess() {
        if (CommonUtils.isConnectionAvailable(this)) {
            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
                initializeUpdateOrderRequest();

                final OrderManager orderManagerInstance = OrderManager.getOrderManagerInstance();
                try {
                    showProgressDialog(getString(R.string.prog_title_setup_payment_process));

                    HashMap<String, String> clientAttributes = new HashMap<>();
                    clientAttributes.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    if (DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null && orderManagerInstance != null && orderManagerInstance.getCustomer() != null && orderManagerInstance.getCustomer().getCustomerId() != null) {
                        clientAttributes.put("USER_ID", orderManagerInstance.getCustomer().getCustomerId());
                    }

                    InitPaymentRequest request;
                    if (orderManagerInstance.getSelectedStore() != null && orderManagerInstance.getSelectedStore().getStoreId() != null) {
                        request = new InitPaymentRequest(clientAttributes, orderManagerInstance.getMerchantId(), orderManagerInstance.getSelectedStore().getStoreId(), orderManagerInstance.getOrderID());
                    } else {
                        request = new InitPaymentRequest(clientAttributes, orderManagerInstance.getMerchantId(), null, orderManagerInstance.getOrderID());
                    }
                    if(postalCode != null) {
                        request.setBillingZipCode(postalCode);
                    }
                    paymentService.initPaymentOrder(request);
                } catch (DraviviaException exception) {
                     stopProgressDialog();
                    exception.printStackTrace();
                    isInitPaymentError = true;
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }else {
                // After binding, paymentServiceConnection runs validateEmailAndPhoneNumber for
                // non-guests, which returns here with the service set.
                bindService(new Intent(OrderPaymentActivity.this, PaymentService.class), paymentServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            isInitPaymentError = true;
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * HEARTLAND setup: keeps the public key and the Google Pay flag. Without Google Pay, gift-card
     * purchases open card entry directly; orders get the method sheet when a second option exists,
     * otherwise card entry.
     */
    private void processHeartLandAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            heartLandPublicKey = (String)response.getAttributes().get(KEY_HEARTLAND_PUBLIC_KEY);
            try {
                String availability = (String)response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if(isAndroidPayEnable){
                Log.d(TAG, "TODO Heartland google pay integration");
            } else {
                if(isFromGiftCard){
                    openHeatLandActivity(heartLandPublicKey);
                }else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    // A second option exists when payment is optional (pay in store) or the app
                    // config's gift card settings are active and allow paying with a gift card;
                    // the same test appears in the other gateway handlers.
                    if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    }else{
                        openHeatLandActivity(heartLandPublicKey);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * MONERIS setup: public key, hosted URL, Google Pay flag and 3DS settings, then the same
     * sheet-or-card decision as the HEARTLAND handler.
     */
    private void processMonerisAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            monerisPublicKey = (String) response.getAttributes().get(KEY_MORERIS_PUBLIC_KEY);
            monerisUrl = (String) response.getAttributes().get(KEY_MORERIS_URL);
            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            try {
                // 3DS enable and status enable yes/no
                boolean enable3DSStatus = Boolean.parseBoolean((String) response.getAttributes().get(KEY_RISK_ENABLED));
                String risk3DSStatus = (String) response.getAttributes().get(KEY_RISK_STRATEGY);
                // Example: RISK_ENABLED "TRUE" and RISK_STRATEGY "3ds" turn 3DS on. A missing
                // strategy makes equalsIgnoreCase throw inside the try, leaving 3DS off.
                if (enable3DSStatus && risk3DSStatus.equalsIgnoreCase("3DS")) {
                    is3DSecureEnable = true;
                    // Risk URL
                    is3DSecureUrl = (String) response.getAttributes().get("RISK_URL");
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            if(!isAndroidPayEnable) {
                if(isFromGiftCard){
                    openMonerisActivity();
                }else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    }else{
                        openMonerisActivity();
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Fallback gateway: keeps the client token and the Google Pay flag, then the same
     * sheet-or-card decision.
     */
    private void processBrainTreeAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            brainTreeClientToken = (String) response.getAttributes().get(KEY_BRAIN_TREE_CLIENT_TOKEN);
            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if(!isAndroidPayEnable) {
                if (isFromGiftCard) {
                    openBrainTreeActivity();
                } else {
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if (inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard() != null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    } else {
                        openBrainTreeActivity();
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * VANTIV setup: hosted payment URL, optional connector type and Google Pay flag, then the
     * usual sheet-or-card decision.
     */
    private void processVantivAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            vantivTransactionId = (String) response.getAttributes().get(KEY_VANTIV_TRANSACTION_URL);
            vantivConnectorType = null;
            if (response.getAttributes().containsKey(PAYMENT_CONNECTOR_KEY) && response.getAttributes().get(PAYMENT_CONNECTOR_KEY) != null && ((String) response.getAttributes().get(PAYMENT_CONNECTOR_KEY)).equalsIgnoreCase(PAYMENT_CONNECTOR_VANTIV_OMNI_KEY)) {
                vantivConnectorType = (String) response.getAttributes().get(PAYMENT_CONNECTOR_KEY);
            }
            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if(isAndroidPayEnable) {
                Log.d(TAG, "TODO Vantiv google pay integration");
            }else{
                if(isFromGiftCard){
                    openVantivActivity(vantivTransactionId, vantivConnectorType);
                }else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if (inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard() != null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    } else {
                        openVantivActivity(vantivTransactionId, vantivConnectorType);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * SPREEDLY setup needs the HTML content attribute; it also reads the 3DS switch, the gateway
     * merchant id and the Google Pay flag, each in its own try so a bad value does not stop the
     * others.
     */
    private void procesSspreedlyAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0
                && response.getAttributes().containsKey(KEY_SPREEDLY_HTML_CONTENT)
                && response.getAttributes().get(KEY_SPREEDLY_HTML_CONTENT) != null) {
            spreedlyHtmlContent = (String) response.getAttributes().get(KEY_SPREEDLY_HTML_CONTENT);
            try {
                String availability = (String) response.getAttributes().get(KEY_SPREEDLY_3DS_ENABLED);
                is3DSecureEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            try {
                gatewayMerchantId = (String)response.getAttributes().get(KEY_SPREEDLY_GATWAY_MERCHANT_ID);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if(!isAndroidPayEnable) {
                if(isFromGiftCard){
                    openSpreedlyActivity(spreedlyHtmlContent);
                } else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())){
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    }else{
                        openSpreedlyActivity(spreedlyHtmlContent);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * SQUARE setup uses the Google Pay flag as it stands rather than reading it from the response.
     */
    private void processSquareAuthentication(InitPaymentResponse response){
        if(isAndroidPayEnable){
            if(googlePaymentsClient == null) {
                createGoogleApiClient();
            }
        }else{
            if(isFromGiftCard) {
                openSquareActivity();
            } else{
                boolean inStorePayEnabled = isInStorePayEnabled();
                AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())){
                    openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                }else{
                    openSquareActivity();
                }
            }
        }
    }

    /**
     * STRIPE setup: with Google Pay enabled the full sheet opens, showing the Google Pay button
     * only if the launcher has reported ready; otherwise the usual sheet-or-card decision.
     */
    private void processStripeAuthentication(InitPaymentResponse response){
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }

            if(isAndroidPayEnable){
                openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD,isReadyToShowGooglePayInStripPayment, isInStorePayEnabled(), isFromGiftCard);
            }else{
                if(isFromGiftCard) {
                    openStripeActivity();
                } else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())){
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    }else{
                        openStripeActivity();
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }

    }

    /**
     * CLOVER setup: hosted URL and Google Pay flag, then the usual sheet-or-card decision when
     * Google Pay is off.
     */
    private void processCloverAuthentication(InitPaymentResponse response) {
        if (response != null && response.getAttributes() != null && response.getAttributes().size() > 0) {
            cloverHostedURL = (String) response.getAttributes().get(KEY_CLOVER_TRANSACTION_URL);
            try {
                String availability = (String) response.getAttributes().get(KEY_ANDROID_PAY);
                isAndroidPayEnable = Boolean.parseBoolean(availability);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
            if(isAndroidPayEnable){

                if(googlePaymentsClient == null) {
                    createGoogleApiClient();
                }
            }else{
                if(isFromGiftCard) {
                    openCloverActivity(cloverHostedURL);
                } else{
                    boolean inStorePayEnabled = isInStorePayEnabled();
                    AppConfigResponse appConfigResponse = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
                    if(inStorePayEnabled || (appConfigResponse != null && appConfigResponse.getGiftCard()!= null && appConfigResponse.getGiftCard().isIsActive() && appConfigResponse.getGiftCard().isPurchaseWithGiftCard())){
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY, false, inStorePayEnabled, isFromGiftCard);
                    }else{
                        openCloverActivity(cloverHostedURL);
                    }
                }
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Shows the method sheet; in-store payment reaches the sheet as its payment-optional switch.
     */
    private void openPaymentPopupBottomSheetDialog(FragmentManager fragmentManager, PaymentSelectionBottomSheetFragment.PaymentPopupDialogListener paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType type, boolean isGooglePayEnable, boolean isInStorePayEnabled, boolean isFromGiftCard) {
        PaymentSelectionBottomSheetFragment dialog = new PaymentSelectionBottomSheetFragment();
        dialog.setPaymentPopupDialogListener(paymentPopupDialogListener);
        dialog.setPaymentDialogType(type);
        dialog.setIsGooglePayEnabled(isGooglePayEnable);
        dialog.setIsPaymentOptional(isInStorePayEnabled);
        dialog.setIsFromGiftCard(isFromGiftCard);
        dialog.show(fragmentManager, PaymentSelectionBottomSheetFragment.TAG);
    }



    private void createGoogleApiClient() {
        DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGooglePayEnvironment();
    }

    private void onGooglePayReady(boolean isReady) {
        // this value is later used in the UI
        isReadyToShowGooglePayInStripPayment=isReady;
    }

    /**
     * Stripe wallet outcome: completion opens the processing screen with the order id or, for gift
     * cards, draviviaTxId; cancel shows a toast and leaves; failure shows the generic error,
     * retried through the error flags.
     */
    private void onGooglePayResult(GooglePayLauncher.Result result){
        if (result instanceof GooglePayLauncher.Result.Completed){
            Log.d(TAG,"Stripe Google Pay payment success");
            stopProgressDialog();
            Intent processingIntent = new Intent(OrderPaymentActivity.this, PaymentProcessingActivity.class);
            if(isFromGiftCard){
                processingIntent.putExtra("order_id", draviviaTxId);
            }
            else{
                processingIntent.putExtra("order_id",OrderManager.getOrderManagerInstance().getOrderID());
            }
            processingIntent.putExtra("is_gift_card_payment", isFromGiftCard);
            startActivityForResult(processingIntent,ORDER_STATUS_REQUEST);
        }else if(result instanceof GooglePayLauncher.Result.Canceled){
            Log.d(TAG,"Stripe Google Pay payment cancel");
            Toast.makeText(this, getResources().getText(R.string.order_payment_canceled_text), Toast.LENGTH_SHORT).show();
            onBackPressed();
        }else if(result instanceof GooglePayLauncher.Result.Failed){
            Log.d(TAG,"Stripe Google Pay payment Failed");
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * Asks the Google Pay client whether the device can pay and opens the full sheet with the
     * answer; a failed check opens it without the Google Pay button, and a null ready request
     * returns without any sheet.
     */
    private void possiblyShowGooglePayButton() {
        final Optional<JSONObject> isReadyToPayJson = Optional.ofNullable(PaymentsUtil.INSTANCE.isReadyToPayRequest());
        if (!isReadyToPayJson.isPresent()) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        googlePaymentsClient.isReadyToPay(request).addOnCompleteListener(
                this, task -> {
                    if (task.isSuccessful()) {
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, task.getResult(), isInStorePayEnabled(), isFromGiftCard);
                    } else {
                        Log.w("isReadyToPay failed", task.getException());
                        openPaymentPopupBottomSheetDialog(getSupportFragmentManager(), paymentPopupDialogListener, PaymentSelectionBottomSheetFragment.PaymentDialogType.CHOOSE_PAYMENT_METHOD, false, isInStorePayEnabled(), isFromGiftCard);
                    }
                });
    }

    /**
     * False for gift-card purchases; otherwise true only when the config's first payment mode is
     * PAYMENT_OPTIONAL. Expects a non-empty mode list whenever paymentConfig is set.
     */
    private boolean isInStorePayEnabled() {
        if(isFromGiftCard){
            return false;
        }
        boolean isInStorePayEnabled = false;
        if(paymentConfig != null && paymentConfig.getPaymentModes().get(0) != null && paymentConfig.getPaymentModes().get(0) == PaymentMode.PAYMENT_OPTIONAL){
            isInStorePayEnabled = true;
        }
        return isInStorePayEnabled;
    }

    /**
     * Rounds the display total to the nearest whole number for the payment data request and
     * resolves it under the native Google Pay request code.
     */
    public void requestPayment() {
       long priceCents = Math.round(OrderManager.getOrderManagerInstance().getDisplayTotalAmount());
        PaymentDataRequest request = PaymentDataRequest.fromJson(PaymentsUtil.INSTANCE.getPaymentDataRequest(priceCents).toString());
        if (request != null) {
            AutoResolveHelper.resolveTask( googlePaymentsClient.loadPaymentData(request),
                    OrderPaymentActivity.this, LOAD_PAYMENT_DATA_GOOGLE_PAY_NATIVE_REQUEST_CODE);
        }
    }

    private void googlePayForOtherPayments(){
    }

    private void openBrainTreeActivity(){
    }

    private void sendPaymentRequestAndroidPayBraintree(){
    }

    /**
     * Marks Google Pay as the selection, so the next built request for MONERIS or SPREEDLY uses
     * GOOGLE_PAY, and writes googlePayMerchantId into the brand's Google Pay environment.
     */
    private void sendPaymentRequestAndroidPayNative(){
        isAndroidPaySelected = true;
        isBrainTreePaySelected = false;
        String totalAmount = "" + OrderManager.getOrderManagerInstance().getDisplayTotalAmount();
        DraviviaAplication.getDraviviaAplicationInstance().getBrand().getGooglePayEnvironment().setGatewayMerchantId(googlePayMerchantId);
    }

    /**
     * Fetches the default gift card, binding first when needed, with the connection calling this
     * method again. Offline or on a send error only a log line is written, and nothing further
     * runs from here.
     */
    private void getGiftCard(){
        if(CommonUtils.isConnectionAvailable(this)) {
            if(giftCardService != null){
                try {
                    showProgressDialog(getString(R.string.prog_title_get_gift_card));
                    giftCardService.setGiftCardListener(this);
                    // pass null to retrieve the default card
                    giftCardService.getMyGiftCard(null);
                } catch (DraviviaException exception) {
                    stopProgressDialog();
                    Log.e(TAG, exception.getErrorMessage());
                }
            }else{
                bindService(new Intent(this, GiftCardService.class), giftCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            Log.e(TAG, "No internet");
        }
    }

    @Override
    public void onGiftCardSuccess(GiftCardResponse response) {
        if (response != null && response.getCardIdentifier() != null) {
            OrderManager.getOrderManagerInstance().setDefaultGiftCard(response);
        }
        isAuthenticated = true;
        validateEmailAndPhoneNumber();
    }

    @Override
    public void onGiftCardError(DraviviaException error) {

        isAuthenticated = true;
        validateEmailAndPhoneNumber();
    }

    @Override
    public void startActivity(final Intent intent) {
        super.startActivity(intent);
        CommonUtils.makeScreenUpTransitionAnimation(OrderPaymentActivity.this);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        super.startActivityForResult(intent, requestCode);
        CommonUtils.makeScreenUpTransitionAnimation(OrderPaymentActivity.this);
    }

    @Override
    public void finish() {
        super.finish();
        CommonUtils.makeScreenBackTransitionAnimation(OrderPaymentActivity.this);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:true" + connectionResult.getErrorMessage());

    }

    /**
     * Sets up a captcha client only when the config is active, has a key id and enables captcha
     * for payment; the handle arrives in a callback, so payments started before it arrives send no
     * token.
     */
    private void initRecaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive()
                && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()
                && recaptcha.getEnableFor() != null && recaptcha.getEnableFor().isPayment()) {
            CaptchaManager.initCaptcha(this, recaptcha.getKeyId(), handle -> recaptchaHandle = handle);
        }
    }

}
