package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.CreditCardAddEditFragmentBottom;

/**
 * Card entry for the payment providers without a screen of their own: it opens the add-card sheet
 * with this screen's extras and ends with the sheet's result (RESULT_OK with the card's token and
 * expiry, or RESULT_CANCELED).
 */
public class AddCreditCardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate to apply to this screen's views.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fragment_host);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_add_card));
        // Only on first creation. After a recreation the fragment manager restores the sheet
        // already shown, so showing it again here would stack a second one.
        if (savedInstanceState == null) {
            // The sheet gets a copy of the extras rather than the intent's own bundle; with no
            // extras it gets an empty bundle.
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            CreditCardAddEditFragmentBottom addCardSheet = new CreditCardAddEditFragmentBottom((requestCode, resultCode, data) -> {
                setResult(resultCode, data);
                finish();
            });
            addCardSheet.setArguments(args);
            addCardSheet.show(getSupportFragmentManager(), "AddEditCardBottomDialog");
        }
    }
}
