// Stand-in for the Places SDK, which no registry serves in a usable version: opens the autocomplete screen and reads its result.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent data) {
        LatLng latLng = data.hasExtra(AutocompleteActivity.EXTRA_LATITUDE)
                ? new LatLng(data.getDoubleExtra(AutocompleteActivity.EXTRA_LATITUDE, 0),
                        data.getDoubleExtra(AutocompleteActivity.EXTRA_LONGITUDE, 0))
                : null;
        return new Place(data.getStringExtra(AutocompleteActivity.EXTRA_ID),
                data.getStringExtra(AutocompleteActivity.EXTRA_NAME),
                data.getStringExtra(AutocompleteActivity.EXTRA_ADDRESS), latLng);
    }

    public static Status getStatusFromIntent(Intent data) {
        return data.getParcelableExtra(AutocompleteActivity.EXTRA_STATUS);
    }

    public static final class IntentBuilder {

        private String initialQuery;

        /** The screen always opens full screen and fills every field it has. */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public IntentBuilder setInitialQuery(String initialQuery) {
            this.initialQuery = initialQuery;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class)
                    .putExtra(AutocompleteActivity.EXTRA_INITIAL_QUERY, initialQuery);
        }
    }
}
