package com.ce.android.base.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ce.android.base.app.R;

/**
 * The home screen: hosts the app's main fragments.
 */
public class MainActivity extends AppCompatActivity {

    /** Set when an order completes, so that the home screen refreshes what it shows. */
    public static boolean IS_ORDER_COMPLETED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void replaceFragment(Fragment fragment, String tag, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, tag).commit();
        setTitle(title);
    }
}
