package com.ce.android.base.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.FragmentHostActivity;
import com.ce.android.base.app.activity.MainActivity;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * Check-in by scanning the store's check-in code with the device's code scanner; the scanned code
 * goes to CheckInResultFragment.
 */
public class CheckInFragment extends Fragment {

    private static final String TAG = "CheckInFragment";
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    private boolean isComingFromCheckoutPage = false;

    /**
     * Registered as a field initializer so that registration happens while the fragment is being
     * created, before it starts.
     */
    private final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Cancelled scans, results without data and empty codes are all dropped without a
                // message.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    String checkInCode = result.getData().getStringExtra("SCAN_RESULT");
                    if (!CommonUtils.isStringEmpty(checkInCode)) {
                        showCheckInResults(checkInCode);
                    }
                }
            });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_in, container, false);
        if (getArguments() != null) {
            // Read on each view creation so the flag can be forwarded to the result page. It
            // defaults to false when absent.
            isComingFromCheckoutPage = getArguments().getBoolean("is_coming_from_checkout", false);
        }
        TextView descriptionTextView = view.findViewById(R.id.check_in_description_text_view);
        Button scanButton = view.findViewById(R.id.check_in_scan_button);
        CommonUtils.setTextViewStyle(getContext(), descriptionTextView, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION);
        CommonUtils.setTextViewStyle(getContext(), scanButton, TextViewUtils.TextViewTypes.BUTTON);
        scanButton.setOnClickListener(v -> startScan());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a FragmentHostActivity gets a title here. Other hosts keep their own.
        if (getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).setActionBarTitle(getString(R.string.check_in_page_header));
        }
    }

    private void startScan() {
        try {
            // This is an implicit intent that any app handling the scan action can answer. The
            // scanned text comes back in the "SCAN_RESULT" extra.
            scanLauncher.launch(new Intent(SCAN_ACTION).putExtra("SCAN_MODE", "QR_CODE_MODE"));
        } catch (ActivityNotFoundException e) {
            CommonUtils.displayAlertDialog(getParentFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, getString(R.string.check_in_no_scanner_message));
        }
    }

    private void showCheckInResults(String checkInCode) {
        CheckInResultFragment checkInResultFragment = new CheckInResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("checkInCode", checkInCode);
        // These arguments are read by CheckInResultFragment under these exact keys.
        bundle.putBoolean("request_to_load_home_fragment", true);
        bundle.putBoolean("is_coming_from_checkout", isComingFromCheckoutPage);
        checkInResultFragment.setArguments(bundle);
        // MainActivity is checked first. If the host is neither activity type, the result fragment
        // is built but never shown.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).replaceFragment(checkInResultFragment, TAG, getString(R.string.content));
        } else if (getActivity() instanceof FragmentHostActivity) {
            ((FragmentHostActivity) getActivity()).replaceFragment(checkInResultFragment, TAG, getString(R.string.content), false, false);
        }
    }
}
