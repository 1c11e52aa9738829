// Stand-in for the Places SDK, which no registry serves in a usable version: the autocomplete screen, built in code, which returns the place typed in it,
// at the coordinates typed or else those that the device's geocoder finds for the address.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    static final String EXTRA_INITIAL_QUERY = "places.INITIAL_QUERY";
    static final String EXTRA_ID = "places.ID";
    static final String EXTRA_NAME = "places.NAME";
    static final String EXTRA_ADDRESS = "places.ADDRESS";
    static final String EXTRA_LATITUDE = "places.LATITUDE";
    static final String EXTRA_LONGITUDE = "places.LONGITUDE";
    static final String EXTRA_STATUS = "places.STATUS";

    private EditText name;
    private EditText address;
    private EditText latitude;
    private EditText longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        name = field(layout, "Place name", InputType.TYPE_CLASS_TEXT);
        address = field(layout, "Address", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        address.setText(getIntent().getStringExtra(EXTRA_INITIAL_QUERY));
        int coordinate = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "Latitude", coordinate);
        longitude = field(layout, "Longitude", coordinate);
        Button done = new Button(this);
        done.setText("Use this place");
        done.setOnClickListener(v -> done());
        layout.addView(done);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    /** An empty address finds no place: that answers RESULT_ERROR with a status, as a failed lookup does. */
    private void done() {
        String typedAddress = address.getText().toString().trim();
        if (typedAddress.isEmpty()) {
            setResult(RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS,
                    new Status(CommonStatusCodes.ERROR, "No place was typed")));
            finish();
            return;
        }
        Intent data = new Intent()
                .putExtra(EXTRA_ID, UUID.randomUUID().toString())
                .putExtra(EXTRA_NAME, name.getText().toString().trim().isEmpty() ? typedAddress : name.getText().toString().trim())
                .putExtra(EXTRA_ADDRESS, typedAddress);
        try {
            double lat = Double.parseDouble(latitude.getText().toString().trim());
            double lng = Double.parseDouble(longitude.getText().toString().trim());
            data.putExtra(EXTRA_LATITUDE, lat).putExtra(EXTRA_LONGITUDE, lng);
        } catch (NumberFormatException e) {
            try {
                List<Address> found = new Geocoder(this).getFromLocationName(typedAddress, 1);
                if (found != null && !found.isEmpty()) {
                    data.putExtra(EXTRA_LATITUDE, found.get(0).getLatitude()).putExtra(EXTRA_LONGITUDE, found.get(0).getLongitude());
                }
            } catch (IOException notFound) {
                // neither typed nor found: the place has no LatLng
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
