package com.ce.android.base.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that lets the user choose how to pay: the default gift card, Google Pay, a card,
 * in the store, or another gift card. The choice goes to the listener and the sheet closes.
 */
public class PaymentSelectionBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = "PaymentSelectionBottomSheetFragment";

    public enum ButtonEvent {
        MY_CARD, GOOGLE_PAY, PAYMENT_METHOD, PAY_IN_STORE, OTHER_CARD
    }

    public enum PaymentDialogType {
        CHOOSE_PAYMENT_METHOD, CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY
    }

    public interface PaymentPopupDialogListener {
        void onPaymentDialogClicked(ButtonEvent event, PaymentDialogType type);
    }

    private PaymentPopupDialogListener paymentPopupDialogListener;
    /**
     * Google Pay stays eligible unless CHOOSE_PAYMENT_METHOD_WITHOUT_GOOGLE_PAY is set.
     */
    private PaymentDialogType paymentDialogType = PaymentDialogType.CHOOSE_PAYMENT_METHOD;
    private boolean isGooglePayEnabled;
    private boolean isPaymentOptional;
    private boolean isFromGiftCard;

    /**
     * These setters are read in onCreateView, so they must be called before the sheet is shown.
     */
    public void setPaymentPopupDialogListener(PaymentPopupDialogListener paymentPopupDialogListener) {
        this.paymentPopupDialogListener = paymentPopupDialogListener;
    }

    public void setPaymentDialogType(PaymentDialogType paymentDialogType) {
        this.paymentDialogType = paymentDialogType;
    }

    public void setIsGooglePayEnabled(boolean isGooglePayEnabled) {
        this.isGooglePayEnabled = isGooglePayEnabled;
    }

    public void setIsPaymentOptional(boolean isPaymentOptional) {
        this.isPaymentOptional = isPaymentOptional;
    }

    public void setIsFromGiftCard(boolean isFromGiftCard) {
        this.isFromGiftCard = isFromGiftCard;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_payment_selection, container, false);
        TextView title = view.findViewById(R.id.payment_selection_title);
        CommonUtils.setTextViewStyle(getContext(), title, TextViewUtils.TextViewTypes.TITLE);

        // A gift card purchase or top-up can't be paid with a gift card.
        AppConfigResponse appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // Gift-card payment needs the app config's gift card to be active and to allow purchase
        // with a gift card. A missing config hides both gift card buttons.
        boolean isGiftCardPaymentEnabled = !isFromGiftCard && appConfig != null && appConfig.getGiftCard() != null
                && appConfig.getGiftCard().isIsActive() && appConfig.getGiftCard().isPurchaseWithGiftCard();

        setUpButton(view, R.id.btn_payment_my_gift_card, ButtonEvent.MY_CARD,
                isGiftCardPaymentEnabled && OrderManager.getOrderManagerInstance().getDefaultGiftCard() != null);
        setUpButton(view, R.id.btn_payment_google_pay, ButtonEvent.GOOGLE_PAY,
                paymentDialogType == PaymentDialogType.CHOOSE_PAYMENT_METHOD && isGooglePayEnabled);
        // Paying by card is always offered.
        setUpButton(view, R.id.btn_payment_card, ButtonEvent.PAYMENT_METHOD, true);
        // Paying in the store appears only when payment is optional.
        setUpButton(view, R.id.btn_payment_in_store, ButtonEvent.PAY_IN_STORE, isPaymentOptional);
        setUpButton(view, R.id.btn_payment_other_gift_card, ButtonEvent.OTHER_CARD, isGiftCardPaymentEnabled);
        return view;
    }

    private void setUpButton(View view, int id, ButtonEvent event, boolean isVisible) {
        Button button = view.findViewById(id);
        CommonUtils.setTextViewStyle(getContext(), button, TextViewUtils.TextViewTypes.BUTTON);
        button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(v -> {
            // The sheet closes on any choice, even when no listener is set. The listener receives
            // the type the sheet was shown with.
            dismiss();
            if (paymentPopupDialogListener != null) {
                paymentPopupDialogListener.onPaymentDialogClicked(event, paymentDialogType);
            }
        });
    }
}
