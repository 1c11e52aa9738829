package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * Step before the hosted card page: shows the amount to pay ("extra_amount") and takes the card's
 * billing postal code, which goes back as "postal_code" with RESULT_OK.
 */
public class CardTypeSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to apply to this screen's views.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_type_selection);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_card_details));
        TextView amount = findViewById(R.id.card_type_amount);
        EditText postalCode = findViewById(R.id.card_type_postal_code);
        Button continueButton = findViewById(R.id.btn_card_type_continue);
        CommonUtils.setTextViewStyle(getApplicationContext(), amount, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getApplicationContext(), postalCode, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), continueButton, TextViewUtils.TextViewTypes.BUTTON);
        // With no "extra_amount" the label keeps the text the layout gives it.
        if (getIntent().getStringExtra("extra_amount") != null) {
            amount.setText(getString(R.string.card_type_amount, getIntent().getStringExtra("extra_amount")));
        }
        continueButton.setOnClickListener(v -> {
            Intent result = new Intent();
            // Surrounding spaces are dropped, e.g. " 12345 " becomes "12345".
            String code = postalCode.getText().toString().trim();
            // A blank code adds no "postal_code" extra at all, yet the result is still RESULT_OK,
            // so callers must handle the missing extra.
            if (!code.isEmpty()) {
                result.putExtra("postal_code", code);
            }
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
