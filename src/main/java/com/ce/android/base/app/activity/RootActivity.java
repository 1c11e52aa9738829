package com.ce.android.base.app.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.util.CustomProgressDialog;

/**
 * The base of the order and payment screens: shows and closes the app's progress dialog.
 */
public abstract class RootActivity extends AppCompatActivity {

    private final CustomProgressDialog customProgressDialog = new CustomProgressDialog();

    public void showCustomProgressDialog(String title) {
        customProgressDialog.showProgress(this, title);
    }

    public void closeCustomProgressDialog() {
        customProgressDialog.hideProgress();
    }

    @Override
    protected void onDestroy() {
        customProgressDialog.hideProgress();
        super.onDestroy();
    }
}
