package com.ce.android.base.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ce.android.base.app.R;

/**
 * Hosts one of the app's fragments on its own screen: the fragment that the extra
 * "bottom_tab_navigation_fragment" names (a class of the fragment package, e.g. "StoresTabFragment"),
 * given this screen's extras as its arguments.
 */
public class FragmentHostActivity extends AppCompatActivity {

    private static final String FRAGMENT_PACKAGE = "com.ce.android.base.app.fragment.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String fragmentName = getIntent().getStringExtra("bottom_tab_navigation_fragment");
        if (savedInstanceState == null && fragmentName != null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), FRAGMENT_PACKAGE + fragmentName);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host_container, fragment, fragmentName)
                    .commit();
        }
    }

    /**
     * Shows the fragment in place of the current one; with addToBackStack, back returns to the
     * current one.
     */
    public void replaceFragment(Fragment fragment, String tag, String title, boolean addToBackStack, boolean isAnimated) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimated) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        transaction.replace(R.id.fragment_host_container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        setActionBarTitle(title);
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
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
