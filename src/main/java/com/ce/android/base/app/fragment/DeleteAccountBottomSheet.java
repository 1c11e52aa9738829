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

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.user.DeleteAccountListener;
import com.ce.sdk.services.user.DeleteAccountService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Asks the user to confirm, then deletes the account through DeleteAccountService and signs out locally.
 */
public class DeleteAccountBottomSheet extends BottomSheetDialogFragment implements DeleteAccountListener {

    /**
     * The host shows this animation while the deletion runs: started before the request and
     * stopped on either answer.
     */
    public interface LoadingAnimationListener {
        void startAnimation();

        void stopAnimation();
    }

    private LoadingAnimationListener loadingAnimationListener;
    private DeleteAccountService deleteAccountService;
    private boolean isBound = false;

    private final ServiceConnection deleteAccountServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            deleteAccountService = (DeleteAccountService) ((LocalBinder<?>) service).getService();
            deleteAccountService.setDeleteAccountListener(DeleteAccountBottomSheet.this);
            // The deletion that caused the binding is sent as soon as the service connects.
            deleteAccountService.deleteAccount();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            deleteAccountService = null;
        }
    };

    public void setLoadingAnimationListener(LoadingAnimationListener loadingAnimationListener) {
        this.loadingAnimationListener = loadingAnimationListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.delete_account_bottom_sheet, container, false);
        TextView titleTextView = view.findViewById(R.id.delete_account_title_text_view);
        TextView messageTextView = view.findViewById(R.id.delete_account_message_text_view);
        Button deleteButton = view.findViewById(R.id.delete_account_confirm_button);
        Button cancelButton = view.findViewById(R.id.delete_account_cancel_button);
        CommonUtils.setTextViewStyle(getContext(), titleTextView, TextViewUtils.TextViewTypes.TITLE);
        CommonUtils.setTextViewStyle(getContext(), messageTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getContext(), deleteButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(getContext(), cancelButton, TextViewUtils.TextViewTypes.BUTTON);
        cancelButton.setOnClickListener(v -> dismiss());
        deleteButton.setOnClickListener(v -> deleteAccount());
        return view;
    }

    private void deleteAccount() {
        // Without a connection nothing starts and the animation is not started.
        if (!CommonUtils.isConnectionAvailable(getActivity())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        if (loadingAnimationListener != null) {
            loadingAnimationListener.startAnimation();
        }
        if (deleteAccountService != null) {
            // After the first binding, later taps reuse the connected service.
            deleteAccountService.deleteAccount();
        } else {
            // isBound holds bindService's result, so onDestroy undoes only a binding that was
            // made.
            isBound = requireActivity().bindService(new Intent(getActivity(), DeleteAccountService.class),
                    deleteAccountServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onDeleteAccountSuccess() {
        if (loadingAnimationListener != null) {
            // Stopped before the activity check, so the animation ends even after the sheet has
            // been detached.
            loadingAnimationListener.stopAnimation();
        }
        Activity activity = getActivity();
        // Without an activity, the local sign-out and restart are skipped.
        if (activity == null) {
            return;
        }
        // The account is gone: sign out on this device as well and start over.
        DraviviaAplication.getDraviviaAplicationInstance().clearAuthenticationSession();
        // Clears every value in "myPreference", not just the session.
        activity.getSharedPreferences("myPreference", Context.MODE_PRIVATE).edit().clear().apply();
        OrderManager.getOrderManagerInstance().clearInstance();
        dismiss();
        Intent intent = new Intent(activity, StarterActivity.class);
        // CLEAR_TASK with NEW_TASK makes StarterActivity the only activity in its task, so back
        // cannot reach screens of the deleted account.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onDeleteAccountError(DraviviaException error) {
        if (loadingAnimationListener != null) {
            loadingAnimationListener.stopAnimation();
        }
        // Once detached there is no fragment manager to show a dialog.
        if (!isAdded()) {
            return;
        }
        if (error != null && !CommonUtils.isStringEmpty(error.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
        // The sheet closes after an error; the user opens it again to retry.
        dismiss();
    }

    @Override
    public void onDestroy() {
        if (isBound && getActivity() != null) {
            try {
                requireActivity().unbindService(deleteAccountServiceConnection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
