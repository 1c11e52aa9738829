package com.ce.android.base.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ce.android.base.app.R;
import com.mapbox.api.geocoding.v5.MapboxGeocoding;
import com.mapbox.api.geocoding.v5.models.CarmenFeature;
import com.mapbox.api.geocoding.v5.models.GeocodingResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Address suggestions for the delivery address field, looked up with Mapbox geocoding as the
 * user types; each item is a CarmenFeature shown by its place name.
 */
public class AddressAutocompleteAdapter extends BaseAdapter implements Filterable {

    /**
     * Held for the whole life of the adapter; it inflates rows and reads the access token string.
     */
    private final Activity activity;
    private List<CarmenFeature> features = new ArrayList<>();

    public AddressAutocompleteAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return features.size();
    }

    @Override
    public Object getItem(int position) {
        return features.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_dropdown_item_1line is a TextView, which is what makes the cast
            // below hold.
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(features.get(position).placeName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<CarmenFeature> found = new ArrayList<>();
                // Null or blank input makes no network call and publishes an empty list.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    // performFiltering runs on the Filter's worker thread, so the blocking
                    // executeCall is allowed here; any failure just leaves the list empty.
                    try {
                        Response<GeocodingResponse> response = MapboxGeocoding.builder()
                                .accessToken(activity.getString(R.string.mapbox_access_token))
                                .query(constraint.toString())
                                .autocomplete(true)
                                .build()
                                .executeCall();
                        if (response.body() != null && response.body().features() != null) {
                            found.addAll(response.body().features());
                        }
                    } catch (Exception e) {
                        // no suggestions without the geocoding service
                    }
                }
                // Results are filled in even when empty, so publishResults always replaces the old
                // suggestions.
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and is the only place features is reassigned, so getCount
                // and getView always read one consistent list.
                features = results != null && results.values != null
                        ? (List<CarmenFeature>) results.values : new ArrayList<>();
                // With no suggestions the data set is invalidated, so the dropdown is not left
                // showing stale rows.
                if (features.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Picking a suggestion puts its place name in the field, the same text the row
                // shows.
                return ((CarmenFeature) resultValue).placeName();
            }
        };
    }
}
