package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * The SMS messaging terms, opened from the terms of use screen. It answers RESULT_OK with the
 * three agreement flags it was given, the SMS one set by the user's choice here (unchanged when the
 * user just goes back).
 */
public class SMSMessagingTermsOfUseActivity extends AppCompatActivity {

    private static final String TOU_KEY_IS_CHECKED = "tou_key_is_checked";
    private static final String ES_KEY_IS_CHECKED = "es_key_is_checked";
    private static final String SM_KEY_IS_CHECKED = "sm_key_is_checked";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_messaging_terms_of_use);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.sms_terms_of_use_title);
        TextView termsTextView = findViewById(R.id.sms_terms_of_use_text_view);
        Button agreeButton = findViewById(R.id.sms_terms_of_use_agree_button);
        Button declineButton = findViewById(R.id.sms_terms_of_use_decline_button);
        CommonUtils.setTextViewStyle(this, termsTextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION);
        CommonUtils.setTextViewStyle(this, agreeButton, TextViewUtils.TextViewTypes.BUTTON);
        CommonUtils.setTextViewStyle(this, declineButton, TextViewUtils.TextViewTypes.BUTTON);
        termsTextView.setText(getString(R.string.sms_terms_of_use_text, getString(R.string.app_name)));
        agreeButton.setOnClickListener(v -> finishWithResult(true));
        declineButton.setOnClickListener(v -> finishWithResult(false));
    }

    private void finishWithResult(boolean isSmsChecked) {
        Intent data = new Intent();
        data.putExtra(TOU_KEY_IS_CHECKED, getIntent().getBooleanExtra(TOU_KEY_IS_CHECKED, false));
        data.putExtra(ES_KEY_IS_CHECKED, getIntent().getBooleanExtra(ES_KEY_IS_CHECKED, false));
        data.putExtra(SM_KEY_IS_CHECKED, isSmsChecked);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult(getIntent().getBooleanExtra(SM_KEY_IS_CHECKED, false));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
