package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.sdk.services.mobilelist.CatalogRetrievalListener;
import com.ce.sdk.services.mobilelist.CatalogRetrievalService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.data.jackson.mobilelist.DisplayInfo;
import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's menu: the groups of its catalogs from CatalogRetrievalService, each followed by its
 * items and their prices.
 */
public class GroupListingActivity extends AppCompatActivity implements CatalogRetrievalListener {

    private Store store;
    private final List<String> menuLines = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ProgressBar progressBar;
    private boolean isBound = false;

    private final ServiceConnection catalogServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CatalogRetrievalService catalogRetrievalService = (CatalogRetrievalService) ((LocalBinder<?>) service).getService();
            catalogRetrievalService.setCatalogRetrievalListener(GroupListingActivity.this);
            try {
                catalogRetrievalService.getCatalog(store.getStoreId());
            } catch (DraviviaException e) {
                onError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_listing);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        store = getIntent().getParcelableExtra("location.store");
        if (store == null) {
            finish();
            return;
        }
        setTitle(R.string.group_listing_title);
        TextView storeTextView = findViewById(R.id.group_listing_store_text_view);
        CommonUtils.setTextViewStyle(this, storeTextView, TextViewUtils.TextViewTypes.STORE_TITLE);
        storeTextView.setText(store.getTitle());
        progressBar = findViewById(R.id.group_listing_progress_bar);
        ListView listView = findViewById(R.id.group_listing_list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menuLines);
        listView.setAdapter(adapter);

        if (CommonUtils.isConnectionAvailable(this)) {
            isBound = bindService(new Intent(this, CatalogRetrievalService.class), catalogServiceConnection, Context.BIND_AUTO_CREATE);
        } else {
            progressBar.setVisibility(View.GONE);
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    @Override
    public void onSuccess(CatalogResponse[] responses) {
        progressBar.setVisibility(View.GONE);
        menuLines.clear();
        if (responses != null) {
            for (CatalogResponse catalogResponse : responses) {
                if (catalogResponse != null && catalogResponse.getGroups() != null) {
                    for (GroupResponse group : catalogResponse.getGroups()) {
                        addGroup(group);
                    }
                }
            }
        }
        if (menuLines.isEmpty()) {
            menuLines.add(getString(R.string.group_listing_empty_text));
        }
        adapter.notifyDataSetChanged();
    }

    private void addGroup(GroupResponse group) {
        if (group == null) {
            return;
        }
        menuLines.add(getTitle(group.getDisplayInfo()).toUpperCase(CommonUtils.getLocale()));
        if (group.getItems() != null) {
            for (Item item : group.getItems()) {
                menuLines.add(getString(R.string.group_listing_item_line, getTitle(item.getDisplayInfo()),
                        String.format(CommonUtils.getLocale(), "%.2f", item.getPrice() / 1000.0)));
            }
        }
        if (group.getGroups() != null) {
            for (GroupResponse subGroup : group.getGroups()) {
                addGroup(subGroup);
            }
        }
    }

    private String getTitle(List<DisplayInfo> displayInfo) {
        if (displayInfo != null && !displayInfo.isEmpty() && displayInfo.get(0) != null && displayInfo.get(0).getTitle() != null) {
            return displayInfo.get(0).getTitle();
        }
        return "";
    }

    @Override
    public void onError(DraviviaException exception) {
        progressBar.setVisibility(View.GONE);
        if (exception != null && !CommonUtils.isStringEmpty(exception.getErrorDescription())) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (isBound) {
            unbindService(catalogServiceConnection);
            isBound = false;
        }
        super.onDestroy();
    }
}
