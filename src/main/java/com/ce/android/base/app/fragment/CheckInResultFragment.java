package com.ce.android.base.app.fragment;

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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.checkin.CheckInListener;
import com.ce.sdk.services.checkin.CheckInService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.checkIn.CheckInRequest;
import com.dravivia.sdk.data.jackson.checkIn.CheckInResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Sends the check-in code through CheckInService and shows what the server answered.
 */
public class CheckInResultFragment extends Fragment implements CheckInListener {

    /**
     * Null when the arguments lack "checkInCode"; the request is sent with it as it is.
     */
    private String checkInCode;
    /**
     * Without arguments, Done leads to the home screen.
     */
    private boolean isRequestedToLoadHomeFragment = true;
    private boolean isComingFromCheckoutPage = false;
    private boolean isBound = false;

    private ProgressBar progressBar;
    private TextView messageTextView;
    private Button doneButton;

    private final ServiceConnection checkInServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The fragment registers itself before sending, so the answer comes back to
            // onCheckInSuccess or onCheckInError.
            CheckInService checkInService = (CheckInService) ((LocalBinder<?>) service).getService();
            checkInService.setCheckInListener(CheckInResultFragment.this);
            CheckInRequest checkInRequest = new CheckInRequest();
            checkInRequest.setCheckInCode(checkInCode);
            // The location id is sent only when a store is selected; otherwise the request goes
            // without it.
            if (OrderManager.getOrderManagerInstance().getSelectedStore() != null) {
                checkInRequest.setLocationId(OrderManager.getOrderManagerInstance().getSelectedStore().getStoreId());
            }
            try {
                checkInService.checkIn(checkInRequest);
            } catch (DraviviaException e) {
                // A request that fails to start is shown like a server error.
                onCheckInError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in_result, container, false);
        Bundle args = getArguments();
        if (args != null) {
            checkInCode = args.getString("checkInCode");
            isRequestedToLoadHomeFragment = args.getBoolean("request_to_load_home_fragment", true);
            isComingFromCheckoutPage = args.getBoolean("is_coming_from_checkout", false);
        }
        progressBar = view.findViewById(R.id.check_in_result_progress_bar);
        messageTextView = view.findViewById(R.id.check_in_result_message_text_view);
        doneButton = view.findViewById(R.id.check_in_result_done_button);
        CommonUtils.setTextViewStyle(getContext(), messageTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getContext(), doneButton, TextViewUtils.TextViewTypes.BUTTON);
        doneButton.setOnClickListener(v -> onDone());

        // Without a connection nothing is bound and the message shows at once, so isBound stays
        // false and onDestroyView does not unbind.
        if (CommonUtils.isConnectionAvailable(getActivity())) {
            // isBound holds bindService's result, so only a binding that was made is undone.
            isBound = requireActivity().bindService(new Intent(getActivity(), CheckInService.class),
                    checkInServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            showMessage(getString(R.string.check_in_no_connection_message));
        }
        return view;
    }

    @Override
    public void onCheckInSuccess(CheckInResponse response) {
        if (response != null && !CommonUtils.isStringEmpty(response.getMessage())) {
            showMessage(response.getMessage());
        } else {
            showMessage(getString(R.string.check_in_success_message));
        }
    }

    @Override
    public void onCheckInError(DraviviaException exception) {
        if (exception != null && !CommonUtils.isStringEmpty(exception.getErrorDescription())) {
            showMessage(exception.getErrorDescription());
        } else {
            showMessage(getString(R.string.check_in_failed_message));
        }
    }

    private void showMessage(String message) {
        // An answer that arrives after the fragment has left its activity is dropped.
        if (!isAdded()) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        messageTextView.setText(message);
        doneButton.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the checkout when the check-in started there; otherwise to the home screen when
     * asked, or one step back.
     */
    private void onDone() {
        // Checkout wins over the home-screen flag.
        if (isComingFromCheckoutPage) {
            requireActivity().finish();
        } else if (isRequestedToLoadHomeFragment) {
            Intent intent = new Intent(requireActivity(), MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and removes the
            // activities above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // When this is MainActivity, finishing it would close the home screen it was just
            // asked to show.
            if (!(getActivity() instanceof MainActivity)) {
                requireActivity().finish();
            }
        } else {
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        // The binding is undone with the view, and the flag is reset so it is never undone twice.
        if (isBound) {
            requireActivity().unbindService(checkInServiceConnection);
            isBound = false;
        }
        super.onDestroyView();
    }
}
