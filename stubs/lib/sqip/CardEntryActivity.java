// Stand-in for Square In-App Payments (sqip), which no registry serves: the card entry screen, built in code; it makes the card nonce on the device.
package sqip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.UUID;

public class CardEntryActivity extends Activity {

    static final String EXTRA_COLLECT_POSTAL_CODE = "sqip.COLLECT_POSTAL_CODE";
    static final String EXTRA_NONCE = "sqip.NONCE";
    static final String EXTRA_BRAND = "sqip.BRAND";
    static final String EXTRA_LAST_FOUR = "sqip.LAST_FOUR";
    static final String EXTRA_MONTH = "sqip.MONTH";
    static final String EXTRA_YEAR = "sqip.YEAR";
    static final String EXTRA_POSTAL_CODE = "sqip.POSTAL_CODE";

    private EditText number;
    private EditText month;
    private EditText year;
    private EditText postalCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        number = field(layout, "Card number");
        month = field(layout, "Expiration month (MM)");
        year = field(layout, "Expiration year (YYYY)");
        if (getIntent().getBooleanExtra(EXTRA_COLLECT_POSTAL_CODE, false)) {
            postalCode = field(layout, "Postal code");
        }
        Button save = new Button(this);
        save.setText("Save card");
        save.setOnClickListener(v -> save());
        layout.addView(save);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(field);
        return field;
    }

    /** Checks what is typed (the number, the expiry, the postal code when asked) before it makes a nonce. */
    private void save() {
        String digits = number.getText().toString().replaceAll("\\D", "");
        int expirationMonth = toInt(month.getText().toString());
        int expirationYear = toInt(year.getText().toString());
        if (expirationYear < 100) {
            expirationYear += 2000;
        }
        Calendar today = Calendar.getInstance();
        boolean valid = check(number, digits.matches("\\d{13,19}") && luhn(digits), "Enter a valid card number.");
        valid &= check(month, expirationMonth >= 1 && expirationMonth <= 12, "Enter a month from 1 to 12.");
        valid &= check(year, expirationYear * 12 + expirationMonth >= today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH) + 1,
                "This card has expired.");
        if (postalCode != null) {
            valid &= check(postalCode, postalCode.getText().toString().trim().length() > 0, "Enter the postal code.");
        }
        if (!valid) {
            return;
        }
        Intent data = new Intent()
                .putExtra(EXTRA_NONCE, "cnon:" + UUID.randomUUID().toString().replace("-", ""))
                .putExtra(EXTRA_BRAND, brandOf(digits).name())
                .putExtra(EXTRA_LAST_FOUR, digits.substring(Math.max(0, digits.length() - 4)))
                .putExtra(EXTRA_MONTH, expirationMonth)
                .putExtra(EXTRA_YEAR, expirationYear)
                .putExtra(EXTRA_POSTAL_CODE, postalCode == null ? null : postalCode.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Shows the message on the field unless the check holds. */
    private static boolean check(EditText field, boolean holds, String message) {
        field.setError(holds ? null : message);
        return holds;
    }

    /** The Luhn check: every second digit from the right doubled (less 9 past 9), the sum a multiple of 10. */
    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return sum % 10 == 0;
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Card.Brand brandOf(String digits) {
        if (digits.startsWith("4")) {
            return Card.Brand.VISA;
        }
        if (digits.matches("5[1-5].*|2[2-7].*")) {
            return Card.Brand.MASTERCARD;
        }
        if (digits.matches("3[47].*")) {
            return Card.Brand.AMERICAN_EXPRESS;
        }
        if (digits.matches("6011.*|65.*|64[4-9].*")) {
            return Card.Brand.DISCOVER;
        }
        return Card.Brand.OTHER_BRAND;
    }
}
