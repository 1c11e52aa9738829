/*
 * Shows the user's saved payment cards on a settings screen, split into a credit card list and,
 * when the app config marks gift cards active, a gift card list. While the view is created it
 * binds two local services: PaymentService, whose init response holds the provider data needed to
 * add a card, and CardListService, whose card list filterCreditCard splits into the two lists
 * shown by CardPaymentAdapter instances. Adapter callbacks open edit or delete bottom sheets,
 * launch a provider-specific add-card or gift purchase activity, or mark a card default locally.
 * Results from activities and bottom sheets all reach setOnActivityResultsAction, which reloads
 * the cards for the add, edit, delete and purchase request codes. LAST_ACTION_VIEW records which
 * list the last action touched and decides whether a reload rebuilds the gift list.
 */
package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.GiftCardPurchaseActivity;
import com.ce.android.base.app.activity.GiftCardViewActivity;
import com.ce.android.base.app.activity.PaymentSquareEmptyActivity;
import com.ce.android.base.app.activity.PaymentStripeActivity;
import com.ce.android.base.app.activity.PaymentWebViewActivity;
import com.ce.android.base.app.activity.SpreedlyPaymentActivity;
import com.ce.android.base.app.adapters.CardPaymentAdapter;
import com.ce.android.base.app.adapters.CreditCardsPagerAdapter;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.sdk.services.payment.CardListListener;
import com.ce.sdk.services.payment.CardListService;
import com.ce.sdk.services.payment.InitPaymentListener;
import com.ce.sdk.services.payment.PaymentService;
import com.ce.sdk.util.LocalBinder;
import com.google.android.material.button.MaterialButton;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.payment.CardListResponse;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.payment.InitPaymentRequest;
import com.dravivia.sdk.data.jackson.payment.InitPaymentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The view is rebuilt on every onCreateView, while both services are bound on the host activity
 * and unbound again in onDestroyView.
 */
public class SettingsPaymentsFragment extends RootFragment {

    /**
     * Root of the inflated layout; it must be set before init() looks up the child views from it.
     */
    private View view;
    private ProgressBar progress;
    private LinearLayout layoutCardListViews;
    private TextView txtMyCards, txtNoCardMsg, txtNoGiftCardMsg, txtGiftCards;
    private MaterialButton addBtn;

    private RecyclerView viewpagerCreditCards, viewpagerGiftCards;
    private CardPaymentAdapter pagerAdapterCreditCards, pagerAdapterGiftCards;

    private CardListService cardListService;
    /**
     * Lists that back the two adapters; the make-default methods change flags on these same card
     * objects and then reattach the adapter.
     */
    private List<CreditCard> cardListCredits, cardListGift;

    private FragmentActivity activity;
    private Context context;

    /**
     * Card flagged default in each list, taken from loaded data or set by a local make-default
     * action; defaultCreditCard also decides the flag sent to the gift purchase screen.
     */
    private CreditCard defaultCreditCard, defaultGiftCard;

    private AppConfigResponse appConfig;
    private boolean isCreditCardsAvailable;

    /**
     * Stays null until the service connection delivers the service, and initPaymentResponse until
     * a setup call succeeds; startAddCardProcess reads the response for three of the four
     * providers.
     */
    private PaymentService paymentService =null;
    private InitPaymentResponse initPaymentResponse =null;
    /**
     * Cleared on each view creation and passed to the edit bottom sheet as extra_payment_method.
     */
    private String paymentMethod;
    /**
     * Values stored in LAST_ACTION_VIEW: first load, last action on the credit list, last action
     * on the gift list.
     */
    private static final int CARD_VIEW_STARTUP = 100;
    private static final int CARD_VIEW_CREDIT = 101;
    private static final int CARD_VIEW_GIFT = 102;
    /**
     * Set by every edit, delete and add action; setUpGiftCardList only rebuilds the gift list
     * while it holds the startup or gift value.
     */
    private int LAST_ACTION_VIEW;
    /**
     * Switches filterCreditCard from moving gift cards out to dropping card-type entries instead.
     */
    private boolean isOtherCardsSelected;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters below: init() finds the views and starts the payment setup request, the
        // layout managers are set, and only then is the card list requested so its callback finds
        // both lists ready.
        view = inflater.inflate(R.layout.fragment_settings_payments, container, false);

        context = getContext();
        activity = getActivity();

        // The config may be null; every gift card check below tests it before use.
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        paymentMethod = null;

        // Reset so the first card load after a view creation always builds the gift list.
        LAST_ACTION_VIEW = CARD_VIEW_STARTUP;

        init();
        setFonts();
        setupViewPagerCardList();
        setupViewPagerGiftsList();

        getCardsRequestProcess();

        return view;
    }

    private void setupViewPagerCardList(){
        viewpagerCreditCards.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * The gift list gets a layout manager only when gift cards are active; otherwise its header
     * and empty message are hidden for good.
     */
    private void setupViewPagerGiftsList(){
        if(appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().isIsActive()) {
            viewpagerGiftCards.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            txtGiftCards.setVisibility(View.GONE);
            txtNoGiftCardMsg.setVisibility(View.GONE);
        }
    }

    /**
     * When isMakeDefault is true this opens the add/edit bottom sheet; when false it marks the
     * card default locally without any request from this class.
     */
    private void editCard(int VIEW_ACTION, CreditCard card, boolean isMakeDefault){
        // Recorded before the sheet opens so the reload that follows its result knows which list
        // was touched.
        LAST_ACTION_VIEW = VIEW_ACTION;

        if(isMakeDefault) {
            Bundle args = new Bundle();
            args.putParcelable("key_card_to_edit", card);
            args.putString("extra_payment_method", paymentMethod);
            args.putBoolean("extra_is_gift_card", VIEW_ACTION == CARD_VIEW_GIFT);
            // Request code 1231 makes the sheet's result take the reload branch in
            // setOnActivityResultsAction.
            args.putInt("extra_request_code", 1231);

            // The method reference hands the sheet's result straight to the shared result handler
            // instead of going through onActivityResult.
            CreditCardAddEditFragmentBottom cardAddEditFragmentBottom = new CreditCardAddEditFragmentBottom(this::setOnActivityResultsAction);
            cardAddEditFragmentBottom.setArguments(args);

            cardAddEditFragmentBottom.show(getChildFragmentManager(), "AddEditCardBottomDialog");
        } else {
            if(VIEW_ACTION == CARD_VIEW_CREDIT) {
                makeAsDefaultCreditCard(card);
            } else if(VIEW_ACTION == CARD_VIEW_GIFT) {
                makeAsDefaultGiftCard(card);
            }
        }
    }

    /**
     * Rebuilds the credit adapter on every load; unlike the gift list it is not gated by
     * LAST_ACTION_VIEW.
     */
    private void setUpCreditCardList(@NonNull List<CreditCard> cardList) {
        cardListCredits = cardList;
        setDefaultCreditCard(cardList);
        // The false flag and the gift adapter's true flag are the only differences between the two
        // adapters' setup apart from the list and the action constant.
        pagerAdapterCreditCards = new CardPaymentAdapter(cardListCredits, false, new CreditCardsPagerAdapter.CreditCardActionsListener() {
            @Override
            public void editCreditCard(CreditCard creditCard, boolean isMakeDefault) {
                editCard(CARD_VIEW_CREDIT, creditCard, isMakeDefault);
            }

            @Override
            public void deleteCreditCard(CreditCard creditCard) {
                deleteCard(CARD_VIEW_CREDIT, creditCard);
            }

            // Scrolling and selection are not used on this screen, so both callbacks are left
            // empty.
            @Override
            public void smoothScroll(int position) {

            }

            @Override
            public void viewCard(CreditCard creditCard) {
                viewCardNow(creditCard);
            }

            @Override
            public void selectCard(CreditCard creditCard) {

            }

            @Override
            public void addNewCard() {
                SettingsPaymentsFragment.this.addNewCard(CARD_VIEW_CREDIT);
            }
        }, null);

        setPagerAdapterCreditCards(false);
    }

    /**
     * Rebuilds only after startup or a gift action. Example: after an add through the credit list
     * LAST_ACTION_VIEW is 101, so the reload that follows leaves the gift adapter holding its old
     * list.
     */
    private void setUpGiftCardList(@NonNull List<CreditCard> cardList) {
        if (LAST_ACTION_VIEW == CARD_VIEW_STARTUP || LAST_ACTION_VIEW == CARD_VIEW_GIFT) {
            cardListGift = cardList;

            setDefaultGiftCard(cardList);
            pagerAdapterGiftCards = new CardPaymentAdapter(cardListGift, true, new CreditCardsPagerAdapter.CreditCardActionsListener() {
                @Override
                public void editCreditCard(CreditCard creditCard, boolean isMakeDefault) {
                    editCard(CARD_VIEW_GIFT, creditCard, isMakeDefault);
                }

                @Override
                public void deleteCreditCard(CreditCard creditCard) {
                    deleteCard(CARD_VIEW_GIFT, creditCard);
                }

                @Override
                public void smoothScroll(int position) {

                }

                @Override
                public void viewCard(CreditCard creditCard) {
                    viewCardNow(creditCard);
                }

                @Override
                public void selectCard(CreditCard creditCard) {

                }

                @Override
                public void addNewCard() {
                    SettingsPaymentsFragment.this.addNewCard(CARD_VIEW_GIFT);
                }
            }, null);

            setPagerAdapterGiftCards(false);
        }
    }

    /**
     * Opens the card detail screen by instrument id and default flag; it is started without a
     * request code, so returning from it triggers no reload.
     */
    private void viewCardNow(CreditCard creditCard){
        Intent creditCardFieldIntent = new Intent(context, GiftCardViewActivity.class);
        creditCardFieldIntent.putExtra("extra_card_to_view", creditCard.getPaymentInstrumentId());
        creditCardFieldIntent.putExtra("is_default_gift_card", creditCard.getIsDefault());
        startActivity(creditCardFieldIntent);
    }

    /**
     * Opens the delete confirmation sheet; its result comes back with code 1231, which shows the
     * deletion message when flagged and reloads the cards.
     */
    private void deleteCard(int VIEW_ACTION, CreditCard card) {
        LAST_ACTION_VIEW = VIEW_ACTION;

            Bundle args = new Bundle();
            args.putParcelable("key_card_to_edit", card);
            args.putInt("extra_request_code", 1231);

            CreditCardDeleteFragmentBottom cardDeleteFragmentBottom = new CreditCardDeleteFragmentBottom(this::setOnActivityResultsAction);
            cardDeleteFragmentBottom.setArguments(args);

            cardDeleteFragmentBottom.show(getFragmentManager(), "DeleteCardBottomDialog");
    }

    /**
     * Flags exactly the cards whose instrument id matches, ignoring case. Example: ids a1 and B2
     * with b2 chosen give a1 false and B2 true; the passed card is also flagged even if it is not
     * in the list.
     */
    private void makeAsDefaultCreditCard(CreditCard creditCard) {
        defaultCreditCard = creditCard;
        defaultCreditCard.setIsDefault(true);
        for (int i = 0; i < cardListCredits.size(); i++) {
            CreditCard card = cardListCredits.get(i);
            card.setIsDefault(creditCard.getPaymentInstrumentId().equalsIgnoreCase(card.getPaymentInstrumentId()));
        }

        setPagerAdapterCreditCards(true);
    }

    /**
     * Same matching as the credit version, applied to the gift list and then redrawn through the
     * gift adapter.
     */
    private void makeAsDefaultGiftCard(CreditCard creditCard) {
        defaultGiftCard = creditCard;
        defaultGiftCard.setIsDefault(true);

        for (int i = 0; i < cardListGift.size(); i++) {
            CreditCard card = cardListGift.get(i);
            card.setIsDefault(creditCard.getPaymentInstrumentId().equalsIgnoreCase(card.getPaymentInstrumentId()));
        }

        setPagerAdapterGiftCards(true);
    }

    /**
     * Ends on the first default card, or null when none is flagged. Example: [plain, default] sets
     * null then the second card; an empty list runs no iteration and keeps the previous value.
     */
    private void setDefaultCreditCard(List<CreditCard> cardList) {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getIsDefault()) {
                defaultCreditCard = cardList.get(i);
                break;
            } else {
                defaultCreditCard = null;
            }
        }
    }

    /**
     * Same search as setDefaultCreditCard over the gift list, with the same empty-list behaviour.
     */
    private void setDefaultGiftCard(List<CreditCard> cardList) {
        for (int i = 0; i < cardList.size(); i++) {
            if (cardList.get(i).getIsDefault()) {
                defaultGiftCard = cardList.get(i);
                break;
            } else {
                defaultGiftCard = null;
            }
        }
    }

    /**
     * Reattaching the adapter makes the list redraw with the current flags; the refreshView
     * argument does not change what happens.
     */
    private void setPagerAdapterCreditCards(boolean refreshView) {
        // Also written by the card-list listener; it is the only place the empty-card message
        // state is decided for the credit list.
        isCreditCardsAvailable = cardListCredits.size() > 0;

        viewpagerCreditCards.setAdapter(pagerAdapterCreditCards);

        // The adapter's add-new entry is hidden while no add-card setup response has arrived.
        // onInitPaymentServiceSuccess shows it once one does.
        pagerAdapterCreditCards.changeAddNewVisibility(initPaymentResponse ==null);

        if (isCreditCardsAvailable) {
            txtNoCardMsg.setVisibility(View.GONE);

            // Scrolls to the first card flagged default so it is on screen; with no default the
            // list stays at the top.
            for (int i = 0; i < cardListCredits.size(); i++) {
                CreditCard card = cardListCredits.get(i);
                if (card.getIsDefault()) {
                    viewpagerCreditCards.scrollToPosition(i);
                    break;
                }
            }
        } else {
            txtNoCardMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always reattaches the gift adapter, but only changes the empty message when gift cards are
     * active.
     */
    private void setPagerAdapterGiftCards(boolean refreshView) {
        boolean isGiftCardAvailable = cardListGift.size() > 0;

        viewpagerGiftCards.setAdapter(pagerAdapterGiftCards);

        // Keeps the no-gift-card message hidden when gift cards are off, even when the empty-list
        // path in the card listener calls this with no cards.
        if(appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().isIsActive()) {
            if (isGiftCardAvailable) {
                txtNoGiftCardMsg.setVisibility(View.GONE);

                for (int i = 0; i < cardListGift.size(); i++) {
                    CreditCard card = cardListGift.get(i);
                    if (card.getIsDefault()) {
                        viewpagerGiftCards.scrollToPosition(i);
                        break;
                    }
                }
            } else {
                txtNoGiftCardMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the shared text styles; it needs init() to have found these views first.
     */
    private void setFonts() {
        CommonUtils.setTextViewStyle(context, txtMyCards, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, txtGiftCards, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, addBtn, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(context, txtNoCardMsg, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
        CommonUtils.setTextViewStyle(context, txtNoGiftCardMsg, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE);
    }

    /**
     * Finds the views, then starts the payment setup request so it runs alongside the card list
     * request that onCreateView starts next.
     */
    private void init(){
        progress = view.findViewById(R.id.progress_payments);
        layoutCardListViews = view.findViewById(R.id.layout_card_list_views);

        txtMyCards = view.findViewById(R.id.txt_mycards);
        txtNoCardMsg = view.findViewById(R.id.txt_no_card_msg);
        txtNoGiftCardMsg = view.findViewById(R.id.txt_no_gift_card_msg);
        txtGiftCards = view.findViewById(R.id.txt_giftcards);
        viewpagerCreditCards = view.findViewById(R.id.viewpager_credit_cards);
        viewpagerGiftCards = view.findViewById(R.id.viewpager_gift_cards);
        addBtn = view.findViewById(R.id.btn_add_card);
        initPayment();
    }

    /**
     * The credit list goes through the provider add-card flow; any other value opens the gift card
     * purchase screen.
     */
    private void addNewCard(int actionView){
        LAST_ACTION_VIEW = actionView;
        if(LAST_ACTION_VIEW == CARD_VIEW_CREDIT) {
            startAddCardProcess();
        } else {
            Intent creditCardFieldIntent = new Intent(activity, GiftCardPurchaseActivity.class);
            creditCardFieldIntent.putExtra("is_from_wallet", true);
            // The gift purchase screen gets the default flag only when a default credit card
            // exists, not a default gift card.
            if(defaultCreditCard != null) {
                creditCardFieldIntent.putExtra("is_default_gift_card", true);
            }
            // Code 1233 makes a successful purchase reload the cards.
            startActivityForResult(creditCardFieldIntent, 1233);
        }
    }

    /**
     * Receives the card list; both callbacks first hide the spinner the request showed.
     */
    private final CardListListener cardListListener = new CardListListener() {
        @Override
        public void onGetOCardListSuccess(CardListResponse cardListResponse) {
            stopProgressDialog();
            // A non-empty list goes through filterCreditCard, which also builds the gift list when
            // gift cards are active.
            if (cardListResponse != null && cardListResponse.getPaymentInstruments() != null
                    && !cardListResponse.getPaymentInstruments().isEmpty()) {
                setUpCreditCardList(filterCreditCard(cardListResponse.getPaymentInstruments()));
            } else {
                // A null or empty response clears both lists; the gift list still only rebuilds
                // when LAST_ACTION_VIEW allows it.
                setUpCreditCardList(new ArrayList<CreditCard>(0));
                setUpGiftCardList(new ArrayList<CreditCard>(0));
                isCreditCardsAvailable = false;
            }
        }

        @Override
        public void onGetCardListError(DraviviaException ex) {
            stopProgressDialog();
            txtMyCards.setVisibility(View.GONE);
            txtGiftCards.setVisibility(View.GONE);
            txtNoCardMsg.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Works in two phases: with no bound service it only binds, and the connection callback calls
     * this method again to send the request.
     */
    private void getCardsRequestProcess() {
        if (CommonUtils.isConnectionAvailable(activity)) {
            if (cardListService != null) {
                cardListService.setCardListListener(cardListListener);
                try {
                    cardListService.getCardList();
                    // The spinner is shown after the request is issued; a failure to issue it
                    // shows a generic error instead.
                    showProgressDialog();
                } catch (DraviviaException e) {
                    e.printStackTrace();
                    CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                Intent cardServiceIntent = new Intent(activity, CardListService.class);
                activity.bindService(cardServiceIntent, cardListConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            stopProgressDialog();
            CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    /**
     * Both callbacks run on the main thread; once connected, the method that started the binding
     * is run again to issue the request.
     */
    private final ServiceConnection cardListConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be a LocalBinder; any other binder type fails this cast.
            cardListService = ((LocalBinder<CardListService>) service).getService();
            if (cardListService != null) {
                cardListService.setCardListListener(cardListListener);
            }
            getCardsRequestProcess();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the next card request bind the service again.
            cardListService = null;
        }
    };

    // Moves gift cards into the gift card list and returns the remaining cards.
    private List<CreditCard> filterCreditCard(List<CreditCard> creditCards) {
        // Removing through the iterator changes the caller's list itself, so the list passed in is
        // the one returned.
        List<CreditCard> creditCardsGift = new ArrayList<>();
        for (Iterator<CreditCard> iterator = creditCards.iterator(); iterator.hasNext(); ) {
            CreditCard creditCard = iterator.next();
            // In this mode entries whose type equals Card or Credit Card in any case are dropped
            // and no gift list is collected.
            if (isOtherCardsSelected) {
                if (creditCard.getPaymentType().equalsIgnoreCase("Card") || creditCard.getPaymentType().equalsIgnoreCase("Credit Card")) {
                    iterator.remove();
                }
            } else {
                // Only the substrings Gift, gift and GIFT count. Example: a type of eGift Card
                // moves to the gift list, while Visa stays with the credit cards.
                if (creditCard.getPaymentType().contains("Gift") ||
                        creditCard.getPaymentType().contains("gift") ||
                        creditCard.getPaymentType().contains("GIFT")) {
                    creditCardsGift.add(creditCard);
                    iterator.remove();
                }
            }
        }

        // When gift cards are off, the collected gift cards are discarded but still stay out of
        // the returned list.
        if(appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().isIsActive()) {
            setUpGiftCardList(creditCardsGift);
        }

        return creditCards;
    }


    /**
     * Hides the card lists while a request is running.
     */
    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
        layoutCardListViews.setVisibility(View.GONE);
    }

    /**
     * The card list and payment setup requests share one spinner, so whichever callback arrives
     * first shows the lists again; nothing changes once the activity is finishing.
     */
    private void stopProgressDialog() {
        if (!activity.isFinishing()) {
            if (progress.getVisibility() == View.VISIBLE) {
                progress.setVisibility(View.GONE);
                layoutCardListViews.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * unbindService throws IllegalArgumentException for a connection that is not bound, which the
     * empty catches absorb; the service fields keep their values.
     */
    @Override
    public void onDestroyView() {
        try {
            activity.unbindService(cardListConnection);
        } catch (Exception ignored) {

        }

        try {
            activity.unbindService(paymentServiceConnection);
        } catch (Exception ignored) {

        }
        super.onDestroyView();
    }

    /**
     * Results from launched activities join the bottom sheet results in one handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setOnActivityResultsAction(requestCode, resultCode,data);
    }

    /**
     * Handles codes 1242 (store the returned default card, no reload), 1231 (add, edit or delete,
     * then reload) and 1233 (gift purchase, then reload); a cancel with any code only hides the
     * spinner.
     */
    private void setOnActivityResultsAction(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1242) {
            defaultCreditCard = data.getParcelableExtra("get_add_card_default_object");
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1231) {
            if(data!=null){
                // A missing extra reads as false, so the success message appears only when the
                // deletion was reported.
                Boolean isCardDeleted = data.getBooleanExtra("credit_card_deleted_key", false);
                if (isCardDeleted) {
                    CommonUtils.displayAlertDialog(getFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.card_delete_success_message));
                }
            }
            getCardsRequestProcess();
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1233) {
            getCardsRequestProcess();
        } else if(resultCode == Activity.RESULT_CANCELED){
            stopProgressDialog();
        }
    }

    /**
     * Mirrors cardListConnection: stores the service, attaches the listener and runs initPayment
     * again to send the setup request.
     */
    private final ServiceConnection paymentServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            paymentService = ((LocalBinder<PaymentService>) service).getService();
            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
            }
            initPayment();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            paymentService = null;
        }
    };

    /**
     * Same bind-then-retry pattern as getCardsRequestProcess; on every path except the bind,
     * either the request is sent or an error dialog is shown.
     */
    private void initPayment() {
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            if (paymentService != null) {
                paymentService.setInitPaymentListener(initPaymentListener);
                try {
                    showProgressDialog();
                    HashMap<String, String> userDataMap = new HashMap<>();
                    userDataMap.put("CLIENT_ID", DraviviaAplication.getDraviviaAplicationInstance().getClientID());
                    // Stripe setups also send an empty USER_ID and mode setup alongside the client
                    // id.
                    if(DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
                        userDataMap.put("USER_ID", "");
                        userDataMap.put("mode", "setup");
                    }

                    // The pool account constants stand in for a real merchant and location for
                    // this request.
                    InitPaymentRequest initPaymentRequest =  new InitPaymentRequest(userDataMap, getPoolAccountMerchantId(), getPoolAccountLocationId(), null);
                    paymentService.initPaymentOrder(initPaymentRequest);
                } catch (DraviviaException e) {
                    stopProgressDialog();
                    // Dialogs are shown only while the fragment is still added, since the request
                    // may fail after the screen has gone.
                    if(isAdded() && getActivity()!= null) {
                        CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                    }
                }
            } else {
                if(isAdded() && getActivity()!= null) {
                    Intent paymentServiceIntent = new Intent(getActivity(), PaymentService.class);
                    getActivity().bindService(paymentServiceIntent, paymentServiceConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            if(isAdded() && getActivity()!= null) {
                CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            }
        }
    }

    private final InitPaymentListener initPaymentListener = new InitPaymentListener() {
        // Stores the response that startAddCardProcess later reads for the provider data.
        @Override
        public void onInitPaymentServiceSuccess(InitPaymentResponse initPaymentResponse) {
            stopProgressDialog();
            if (initPaymentResponse != null) {
                SettingsPaymentsFragment.this.initPaymentResponse = initPaymentResponse;

                // Shows the adapter's add-new entry once setup data is stored. When the cards have
                // not loaded yet, setPagerAdapterCreditCards shows it with them.
                if (pagerAdapterCreditCards != null) {
                    pagerAdapterCreditCards.changeAddNewVisibility(false);
                }
            } else {
                if (isAdded() && getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        }

        @Override
        public void onInitPaymentServiceError(DraviviaException ex) {
            stopProgressDialog();
            if (isAdded() && getActivity() != null) {
                CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
            }
        }
    };

    /**
     * Expects initPaymentResponse to be set; the adapter's add-new entry stays hidden until it is.
     * Each branch needs one attribute key, and any other payment method does nothing.
     */
    private void startAddCardProcess() {
        if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SPREEDLY) {
            // Spreedly needs the hostedPaymentPageHtml attribute, passed as the page content.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 &&
                    initPaymentResponse.getAttributes().containsKey("hostedPaymentPageHtml") &&
                    initPaymentResponse.getAttributes().get("hostedPaymentPageHtml") != null) {
                String htmlContent = (String) initPaymentResponse.getAttributes().get("hostedPaymentPageHtml");
                Intent paymentFieldIntent = new Intent(getActivity(), SpreedlyPaymentActivity.class);
                paymentFieldIntent.putExtra("extra_html_content", htmlContent);
                paymentFieldIntent.putExtra("extra_location_id", getPoolAccountLocationId());
                paymentFieldIntent.putExtra("extra_from_settings", true);
                // Every provider screen uses code 1231, so a successful add reloads the cards.
                startActivityForResult(paymentFieldIntent, 1231);
            } else {
                stopProgressDialog();
                if (isAdded() && getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.CLOVER) {
            // Clover needs the hostedPaymentUrl attribute, loaded in the web view screen with the
            // method name passed along.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 &&
                    initPaymentResponse.getAttributes().containsKey("hostedPaymentUrl") &&
                    initPaymentResponse.getAttributes().get("hostedPaymentUrl") != null) {
                String paymentUrl = (String) initPaymentResponse.getAttributes().get("hostedPaymentUrl");
                Intent paymentWebIntent = new Intent(getActivity(), PaymentWebViewActivity.class);
                paymentWebIntent.putExtra("extra_location_id", getPoolAccountLocationId());
                paymentWebIntent.putExtra("extra_payment_url", paymentUrl);
                paymentWebIntent.putExtra("extra_payment_method", IBrandProperties.PaymentMethod.CLOVER.name());
                paymentWebIntent.putExtra("extra_from_settings", true);
                startActivityForResult(paymentWebIntent, 1231);
            } else {
                stopProgressDialog();
                if (isAdded() && getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }

        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.STRIPE) {
            // Stripe needs the clientSecret attribute from the setup response.
            if (initPaymentResponse.getAttributes() != null && initPaymentResponse.getAttributes().size() > 0 &&
                    initPaymentResponse.getAttributes().containsKey("clientSecret") &&
                    initPaymentResponse.getAttributes().get("clientSecret") != null) {
                String clientSecret = (String) initPaymentResponse.getAttributes().get("clientSecret");
                Intent paymentFieldIntent = new Intent(getActivity(), PaymentStripeActivity.class);
                paymentFieldIntent.putExtra("extra_from_settings", true);
                paymentFieldIntent.putExtra("strip_add_card_client_secret", clientSecret);
                paymentFieldIntent.putExtra("extra_location_id", getPoolAccountLocationId());
                startActivityForResult(paymentFieldIntent, 1231);
            } else {
                stopProgressDialog();
                if (isAdded() && getActivity() != null) {
                    CommonUtils.displayAlertDialog(getActivity().getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            }
        } else if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().getPaymentMethod() == IBrandProperties.PaymentMethod.SQUARE) {
            // Square needs no attributes; only the location id is passed.
            Intent paymentFieldIntent = new Intent(getActivity(), PaymentSquareEmptyActivity.class);
            paymentFieldIntent.putExtra("extra_location_id", getPoolAccountLocationId());
            startActivityForResult(paymentFieldIntent, 1231);
        }
    }

    /**
     * Fixed location id used both in the setup request and as the location extra for every
     * provider screen.
     */
    private String getPoolAccountLocationId() {
        return "POOL_ACCOUNT";
    }

    /**
     * Fixed merchant id sent only with the payment setup request.
     */
    private String getPoolAccountMerchantId() {
        return "POOL_ACCOUNT_MERCHANT";
    }
}
