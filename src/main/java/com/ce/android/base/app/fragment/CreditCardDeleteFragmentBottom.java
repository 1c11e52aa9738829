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
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.payment.DeleteCardListener;
import com.ce.sdk.services.payment.DeleteCardService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet that asks before deleting a saved card and deletes it through DeleteCardService.
 * A deletion is reported to the listener with the request code from the arguments, RESULT_OK and
 * "credit_card_deleted_key" = true.
 */
public class CreditCardDeleteFragmentBottom extends BottomSheetDialogFragment {

    /**
     * The same listener type as the add/edit sheet, so one caller can handle both.
     */
    private CreditCardAddEditFragmentBottom.OnCardResultListener onCardResultListener;
    private CreditCard card;
    private int requestCode;
    private DeleteCardService deleteCardService;
    private final CustomProgressDialog customProgress = new CustomProgressDialog();

    /**
     * Built this way, as on recreation, it has no listener and a deletion reaches no one.
     */
    public CreditCardDeleteFragmentBottom() {
    }

    public CreditCardDeleteFragmentBottom(CreditCardAddEditFragmentBottom.OnCardResultListener onCardResultListener) {
        this.onCardResultListener = onCardResultListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
        if (getArguments() != null) {
            card = getArguments().getParcelable("key_card_to_edit");
            requestCode = getArguments().getInt("extra_request_code");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_credit_card_delete, container, false);
        TextView title = view.findViewById(R.id.delete_card_title);
        TextView message = view.findViewById(R.id.delete_card_message);
        Button deleteButton = view.findViewById(R.id.btn_delete_card);
        Button cancelButton = view.findViewById(R.id.btn_cancel_delete_card);
        CommonUtils.setTextViewStyle(getContext(), title, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getContext(), message, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getContext(), deleteButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getContext(), cancelButton, TextViewUtils.TextViewTypes.BUTTON);
        // The card is labelled the same way as in the edit sheet.
        message.setText(getString(R.string.delete_card_message, CreditCardAddEditFragmentBottom.getCardLabel(card)));
        deleteButton.setOnClickListener(v -> deleteCard());
        cancelButton.setOnClickListener(v -> dismiss());
        return view;
    }

    private void deleteCard() {
        if (CommonUtils.isConnectionAvailable(requireContext())) {
            // The first tap only binds; onServiceConnected calls deleteCard again, and the
            // deletion then runs.
            if (deleteCardService != null) {
                customProgress.showProgress(requireActivity(), getString(R.string.prog_title_delete_card));
                try {
                    // The card is deleted by its payment instrument id.
                    deleteCardService.deleteCard(card.getPaymentInstrumentId());
                } catch (DraviviaException e) {
                    // The sheet stays open after a failed start, so the user can try again.
                    customProgress.hideProgress();
                    CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                requireActivity().bindService(new Intent(requireActivity(), DeleteCardService.class), deleteCardConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private final ServiceConnection deleteCardConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deleteCardService = ((LocalBinder<DeleteCardService>) service).getService();
            deleteCardService.setDeleteCardListener(deleteCardListener);
            deleteCard();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deleteCardService = null;
        }
    };

    private final DeleteCardListener deleteCardListener = new DeleteCardListener() {
        @Override
        public void onCardDeleteSuccess(Boolean deleteCardResponse) {
            customProgress.hideProgress();
            Intent data = new Intent();
            // The flag lets a listener shared with the add/edit sheet tell a deletion from a save.
            data.putExtra("credit_card_deleted_key", true);
            // Unlike the add/edit sheet, closing without deleting reports nothing to the listener.
            dismiss();
            if (onCardResultListener != null) {
                onCardResultListener.onCardResult(requestCode, Activity.RESULT_OK, data);
            }
        }

        @Override
        public void onCardDeleteError(DraviviaException draviviaException) {
            customProgress.hideProgress();
            // The server's description is shown when it has text, a fixed message otherwise; the
            // sheet stays open.
            if (draviviaException != null && draviviaException.getErrorDescription() != null && !draviviaException.getErrorDescription().isEmpty()) {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, draviviaException.getErrorDescription());
            } else {
                CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.credit_card_delete_error));
            }
        }
    };

    @Override
    public void onDestroy() {
        // deleteCardService is set only once connected, so it stands for a live binding.
        if (deleteCardService != null) {
            requireActivity().unbindService(deleteCardConnection);
        }
        super.onDestroy();
    }
}
