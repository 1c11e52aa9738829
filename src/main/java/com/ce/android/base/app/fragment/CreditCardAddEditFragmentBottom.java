package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.payment.AddCardListener;
import com.ce.sdk.services.payment.AddCardService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Bottom sheet for one card. With "key_card_to_edit" it shows that saved card with its nickname and
 * default flag to change; Done saves them through AddCardService and reports RESULT_OK without data,
 * which makes the caller reload its cards. Without it, it adds a card: the
 * payment provider's card entry page ("extra_payment_url") runs in a web view and hands back the
 * card's token, which is reported with RESULT_OK and "extra_order_card_token",
 * "extra_order_exp_date" (YYMM) and "extra_is_save_card". Closing the sheet reports
 * RESULT_CANCELED.
 */
public class CreditCardAddEditFragmentBottom extends BottomSheetDialogFragment {

    public interface OnCardResultListener {
        void onCardResult(int requestCode, int resultCode, Intent data);
    }

    private OnCardResultListener onCardResultListener;
    private CreditCard cardToEdit;
    private int requestCode;
    private String paymentUrl;
    private CheckBox saveCardCheckBox;
    private boolean isResultSent;
    private EditText nicknameEditText;
    private CheckBox defaultCheckBox;
    private AddCardService addCardService;
    private final CustomProgressDialog customProgress = new CustomProgressDialog();

    public CreditCardAddEditFragmentBottom() {
    }

    public CreditCardAddEditFragmentBottom(OnCardResultListener onCardResultListener) {
        this.onCardResultListener = onCardResultListener;
    }

    /**
     * The card's nickname, or its type, followed by its last four digits.
     */
    static String getCardLabel(CreditCard card) {
        String name = !TextUtils.isEmpty(card.getNickname()) ? card.getNickname() : card.getCardType();
        return (name != null ? name + " " : "") + "•••• " + (card.getLastFour() != null ? card.getLastFour() : "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        // Rebuilt by the fragment manager (after a rotation), the sheet reports to a host that listens.
        if (onCardResultListener == null && getActivity() instanceof OnCardResultListener) {
            onCardResultListener = (OnCardResultListener) getActivity();
        }
        if (getArguments() != null) {
            cardToEdit = getArguments().getParcelable("key_card_to_edit");
            requestCode = getArguments().getInt("extra_request_code");
            paymentUrl = getArguments().getString("extra_payment_url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_credit_card_add_edit, container, false);
        TextView title = view.findViewById(R.id.add_edit_card_title);
        TextView cardDetails = view.findViewById(R.id.add_edit_card_details);
        WebView webView = view.findViewById(R.id.add_card_web_view);
        saveCardCheckBox = view.findViewById(R.id.add_card_save_check_box);
        Button doneButton = view.findViewById(R.id.btn_add_edit_card_done);
        nicknameEditText = view.findViewById(R.id.edit_card_nickname_edit_text);
        defaultCheckBox = view.findViewById(R.id.edit_card_default_check_box);
        CommonUtils.setTextViewStyle(getContext(), title, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getContext(), cardDetails, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getContext(), doneButton, TextViewUtils.TextViewTypes.BUTTON);

        if (cardToEdit != null) {
            title.setText(R.string.edit_card_title);
            // a gift card has no expiry: its label alone
            cardDetails.setText(getArguments().getBoolean("extra_is_gift_card") ? getCardLabel(cardToEdit)
                    : getString(R.string.edit_card_details, getCardLabel(cardToEdit), cardToEdit.getExpirationMonth(), cardToEdit.getExpirationYear()));
            webView.setVisibility(View.GONE);
            saveCardCheckBox.setVisibility(View.GONE);
            nicknameEditText.setVisibility(View.VISIBLE);
            nicknameEditText.setText(cardToEdit.getNickname());
            defaultCheckBox.setVisibility(View.VISIBLE);
            defaultCheckBox.setChecked(cardToEdit.getIsDefault());
            doneButton.setOnClickListener(v -> saveCard());
        } else {
            title.setText(R.string.add_card_title);
            cardDetails.setVisibility(View.GONE);
            doneButton.setVisibility(View.GONE);
            // Only a signed-in user has a wallet to keep the card in.
            saveCardCheckBox.setVisibility(DraviviaAplication.getDraviviaAplicationInstance().getAuthenticationSession() != null ? View.VISIBLE : View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.addJavascriptInterface(new JavaScriptInterface(), "appInterface");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (request.isForMainFrame()) {
                        showAddCardError();
                    }
                }
            });
            if (paymentUrl != null && !paymentUrl.isEmpty()) {
                webView.loadUrl(paymentUrl);
            } else {
                showAddCardError();
            }
        }
        return view;
    }

    /** Saves the card's nickname and default flag through AddCardService, binding it first when needed. */
    private void saveCard() {
        if (!CommonUtils.isConnectionAvailable(requireContext())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        } else if (addCardService != null) {
            cardToEdit.setNickname(nicknameEditText.getText().toString().trim());
            cardToEdit.setIsDefault(defaultCheckBox.isChecked());
            customProgress.showProgress(requireActivity(), getString(R.string.prog_title_edit_card));
            try {
                addCardService.addCard(cardToEdit, null);
            } catch (DraviviaException e) {
                addCardListener.onAddCardError(e);
            }
        } else {
            requireActivity().bindService(new Intent(requireActivity(), AddCardService.class), addCardConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private final ServiceConnection addCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            addCardService = ((LocalBinder<AddCardService>) service).getService();
            addCardService.setAddCardListener(addCardListener);
            saveCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            addCardService = null;
        }
    };

    private final AddCardListener addCardListener = new AddCardListener() {
        @Override
        public void onAddCardSuccess(Boolean addCardResponse) {
            customProgress.hideProgress();
            sendResult(Activity.RESULT_OK, null);
        }

        @Override
        public void onAddCardError(DraviviaException draviviaException) {
            customProgress.hideProgress();
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    CommonUtils.isStringEmpty(draviviaException.getErrorDescription()) ? getString(R.string.edit_card_save_error) : draviviaException.getErrorDescription());
        }
    };

    private void showAddCardError() {
        CommonUtils.displayAlertDialog(getParentFragmentManager(), (event, type) -> dismiss(),
                CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_add_error));
    }

    private void sendResult(int resultCode, Intent data) {
        isResultSent = true;
        dismiss();
        if (onCardResultListener != null) {
            onCardResultListener.onCardResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (addCardService != null) {
            requireActivity().unbindService(addCardConnection);
        }
        // On a rotation the sheet is rebuilt and is still to give its result.
        if (!isResultSent && onCardResultListener != null && !requireActivity().isChangingConfigurations()) {
            onCardResultListener.onCardResult(requestCode, Activity.RESULT_CANCELED, null);
        }
        super.onDestroy();
    }

    /**
     * The card entry page calls appInterface.postMessage with the card as JSON: token, month,
     * year and lastFour.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void postMessage(String cardJson) {
            requireActivity().runOnUiThread(() -> {
                try {
                    JSONObject card = new JSONObject(cardJson);
                    int month = card.getInt("month");
                    int year = card.getInt("year");
                    Intent data = new Intent();
                    data.putExtra("extra_order_card_token", card.getString("token"));
                    data.putExtra("extra_order_exp_date", String.format(Locale.US, "%02d%02d", year % 100, month));
                    data.putExtra("extra_expiration_month", month);
                    data.putExtra("extra_expiration_year", year);
                    data.putExtra("extra_is_save_card", saveCardCheckBox.getVisibility() == View.VISIBLE && saveCardCheckBox.isChecked());
                    data.putExtra("extra_is_onetime_payment", !(saveCardCheckBox.getVisibility() == View.VISIBLE && saveCardCheckBox.isChecked()));
                    sendResult(Activity.RESULT_OK, data);
                } catch (JSONException e) {
                    showAddCardError();
                }
            });
        }
    }
}
