package com.ce.android.base.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.CheckInCodeFragment;
import com.ce.android.base.app.fragment.LoyaltyCardBottomSheetFragment;
import com.ce.android.base.app.fragment.ReferAFriendBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.SignOutAsyncTask;
import com.dravivia.sdk.data.jackson.Offers.OfferDetailBrief;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;

/**
 * The home: loads the web app config (kept in DraviviaAplication) and then the app content, shown
 * as a list, and opens each feature from its button. Fragments opened here (check in) take the
 * screen until back. Without a session (a home-screen-first brand) it offers sign in and sign up,
 * and the entries that need a signed-in user show only with a session.
 */
public class MainActivity extends AppCompatActivity {

    /** Set when an order completes, so that the home screen refreshes what it shows. */
    public static boolean IS_ORDER_COMPLETED = false;

    /**
     * Page size of the app content request: at most 20 items are asked for on each load.
     */
    private static final int CONTENT_COUNT = 20;

    private DraviviaAplication app;
    private HomeScreenViewModel homeScreenViewModel;
    private View homeScroll;
    private LinearLayout contentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = DraviviaAplication.getDraviviaAplicationInstance();
        homeScroll = findViewById(R.id.home_scroll);
        contentList = findViewById(R.id.home_content_list);
        // replaceFragment hides the home scroll. Once the last entry leaves the back stack, by
        // back or by onNewIntent, the home and its title come back.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                homeScroll.setVisibility(View.VISIBLE);
                setTitle(R.string.app_name);
            }
        });

        homeScreenViewModel = app.getHomeScreenViewModel(this);
        // App content is only requested once the config has been stored in the application. A
        // failure at either step shows the same error, and its retry starts again from the config.
        homeScreenViewModel.getWebAppConfigLiveData().observe(this, result -> {
            if (result instanceof Either.Left) {
                app.setAppConfigs(((Either.Left<AppConfigResponse>) result).getValue());
                Paging paging = new Paging();
                paging.setCount(CONTENT_COUNT);
                homeScreenViewModel.getAppContent(paging, app.getLanguageCode());
            } else {
                showError();
            }
        });
        homeScreenViewModel.getAppContentResult().observe(this, result -> {
            if (result instanceof Either.Left) {
                showContent(((Either.Left<AppContentResponse>) result).getValue());
            } else {
                showError();
            }
        });
        // onCreate already loads, so the flag is cleared here. Otherwise the onResume that follows
        // would load the home a second time.
        IS_ORDER_COMPLETED = false;
        loadHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session is checked on every resume because sign in and sign out happen in other
        // activities.
        boolean signedIn = app.getAuthenticationSession() != null;
        findViewById(R.id.home_signed_out_entries).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        findViewById(R.id.home_signed_in_entries).setVisibility(signedIn ? View.VISIBLE : View.GONE);
        if (IS_ORDER_COMPLETED) {
            // Cleared before reloading, so that one completed order causes exactly one refresh.
            IS_ORDER_COMPLETED = false;
            loadHome();
        }
    }

    /** The home asked for again (a check-in's Done, an order's Done): what was opened here closes. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null name with INCLUSIVE pops every entry. The back stack listener then shows the home
        // again.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Every load starts from the config. The content is requested from its observer.
     */
    private void loadHome() {
        homeScreenViewModel.getApplicationConfiguration(app.getClientID());
    }

    private void showContent(AppContentResponse content) {
        // Cleared first so that a reload replaces the rows instead of appending to them. Messages
        // are listed before offers, and a null list or page adds nothing.
        contentList.removeAllViews();
        if (content.getMessageList() != null && content.getMessageList().getMessages() != null) {
            for (MessageDetailBrief message : content.getMessageList().getMessages()) {
                addContentRow(message.getTitle());
            }
        }
        if (content.getOfferList() != null && content.getOfferList().getOffers() != null) {
            for (OfferDetailBrief offer : content.getOfferList().getOffers()) {
                addContentRow(offer.getTitle());
            }
        }
    }

    private void addContentRow(String text) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setPadding(0, 8, 0, 8);
        contentList.addView(row);
    }

    /**
     * Only RETRY reloads; any other button leaves the screen as it is.
     */
    private void showError() {
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), (event, type) -> {
            if (event == CustomAlertDialog.ButtonEvent.RETRY) {
                loadHome();
            }
        }, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
    }

    /** Opens the feature of the tapped button. */
    public void onEntryClick(View view) {
        // An id not listed here does nothing.
        int id = view.getId();
        if (id == R.id.home_sign_in) {
            startActivity(new Intent(this, SignInActivity.class));
        } else if (id == R.id.home_sign_up) {
            startActivity(new Intent(this, SignUpActivity.class));
        } else if (id == R.id.home_order) {
            openInHost("StoresTabFragment");
        } else if (id == R.id.home_easy_order) {
            startActivity(new Intent(this, EasyCodeActivity.class));
        } else if (id == R.id.home_scan_to_pay) {
            startActivity(new Intent(this, ScanToPayActivity.class));
        } else if (id == R.id.home_loyalty_card) {
            new LoyaltyCardBottomSheetFragment().show(getSupportFragmentManager(), "loyalty_card");
        } else if (id == R.id.home_refer_a_friend) {
            new ReferAFriendBottomSheet().show(getSupportFragmentManager(), "refer_a_friend");
        } else if (id == R.id.home_check_in) {
            replaceFragment(new CheckInCodeFragment(), "check_in_code", getString(R.string.check_in_page_header));
        } else if (id == R.id.home_order_history) {
            startActivity(new Intent(this, PastOrdersAndTransactionActivity.class));
        } else if (id == R.id.home_payment_methods) {
            openInHost("SettingsPaymentsFragment");
        } else if (id == R.id.home_delete_account) {
            openInHost("SettingsDeleteAccountFragment");
        } else if (id == R.id.home_terms_of_use) {
            startActivity(new Intent(this, TermsOfUseActivity.class));
        } else if (id == R.id.home_survey) {
            startActivity(new Intent(this, SurveyActivity.class));
        } else if (id == R.id.home_sign_out) {
            new SignOutAsyncTask(this).execute();
        }
    }

    private void openInHost(String fragment) {
        // The fragment is named by a string in the "bottom_tab_navigation_fragment" extra, not
        // created here.
        startActivity(new Intent(this, FragmentHostActivity.class).putExtra("bottom_tab_navigation_fragment", fragment));
    }

    /** Shows the fragment in place of the home; back returns to the home. */
    public void replaceFragment(Fragment fragment, String tag, String title) {
        homeScroll.setVisibility(View.GONE);
        // addToBackStack lets back pop this fragment, and the listener in onCreate then restores
        // the home.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).addToBackStack(tag).commit();
        setTitle(title);
    }
}
