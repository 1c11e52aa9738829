package com.ce.android.base.app.fragment;

import androidx.fragment.app.Fragment;

import com.ce.android.base.app.util.CustomProgressDialog;

/**
 * The base of the app's fragments: shows and closes the app's progress dialog over the host
 * activity.
 */
public abstract class RootFragment extends Fragment {

    /**
     * Each fragment owns one dialog. Showing it again reuses the same instance.
     */
    private final CustomProgressDialog customProgressDialog = new CustomProgressDialog();

    public void showCustomProgressDialog(String title) {
        customProgressDialog.showProgress(getActivity(), title);
    }

    public void closeCustomProgressDialog() {
        customProgressDialog.hideProgress();
    }

    @Override
    public void onDestroyView() {
        // Hidden here so the dialog does not stay over the activity after this fragment's view is
        // gone.
        customProgressDialog.hideProgress();
        super.onDestroyView();
    }
}
