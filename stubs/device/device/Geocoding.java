package device;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder stand-in: a phone asks a map service, which can't be had here, so this one
 * knows a few street addresses of the stores' city and one far away, by name and by position.
 */
@Implements(Geocoder.class)
public class Geocoding {

    /** Street, city, state, postal code, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"4500 Duval St", "Austin", "TX", "78751", 30.3106, -97.7226},
            {"1100 Congress Ave", "Austin", "TX", "78701", 30.2747, -97.7404},
            {"1500 Marilla St", "Dallas", "TX", "75201", 32.7767, -96.7970},
    };

    @Implementation
    protected static boolean isPresent() {
        // Fixed true here; Android's Geocoder answers whether a geocoding backend exists.
        return true;
    }

    /** The known place whose street begins the name, e.g. "4500 Duval St, Austin". */
    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            if (name.toLowerCase(Locale.US).startsWith(((String) place[0]).toLowerCase(Locale.US)) && found.size() < maxResults) {
                found.add(address(place));
            }
        }
        return found;
    }

    /** The known place within 100 meters of the position. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Object[] place : PLACES) {
            // Out-of-range coordinates just match nothing here, where Android's Geocoder throws
            // IllegalArgumentException.
            if (Math.abs((double) place[4] - latitude) < 0.001 && Math.abs((double) place[5] - longitude) < 0.001 && found.size() < maxResults) {
                found.add(address(place));
            }
        }
        return found;
    }

    private static Address address(Object[] place) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, place[0] + ", " + place[1] + ", " + place[2] + " " + place[3] + ", USA");
        address.setThoroughfare(((String) place[0]).substring(((String) place[0]).indexOf(' ') + 1));
        address.setLocality((String) place[1]);
        address.setAdminArea((String) place[2]);
        address.setPostalCode((String) place[3]);
        address.setCountryName("United States");
        address.setLatitude((double) place[4]);
        address.setLongitude((double) place[5]);
        return address;
    }
}
