package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.CreditCardAddEditFragmentBottom;

/**
 * Card entry for the payment providers without a screen of their own: it opens the add-card sheet
 * with this screen's extras and ends with the sheet's result (RESULT_OK with the card's token and
 * expiry, or RESULT_CANCELED).
 */
public class AddCreditCardActivity extends AppCompatActivity implements CreditCardAddEditFragmentBottom.OnCardResultListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fragment_host);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_add_card));
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            CreditCardAddEditFragmentBottom addCardSheet = new CreditCardAddEditFragmentBottom(this);
            addCardSheet.setArguments(args);
            addCardSheet.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
        }
    }

    /** The sheet's result, also when the sheet was rebuilt after a rotation. */
    @Override
    public void onCardResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
