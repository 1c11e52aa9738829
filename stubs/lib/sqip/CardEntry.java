// Stand-in for Square In-App Payments (sqip), which no registry serves: opens the card entry screen and reads its result.
package sqip;

import android.app.Activity;
import android.content.Intent;

public final class CardEntry {

    private CardEntry() {
    }

    public static void startCardEntryActivity(Activity activity, boolean collectPostalCode, int requestCode) {
        Intent intent = new Intent(activity, CardEntryActivity.class)
                .putExtra(CardEntryActivity.EXTRA_COLLECT_POSTAL_CODE, collectPostalCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void handleActivityResult(Intent data, Callback<CardEntryActivityResult> callback) {
        CardDetails details = null;
        if (data != null && data.hasExtra(CardEntryActivity.EXTRA_NONCE)) {
            Card card = new Card(
                    Card.Brand.valueOf(data.getStringExtra(CardEntryActivity.EXTRA_BRAND)),
                    data.getStringExtra(CardEntryActivity.EXTRA_LAST_FOUR),
                    data.getIntExtra(CardEntryActivity.EXTRA_MONTH, 0),
                    data.getIntExtra(CardEntryActivity.EXTRA_YEAR, 0),
                    data.getStringExtra(CardEntryActivity.EXTRA_POSTAL_CODE));
            details = new CardDetails(data.getStringExtra(CardEntryActivity.EXTRA_NONCE), card);
        }
        callback.onResult(new CardEntryActivityResult(details));
    }
}
