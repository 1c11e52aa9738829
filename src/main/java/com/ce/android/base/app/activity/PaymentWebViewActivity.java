package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.PaymentWebFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.TextViewUtils;

/**
 * Hosts PaymentWebFragment, the payment provider's card page (Vantiv's from "extra_payment_key",
 * Clover's from "extra_payment_url"); the fragment sets this screen's result.
 */
public class PaymentWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fragment_host);
        initActionBar(this, getString(R.string.activity_title_add_card));
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            PaymentWebFragment fragment = PaymentWebFragment.newInstance(intent.getStringExtra("extra_payment_method"),
                    intent.getStringExtra("extra_payment_vantiv_type"), intent.getStringExtra("extra_location_id"),
                    intent.getStringExtra("postal_code"), intent.getStringExtra("extra_payment_key"),
                    intent.getStringExtra("extra_payment_url"), intent.getBooleanExtra("extra_from_settings", false));
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_fragment_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        ((PaymentWebFragment) getSupportFragmentManager().findFragmentById(R.id.payment_fragment_container)).onBackPressed();
    }

    /**
     * Shows the screen's own action bar (action_bar_custom_layout_material) with the given title;
     * its back button acts as the back key.
     */
    static void initActionBar(AppCompatActivity activity, String title) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
        TextView actionBarTitle = activity.findViewById(R.id.action_bar_title);
        CommonUtils.setTextViewStyle(activity.getApplicationContext(), actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR);
        actionBarTitle.setText(title);
        if (CommonUtils.isUpperCaseTitlesEnabled()) {
            actionBarTitle.setAllCaps(true);
        }
        activity.findViewById(R.id.action_bar_back_image_button).setOnClickListener(v -> activity.onBackPressed());
    }
}
