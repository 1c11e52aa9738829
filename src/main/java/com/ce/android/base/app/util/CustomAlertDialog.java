package com.ce.android.base.app.util;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.R;

/**
 * The app's alert: a title, a message and the buttons of its type; each button reports its
 * ButtonEvent to the listener. Shown through CommonUtils.displayAlertDialog. Closing it without a
 * button (back, or a tap outside when it is cancelable) reports DISMISS.
 */
public class CustomAlertDialog extends DialogFragment {

    public static final String TAG = "custom_alert_dialog";

    private static final String ARG_TYPE = "custom_alert_dialog_type";
    private static final String ARG_MESSAGE = "custom_alert_dialog_message";
    private static final String ARG_HAS_LISTENER = "custom_alert_dialog_has_listener";

    public enum CustomAlertDialogType {
        CUSTOM_ERROR, GENERIC_ERROR, NO_INTERNET, CHANGE_STORE, SUPPORT_ERROR_WITHOUT_RETRY, NO_ITEM_ERROR,
        EASY_ORDER, GIFT_CARD_PAY, FIRST_RELOAD_GIFT
    }

    public enum ButtonEvent {
        OK, RETRY, CANCEL, DISMISS, SHOW_LOCATIONS, TOP_UP_GIFT_CARD, OTHER_PAYMENT_OPTIONS, GIFT_CARD_WALLET_OPTION
    }

    public interface CustomAlertDialogListener {
        void onCustomAlertDialogClicked(ButtonEvent event, CustomAlertDialogType type);
    }

    private CustomAlertDialogListener listener;
    private CustomAlertDialogType type;

    static CustomAlertDialog newInstance(CustomAlertDialogType type, String message, boolean cancelable,
                                         CustomAlertDialogListener listener) {
        CustomAlertDialog dialog = new CustomAlertDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TYPE, type);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_HAS_LISTENER, listener != null);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, 0);
        dialog.setCancelable(cancelable);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the fragment manager (after a rotation) the alert has lost the listener that
        // its buttons report to, so it closes instead of showing buttons that do nothing.
        if (listener == null && requireArguments().getBoolean(ARG_HAS_LISTENER)) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_alert_dialog, container, false);
        type = (CustomAlertDialogType) requireArguments().getSerializable(ARG_TYPE);
        String message = requireArguments().getString(ARG_MESSAGE);

        TextView titleView = view.findViewById(R.id.custom_alert_dialog_title);
        int title = getTitle(type);
        if (title == 0) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = view.findViewById(R.id.custom_alert_dialog_message);
        if (message == null || message.isEmpty()) {
            int defaultMessage = getDefaultMessage(type);
            messageView.setText(defaultMessage == 0 ? "" : getString(defaultMessage));
        } else {
            messageView.setText(message);
        }

        LinearLayout buttons = view.findViewById(R.id.custom_alert_dialog_buttons);
        switch (type) {
            case GENERIC_ERROR:
            case NO_INTERNET:
                addButton(buttons, R.string.alert_dialog_button_retry, ButtonEvent.RETRY);
                addButton(buttons, R.string.alert_dialog_button_cancel, ButtonEvent.CANCEL);
                break;
            case CHANGE_STORE:
                addButton(buttons, R.string.alert_dialog_button_change_location, ButtonEvent.CANCEL);
                addButton(buttons, R.string.alert_dialog_button_keep_location, ButtonEvent.OK);
                break;
            case NO_ITEM_ERROR:
                addButton(buttons, R.string.alert_dialog_button_show_locations, ButtonEvent.SHOW_LOCATIONS);
                addButton(buttons, R.string.alert_dialog_button_not_now, ButtonEvent.DISMISS);
                break;
            case EASY_ORDER:
                addButton(buttons, R.string.alert_dialog_button_ok, ButtonEvent.DISMISS);
                break;
            case GIFT_CARD_PAY:
                addButton(buttons, R.string.alert_dialog_button_pay_with_gift_card, ButtonEvent.OK);
                addButton(buttons, R.string.alert_dialog_button_add_funds, ButtonEvent.TOP_UP_GIFT_CARD);
                addButton(buttons, R.string.alert_dialog_button_gift_card_wallet, ButtonEvent.GIFT_CARD_WALLET_OPTION);
                addButton(buttons, R.string.alert_dialog_button_other_payment_options, ButtonEvent.OTHER_PAYMENT_OPTIONS);
                addButton(buttons, R.string.alert_dialog_button_cancel, ButtonEvent.CANCEL);
                break;
            case FIRST_RELOAD_GIFT:
                addButton(buttons, R.string.alert_dialog_button_add_funds, ButtonEvent.TOP_UP_GIFT_CARD);
                addButton(buttons, R.string.alert_dialog_button_cancel, ButtonEvent.CANCEL);
                break;
            default:
                addButton(buttons, R.string.alert_dialog_button_ok, ButtonEvent.OK);
                break;
        }
        return view;
    }

    private void addButton(LinearLayout buttons, int text, ButtonEvent event) {
        Button button = new Button(requireContext(), null, android.R.attr.buttonBarButtonStyle);
        button.setText(text);
        button.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            report(event);
        });
        buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        report(ButtonEvent.DISMISS);
    }

    private void report(ButtonEvent event) {
        if (listener != null) {
            listener.onCustomAlertDialogClicked(event, type);
        }
    }

    private static int getTitle(CustomAlertDialogType type) {
        switch (type) {
            case GENERIC_ERROR:
            case SUPPORT_ERROR_WITHOUT_RETRY:
                return R.string.alert_dialog_title_error;
            case NO_INTERNET:
                return R.string.alert_dialog_title_no_internet;
            case CHANGE_STORE:
                return R.string.alert_dialog_title_change_store;
            case GIFT_CARD_PAY:
                return R.string.alert_dialog_title_gift_card_pay;
            case FIRST_RELOAD_GIFT:
                return R.string.alert_dialog_title_first_reload_gift;
            default:
                return 0;
        }
    }

    private static int getDefaultMessage(CustomAlertDialogType type) {
        switch (type) {
            case CUSTOM_ERROR:
            case GENERIC_ERROR:
                return R.string.custom_dialog_alert_default_error_message_text;
            case NO_INTERNET:
                return R.string.alert_dialog_message_no_internet;
            case SUPPORT_ERROR_WITHOUT_RETRY:
                return R.string.alert_dialog_message_support_error;
            case CHANGE_STORE:
                return R.string.alert_dialog_message_change_store;
            case NO_ITEM_ERROR:
                return R.string.item_not_available_message;
            case GIFT_CARD_PAY:
                return R.string.alert_dialog_message_gift_card_pay;
            case FIRST_RELOAD_GIFT:
                return R.string.alert_dialog_message_first_reload_gift;
            default:
                return 0;
        }
    }
}
