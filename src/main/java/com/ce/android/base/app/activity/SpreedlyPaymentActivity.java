package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ScanToPaySpreedlyAddCardFragment;

/**
 * Hosts ScanToPaySpreedlyAddCardFragment, Spreedly's card form from "extra_html_content" for the
 * location "extra_location_id"; the fragment sets this screen's result.
 */
public class SpreedlyPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the views created afterwards take this theme.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fragment_host);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_add_card));
        // On recreation the fragment manager restores the fragment itself, and adding another
        // would stack a second card form.
        if (savedInstanceState == null) {
            ScanToPaySpreedlyAddCardFragment fragment = ScanToPaySpreedlyAddCardFragment.newInstance(
                    getIntent().getStringExtra("extra_html_content"), getIntent().getStringExtra("extra_location_id"));
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_fragment_container, fragment).commit();
        }
    }
}
