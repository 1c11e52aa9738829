package com.ce.android.base.app.util;

import androidx.annotation.DrawableRes;

import com.ce.android.base.app.R;

import java.util.Locale;

/**
 * The card-brand images shown next to saved cards.
 */
public class CommonUtilsKt {

    private CommonUtilsKt() {
    }

    @DrawableRes
    public static int getCreditCardImage(String cardType) {
        // A null or unrecognised brand gets the default card image.
        if (cardType == null) {
            return R.drawable.ic_card_default;
        }
        // Upper-cased with Locale.ROOT and cut to letters A–Z, so "Master Card", "mastercard" and
        // "American-Express" all match the prefixes below. Matching is by prefix, so "VISA DEBIT"
        // still gets the Visa image.
        String type = cardType.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        if (type.startsWith("VISA")) {
            return R.drawable.visa_card;
        } else if (type.startsWith("MASTER")) {
            return R.drawable.mastercard;
        } else if (type.startsWith("AMEX") || type.startsWith("AMERICANEXPRESS")) {
            return R.drawable.amex_card;
        } else if (type.startsWith("DISCOVER")) {
            return R.drawable.ic_card_discover;
        } else if (type.startsWith("DINERS")) {
            return R.drawable.ic_card_dinersclub;
        } else if (type.startsWith("JCB")) {
            return R.drawable.ic_card_jcb;
        } else if (type.startsWith("MAESTRO")) {
            return R.drawable.ic_card_maestro;
        } else if (type.startsWith("LASER")) {
            return R.drawable.ic_card_laser;
        }
        return R.drawable.ic_card_default;
    }
}
