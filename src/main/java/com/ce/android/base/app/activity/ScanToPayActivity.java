package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ScanAndPayFragment;
import com.ce.android.base.app.fragment.ScanForRewardsFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.IOnFocusListenable;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener;
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener;
import com.ce.sdk.services.order.OrderOfferApplyListener;
import com.ce.sdk.services.order.OrderOfferApplyService;
import com.ce.sdk.services.order.OrderOffersListener;
import com.ce.sdk.services.order.OrderOffersService;
import com.ce.sdk.services.point.PointBalanceListener;
import com.ce.sdk.services.point.PointService;
import com.ce.sdk.services.scantopay.ScanToPayOfferRemoveListener;
import com.ce.sdk.services.scantopay.ScanToPayOfferRemoveService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.order.OrderOffer;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyRequest;
import com.dravivia.sdk.data.jackson.order.OrderOfferApplyResponse;
import com.dravivia.sdk.data.jackson.order.OrderOfferRequest;
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse;
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.List;

/**
 * Scan to pay: the pay codes of the user's cards (ScanAndPayFragment) or the loyalty code
 * (ScanForRewardsFragment), with the offer that the next scanned visit gets. This screen loads the
 * offers, lets the user pick one, applies and removes it, and tells the shown fragment.
 */
public class ScanToPayActivity extends AppCompatActivity implements ScanToPayStatusListener, OrderOffersListener,
        OrderOfferApplyListener, ScanToPayOfferRemoveListener, PointBalanceListener {

    private static final int REQUEST_ADD_EXISTING_CARD = 1501;

    private OrderOffersResponse offersResponse;
    private OrderOffer selectedOrderOffer;
    private OrderOffer offerBeingApplied;
    private boolean navigateToAddExistingCards = false;
    private boolean isRefillBottomSheetPopped = false;
    private ScanToPayOfferStatusListener scanToPayOfferStatusListener;

    private OrderOffersService orderOffersService;
    private OrderOfferApplyService orderOfferApplyService;
    private ScanToPayOfferRemoveService scanToPayOfferRemoveService;
    private PointService pointService;
    private boolean isOffersRequested = false;
    private boolean isLoyaltyIdRequested = false;

    private final ServiceConnection offersServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOffersService = (OrderOffersService) ((LocalBinder<?>) service).getService();
            orderOffersService.setOrderOffersListener(ScanToPayActivity.this);
            if (isOffersRequested) {
                loadOffers();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOffersService = null;
        }
    };

    private final ServiceConnection offerApplyServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            orderOfferApplyService = (OrderOfferApplyService) ((LocalBinder<?>) service).getService();
            orderOfferApplyService.setOrderOfferApplyListener(ScanToPayActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            orderOfferApplyService = null;
        }
    };

    private final ServiceConnection offerRemoveServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            scanToPayOfferRemoveService = (ScanToPayOfferRemoveService) ((LocalBinder<?>) service).getService();
            scanToPayOfferRemoveService.setScanToPayOfferRemoveListener(ScanToPayActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            scanToPayOfferRemoveService = null;
        }
    };

    private final ServiceConnection pointServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pointService = (PointService) ((LocalBinder<?>) service).getService();
            pointService.setPointBalanceListener(ScanToPayActivity.this);
            if (isLoyaltyIdRequested) {
                showScanForRewards();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pointService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_to_pay);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.scan_to_pay_title);
        Button scanAndPayButton = findViewById(R.id.scan_to_pay_pay_tab_button);
        Button scanForRewardsButton = findViewById(R.id.scan_to_pay_rewards_tab_button);
        CommonUtils.setTextViewStyle(this, scanAndPayButton, TextViewUtils.TextViewTypes.TAB_BUTTON);
        CommonUtils.setTextViewStyle(this, scanForRewardsButton, TextViewUtils.TextViewTypes.TAB_BUTTON);
        scanAndPayButton.setOnClickListener(v -> showScanAndPay(null));
        scanForRewardsButton.setOnClickListener(v -> showScanForRewards());
        findViewById(R.id.scan_to_pay_add_gift_card_button).setOnClickListener(v -> addExistingCard());

        bindService(new Intent(this, OrderOffersService.class), offersServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, OrderOfferApplyService.class), offerApplyServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, ScanToPayOfferRemoveService.class), offerRemoveServiceConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, PointService.class), pointServiceConnection, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null) {
            showScanAndPay(null);
        }
    }

    /** An existing gift card is added on its own screen; its result names the card to show. */
    private void addExistingCard() {
        navigateToAddExistingCards = true;
        Intent intent = new Intent(this, FragmentHostActivity.class);
        intent.putExtra("bottom_tab_navigation_fragment", "ScanToPayAddGiftCardFragment");
        startActivityForResult(intent, REQUEST_ADD_EXISTING_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_EXISTING_CARD) {
            navigateToAddExistingCards = false;
            if (resultCode == RESULT_OK && data != null) {
                showScanAndPay(data.getStringExtra("added_card_nickname"));
            }
        }
    }

    private void showScanAndPay(String addedCardNickname) {
        ScanAndPayFragment fragment = ScanAndPayFragment.newInstance(null, addedCardNickname);
        fragment.setScanToPayStatusListener(this);
        showFragment(fragment);
    }

    /** The loyalty code needs the user's loyalty id, which the point balance carries. */
    private void showScanForRewards() {
        if (pointService == null) {
            isLoyaltyIdRequested = true;
            return;
        }
        isLoyaltyIdRequested = false;
        try {
            pointService.getPointBalance(false);
        } catch (DraviviaException e) {
            onPointBalanceServiceError(e);
        }
    }

    @Override
    public void onPointBalanceServiceSuccess(PointBalanceResponse pointBalanceResponse) {
        if (pointBalanceResponse == null || CommonUtils.isStringEmpty(pointBalanceResponse.getExternalId())) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.scan_to_pay_no_loyalty_id_message));
            return;
        }
        ScanForRewardsFragment fragment = ScanForRewardsFragment.newInstance(pointBalanceResponse.getExternalId().trim());
        fragment.setScanToPayStatusListener(this);
        showFragment(fragment);
        // This code is shown at once, so its offers are loaded now.
        loadOffers();
    }

    @Override
    public void onPointBalanceServiceError(DraviviaException draviviaException) {
        showError(draviviaException);
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_to_pay_container, fragment).commit();
    }

    public void setScanToPayOfferStatusListener(ScanToPayOfferStatusListener listener) {
        this.scanToPayOfferStatusListener = listener;
    }

    public OrderOffersResponse getOffersResponse() {
        return offersResponse;
    }

    public OrderOffer getSelectedOrderOffer() {
        return selectedOrderOffer;
    }

    public boolean getNavigateToAddExistingCards() {
        return navigateToAddExistingCards;
    }

    public boolean isRefillBottomSheetPopped() {
        return isRefillBottomSheetPopped;
    }

    public void setRefillBottomSheetPopped(boolean refillBottomSheetPopped) {
        isRefillBottomSheetPopped = refillBottomSheetPopped;
    }

    private void loadOffers() {
        if (orderOffersService == null) {
            isOffersRequested = true;
            return;
        }
        isOffersRequested = false;
        try {
            orderOffersService.getOrderOffers(new OrderOfferRequest());
        } catch (DraviviaException e) {
            onGetOrderOffersError(e);
        }
    }

    @Override
    public void onScanToPayQRLoadCompleted() {
        loadOffers();
    }

    @Override
    public void onGetOrderOffersSuccess(OrderOffersResponse orderOffersResponse) {
        offersResponse = orderOffersResponse;
        if (scanToPayOfferStatusListener == null) {
            return;
        }
        if (orderOffersResponse != null) {
            scanToPayOfferStatusListener.onOfferLoadIsCompleted(orderOffersResponse);
        } else {
            scanToPayOfferStatusListener.onFailedToLoadOffers();
        }
    }

    @Override
    public void onGetOrderOffersError(DraviviaException exception) {
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onFailedToLoadOffers();
        }
    }

    /** Lists the offers that apply; the chosen one is applied to the next scanned visit. */
    @Override
    public void onClickOfferBanner() {
        if (offersResponse == null || offersResponse.getApplicableOffers() == null || offersResponse.getApplicableOffers().isEmpty()) {
            return;
        }
        List<OrderOffer> offers = offersResponse.getApplicableOffers();
        String[] titles = new String[offers.size()];
        for (int i = 0; i < offers.size(); i++) {
            titles[i] = offers.get(i).getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.scan_to_pay_choose_offer_title)
                .setItems(titles, (dialog, which) -> applyOffer(offers.get(which)))
                .setNegativeButton(android.R.string.cancel, null);
        if (selectedOrderOffer != null) {
            builder.setNeutralButton(R.string.scan_to_pay_remove_offer_text, (dialog, which) -> onRemoveAppliedOffer());
        }
        builder.show();
    }

    private void applyOffer(OrderOffer orderOffer) {
        if (orderOfferApplyService == null) {
            onFailedToApply();
            return;
        }
        offerBeingApplied = orderOffer;
        OrderOfferApplyRequest request = new OrderOfferApplyRequest();
        request.setOfferId(orderOffer.getOfferId());
        try {
            orderOfferApplyService.applyOrderOffers(request, null, true);
        } catch (DraviviaException e) {
            onGetOrderOfferApplyError(e);
        }
    }

    @Override
    public void onGetOrderOfferApplySuccess(OrderOfferApplyResponse orderOfferApplyResponse) {
        selectedOrderOffer = offerBeingApplied;
        offerBeingApplied = null;
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onOfferIsAppliedSuccessfully();
        }
    }

    @Override
    public void onGetOrderOfferApplyError(DraviviaException exception) {
        offerBeingApplied = null;
        showError(exception);
        onFailedToApply();
    }

    private void onFailedToApply() {
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onFailedToApplyOffer();
        }
    }

    public void onRemoveAppliedOffer() {
        if (scanToPayOfferRemoveService == null) {
            onScanToPayOfferRemoveError();
            return;
        }
        try {
            scanToPayOfferRemoveService.removeOffer();
        } catch (DraviviaException e) {
            onScanToPayOfferRemoveError();
        }
    }

    @Override
    public void onScanToPayOfferRemoveSuccess() {
        selectedOrderOffer = null;
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onOfferSuccessfullyRemove();
        }
    }

    @Override
    public void onScanToPayOfferRemoveError() {
        if (scanToPayOfferStatusListener != null) {
            scanToPayOfferStatusListener.onFailedToRemoveOffer();
        }
    }

    private void showError(DraviviaException exception) {
        CommonUtils.displayErrorDialog(getSupportFragmentManager(), exception);
    }

    /** The pay codes are hidden from screenshots while the window has no focus. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.scan_to_pay_container);
        if (fragment instanceof IOnFocusListenable) {
            ((IOnFocusListenable) fragment).onWindowFocusChanged(hasFocus);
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
        unbindService(offersServiceConnection);
        unbindService(offerApplyServiceConnection);
        unbindService(offerRemoveServiceConnection);
        unbindService(pointServiceConnection);
        super.onDestroy();
    }
}
