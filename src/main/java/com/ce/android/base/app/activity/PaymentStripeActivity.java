package com.ce.android.base.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.ScanToPayStripeAddCardFragment;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.StripeIntentResult;

/**
 * Hosts ScanToPayStripeAddCardFragment, Stripe's card form. The fragment confirms the card against
 * the SetupIntent of "strip_add_card_client_secret"; Stripe's answer arrives here, and a confirmed
 * card is then saved by the fragment. A failure ends the screen with RESULT_CANCELED and
 * "stripe_error_message".
 */
public class PaymentStripeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_fragment_host);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_add_card));
        if (savedInstanceState == null) {
            // A guest's card is only returned, never confirmed, so there may be no client secret.
            String clientSecret = getIntent().getStringExtra("strip_add_card_client_secret");
            String locationId = getIntent().getStringExtra("extra_location_id");
            ScanToPayStripeAddCardFragment fragment = ScanToPayStripeAddCardFragment.newInstance(
                    clientSecret != null ? clientSecret : "", locationId != null ? locationId : "");
            getSupportFragmentManager().beginTransaction().replace(R.id.payment_fragment_container, fragment).commit();
        }
    }

    private ScanToPayStripeAddCardFragment getCardFragment() {
        return (ScanToPayStripeAddCardFragment) getSupportFragmentManager().findFragmentById(R.id.payment_fragment_container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Stripe stripe = new Stripe(this, getStripePublishableKey());
        if (data != null && stripe.isSetupResult(requestCode, data)) {
            stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
                @Override
                public void onSuccess(@NonNull SetupIntentResult result) {
                    if (result.getOutcome() == StripeIntentResult.Outcome.SUCCEEDED) {
                        getCardFragment().setPaymentMethodId(result.getIntent().getPaymentMethodId());
                        getCardFragment().addCard();
                    } else {
                        finishWithError(result.getFailureMessage());
                    }
                }

                @Override
                public void onError(@NonNull Exception e) {
                    finishWithError(e.getMessage());
                }
            });
        }
    }

    private void finishWithError(String message) {
        Intent intent = new Intent();
        intent.putExtra("stripe_error_message", message);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The same key the card form uses: production unless the saved environment says otherwise.
     */
    private String getStripePublishableKey() {
        String env = getSharedPreferences("myPreference", Context.MODE_PRIVATE).getString("app_environment", "Production");
        if (env.equalsIgnoreCase("Production")) {
            return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableProductionKey();
        }
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().getStripePublishableDevelopmentKey();
    }

    @Override
    public void onBackPressed() {
        getCardFragment().onBackPressed();
    }
}
