package com.ce.android.base.app.util;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentManager;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.android.base.app.fragment.OrdersBaseFragment;
import com.dravivia.sdk.data.jackson.mobilelist.Item;
import com.dravivia.sdk.data.jackson.payment.CreditCard;
import com.dravivia.sdk.data.jackson.stores.Store;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import sqip.Card;
import sqip.CardDetails;

/**
 * Static helpers shared by the app's screens.
 */
public class CommonUtils {

    /** The date-time form of the backend, e.g. 2024-05-01T18:30:00. */
    private static final String SERVER_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /** The backend's error codes (DraviviaException.getErrorMessage()) that the order screens handle. */
    private static final String ERROR_ORDER_PREPARATION = "ORDER_PREPARATION_ERROR";
    private static final String ERROR_CREDIT_BALANCE = "CREDIT_BALANCE_ERROR";
    private static final String ERROR_ORDER_MIN_MAX = "ORDER_MIN_MAX_ERROR";

    private static final String PREFERENCES = "myPreference";
    /**
     * The key under which saveOrderCount keeps its running count in the PREFERENCES file.
     */
    private static final String PREF_ORDER_COUNT = "order_count";

    private CommonUtils() {
    }

    /**
     * Amounts are shown with the app's one number format, whatever the device's locale.
     */
    public static Locale getLocale() {
        // Amounts always use US symbols, whatever the device's language.
        return Locale.US;
    }

    public static DecimalFormat getLocale(String pattern) {
        // With US symbols the decimal separator is always '.'. For example, "0.00" formats 3.5 as
        // "3.50".
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(getLocale()));
    }

    /**
     * The Heap events that the brand tracks (HeapEvents' TRACK_* names).
     */
    public static String[] getHeapEventConfiguration() {
        return DraviviaAplication.getContext().getResources().getStringArray(R.array.heap_event_configuration);
    }

    /**
     * The link that opened the app, or null when it was started without one.
     */
    public static String getAppLevelDeepLinkUri(Intent intent) {
        // Null both for a missing intent and for an intent without data.
        return intent != null && intent.getData() != null ? intent.getData().toString() : null;
    }

    /**
     * Shows the given title (or the activity's own when titleResId is 0) centred in the action bar.
     */
    public static void centerActionBarTitle(Activity activity, int titleResId) {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        TextView title = new TextView(activity);
        title.setText(titleResId == 0 ? activity.getTitle() : activity.getString(titleResId));
        title.setGravity(Gravity.CENTER);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(title, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void makeScreenUpTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.screen_up_enter, R.anim.screen_up_exit);
    }

    public static void makeScreenBackTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(R.anim.screen_back_enter, R.anim.screen_back_exit);
    }

    /**
     * Shows the app's alert of this type through the fragment manager; the message replaces the
     * type's own text when given. The user has to answer with one of its buttons.
     */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message) {
        displayAlertDialog(fragmentManager, listener, type, message, false);
    }

    /** Shows a backend error: its description when it has one, else the generic error. */
    public static void displayErrorDialog(FragmentManager fragmentManager, DraviviaException exception) {
        if (exception != null && !isStringEmpty(exception.getErrorDescription())) {
            displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        } else {
            displayAlertDialog(fragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /**
     * As above; a cancelable alert may also be closed with back or a tap outside (DISMISS).
     */
    public static void displayAlertDialog(FragmentManager fragmentManager, CustomAlertDialog.CustomAlertDialogListener listener,
                                          CustomAlertDialog.CustomAlertDialogType type, String message, boolean cancelable) {
        // Nothing is shown when there is no usable fragment manager.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        // commitAllowingStateLoss lets the alert be added after the state is saved, but then it
        // may not survive a restore.
        fragmentManager.beginTransaction()
                .add(CustomAlertDialog.newInstance(type, message, cancelable, listener), CustomAlertDialog.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Gives the text the size and weight of its kind.
     */
    public static void setTextViewStyle(Context context, TextView textView, TextViewUtils.TextViewTypes type) {
        if (textView == null || type == null) {
            return;
        }
        float size;
        int style;
        switch (type) {
            case ACTION_BAR:
                size = 18;
                style = Typeface.BOLD;
                break;
            case TITLE:
            case STORE_TITLE:
            case SECTION_HEADING_TITLE:
            case GROUP_ITEM_TITLE:
            case NAVIGATION_DRAWER_HEADER:
            case PAST_ORDER_HEADER:
            case CREDIT_CARD_TITLE:
            case SETTINGS_PAYMENT_TITLE:
            case LOYALTY_CARD_ID_TITLE:
            case BOTTOM_SHEET_SHARE_TEXT_TITLE:
            case ORDER_CART_ORDER_SUMMARY:
            case ORDER_CONFIRMATION_DETAILS_TITLE:
            case ORDER_SCREEN_DETAIL_TITLE:
            case ORDER_SCREEN_ORDER_OPTIONS_TITLE:
            case ORDER_ITEM_OPTIONS_HEADER:
            case ORDER_ITEM_OPTIONS_HEADER_DETAIL_PAGE:
                size = 16;
                style = Typeface.BOLD;
                break;
            case BUTTON:
            case BUTTON_OPTION_CUSTOMIZE:
            case ORDER_FLOW_BOTTOM_SHEET_APPLY_BUTTON:
            case TAB_BUTTON:
            case TAB_NAVIGATION:
            case PRICE:
                size = 15;
                style = Typeface.BOLD;
                break;
            case SHORT_DESCRIPTION:
            case LONG_DESCRIPTION:
            case GROUP_ITEM_SHORT_DESCRIPTION:
            case STORE_CELL_SHORT_DESCRIPTION:
                size = 13;
                style = Typeface.NORMAL;
                break;
            default:
                // LABELS, EDIT_TEXT, EDIT_TEXT_HEADER_TEXT, CREDIT_CARD_OPTION, BOTTOM_SHEET_SHARE_TEXT_MSG,
                // ORDER_CONFIRMATION_DETAILS, ORDER_ITEM_OPTIONS_TITLE and the ORDER_SCREEN_* details
                size = 14;
                style = Typeface.NORMAL;
                break;
        }
        // Sizes are in sp, so the user's font scale applies.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        // Keeps the current font family and changes only its weight.
        textView.setTypeface(Typeface.create(textView.getTypeface(), style));
    }

    /**
     * The text in the brand's case for titles and captions ("" for null).
     */
    public static String getFormattedText(String text) {
        if (text == null) {
            return "";
        }
        // Uses the device's locale for the case change, not the US one used for amounts.
        return isUpperCaseTitlesEnabled() ? text.toUpperCase(Locale.getDefault()) : text;
    }

    public static CharSequence getEditTextCaseTypeFormattedHint(String hint) {
        return getFormattedText(hint);
    }

    /**
     * "as soon AS possible" becomes "As Soon As Possible" ("" for null).
     */
    public static String convertToCamelCase(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                // Any whitespace starts a new word. Other letters are lowered, so "ABC def"
                // becomes "Abc Def".
                startOfWord = true;
                result.append(c);
            } else {
                result.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
                startOfWord = false;
            }
        }
        return result.toString();
    }

    public static boolean isStringEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isConnectionAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // False with no connectivity service or no active network.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isUpperCaseTitlesEnabled() {
        return DraviviaAplication.getDraviviaAplicationInstance().getBrand().isGroupAndItemTitleAllCaps();
    }

    public static boolean isGiftCardTitleLowerCaseEnabled() {
        return DraviviaAplication.getContext().getResources().getBoolean(R.bool.brand_gift_card_title_lower_case_enabled);
    }

    public static boolean isLowerCaseTimePickerEnabled() {
        return DraviviaAplication.getContext().getResources().getBoolean(R.bool.brand_lower_case_time_picker_enabled);
    }

    /**
     * Whether stores are only shown (no ordering from the store list).
     */
    public static boolean isOnlyLocationViewEnabled() {
        return DraviviaAplication.getContext().getResources().getBoolean(R.bool.brand_only_location_view_enabled);
    }

    /**
     * The time an ASAP order takes at the selected store for the current order type, to follow
     * the ASAP text: " (15 min)", or " (ready in about 15 min)" on the order review. "" when the
     * store gives none.
     */
    public static String getFormattedAsapDuration(Context context, boolean isOrderReview) {
        OrderManager orderManager = OrderManager.getOrderManagerInstance();
        Store store = orderManager.getSelectedStore();
        if (context == null || store == null) {
            return "";
        }
        // Delivery orders use the store's delivery time; every other order type uses the pickup
        // time.
        int minutes = orderManager.getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
                ? store.getDeliveryProcessingTime() : store.getPickupProcessingTime();
        // Zero or negative minutes show nothing rather than " (0 min)".
        if (minutes <= 0) {
            return "";
        }
        return context.getString(isOrderReview ? R.string.asap_duration_review_text : R.string.asap_duration_text, minutes);
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still supplies a window token to close the keyboard
        // with.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity, EditText editText) {
        if (activity == null || editText == null) {
            return;
        }
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Touching the screen outside a text field closes the keyboard: set on the views under
     * view, text fields excepted.
     */
    public static void setupSurface(View view, Context context) {
        if (view == null) {
            return;
        }
        // Text fields get no listener, so tapping one doesn't close the keyboard it opens.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                if (context instanceof Activity) {
                    hideSoftKeyboard((Activity) context);
                }
                // Returning false lets the touch still reach the view's own handling.
                return false;
            });
        }
        // Walks the whole tree; any touch listener already set on these views is replaced.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setupSurface(group.getChildAt(i), context);
            }
        }
    }

    public static int dpToPx(int dp, Context context) {
        // A null context falls back to the system's display metrics. For example, 16dp at density
        // 2.0 gives 32px, rounded to the nearest pixel.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    /**
     * The address of an image: the backend sends full addresses, or paths on its own server.
     */
    public static String generateImageUri(String imageUrl) {
        // Null, empty, or already absolute addresses (containing "://") are returned unchanged.
        if (imageUrl == null || imageUrl.isEmpty() || imageUrl.contains("://")) {
            return imageUrl;
        }
        String baseUrl = DraviviaAplication.getDraviviaAplicationInstance().getBaseURL();
        // Trims the base's trailing slash and adds one only when the path lacks it, so exactly one
        // slash joins them.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl + (imageUrl.startsWith("/") ? "" : "/") + imageUrl;
    }

    /**
     * Has the screen reader (when one is on) say what the screen now shows.
     */
    public static void announceScreensAccessibility(Context context, String text) {
        if (context == null) {
            return;
        }
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Nothing is sent when no accessibility service is on.
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent event = new AccessibilityEvent();
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }

    public static void setContentDescriptionForView(View view, String description, Context context) {
        if (view != null) {
            view.setContentDescription(description);
        }
    }

    /**
     * The screen reader reads the description in place of the field's hint.
     */
    public static void setContentDescriptionWithOutHint(EditText editText, String description, Context context) {
        if (editText == null) {
            return;
        }
        editText.setContentDescription(description);
        ViewCompat.setAccessibilityDelegate(editText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Without clearing the hint, the reader would say both hint and description.
                info.setHintText(null);
                info.setContentDescription(description);
            }
        });
    }

    public static void setBoldTextWithSpan(TextView textView, String fullText, String boldText) {
        SpannableString text = new SpannableString(fullText);
        // Only the first occurrence is bolded. A null or absent boldText leaves the text plain.
        int start = boldText != null ? fullText.indexOf(boldText) : -1;
        if (start >= 0) {
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start + boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /**
     * Opens the user's mail app with a message to the brand's support address.
     */
    public static void contactUsViaEmail(Context context, String subject) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_us_email_address)));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        Intent chooser = Intent.createChooser(email, context.getString(R.string.contact_us_chooser_title));
        // Starting an activity from a non-Activity context needs a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * A backend date-time; fractions of seconds and a zone suffix are ignored. Null when it can't
     * be read.
     */
    public static Date getDate(String dateTime) {
        // Reads the time in the device's zone; getDateStringForGivenTimeZone reads it as UTC.
        return parseServerDate(dateTime, TimeZone.getDefault());
    }

    private static Date parseServerDate(String dateTime, TimeZone timeZone) {
        // Keeps the first 19 characters, the length of the pattern's output, so a trailing ".123"
        // or "Z" is dropped. Shorter input is null.
        if (dateTime == null || dateTime.length() < 19) {
            return null;
        }
        // A new formatter each call, since SimpleDateFormat isn't thread-safe. The US locale fixes
        // how digits are read.
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_TIME_PATTERN, Locale.US);
        format.setTimeZone(timeZone);
        try {
            return format.parse(dateTime.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The requested fulfil time as the recommendation service takes it: 2024-05-01 18:30:00.
     */
    public static String formatterRequestDateTime(String dateTime) {
        Date date = getDate(dateTime);
        // Input that can't be read is passed through unchanged.
        return date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date) : dateTime;
    }

    /**
     * An order's time in the order history: May 1, 2024 6:30 PM.
     */
    public static String formatterTransactionHistoryDateTime(String dateTime) {
        Date date = getDate(dateTime);
        return date != null ? new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(date) : dateTime;
    }

    /**
     * A backend date-time (UTC) as the local time of the zone, in the backend's form.
     */
    public static String getDateStringForGivenTimeZone(String dateTime, String zoneId) {
        Date date = parseServerDate(dateTime, TimeZone.getTimeZone("UTC"));
        if (date == null) {
            return dateTime;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_TIME_PATTERN, Locale.US);
        // An unknown zone id gives GMT rather than an error.
        format.setTimeZone(TimeZone.getTimeZone(zoneId));
        return format.format(date);
    }

    /**
     * The English name of a Calendar.DAY_OF_WEEK value, e.g. "Monday".
     */
    public static String getDayOfTheWeek(int calendarDayOfWeek) {
        // Expects 1 (Sunday) to 7 (Saturday), as Calendar numbers them; a value past 7 throws.
        return DateFormatSymbols.getInstance(Locale.US).getWeekdays()[calendarDayOfWeek];
    }

    public static String getCheckoutButtonText(Context context) {
        return getFormattedText(context.getString(R.string.checkout_button_text));
    }

    /**
     * The store's order-limit message in the app's language (else in English, else any). With
     * none, an info label shows nothing and an error shows the default error text.
     */
    public static String getOrderMinMaxDisplayInfoMessage(Map<String, String> displayMessage, String languageCode, boolean isInfoLabel) {
        if (displayMessage != null && !displayMessage.isEmpty()) {
            String english = null;
            for (Map.Entry<String, String> entry : displayMessage.entrySet()) {
                // An exact language match wins at once. Null keys are skipped.
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(languageCode)) {
                    return entry.getValue();
                }
                if ("EN".equalsIgnoreCase(entry.getKey())) {
                    english = entry.getValue();
                }
            }
            // With no match and no EN entry, this falls back to whichever value the map yields
            // first.
            return english != null ? english : displayMessage.values().iterator().next();
        }
        return isInfoLabel ? "" : DraviviaAplication.getContext().getString(R.string.custom_dialog_alert_default_error_message_text);
    }

    /**
     * "POST" for an item that the app recommended (added after the recommendation), else "PRE".
     */
    public static String getRecommendationStatus(String itemId) {
        List<Item> recommendedItems = DraviviaAplication.getDraviviaAplicationInstance().getRecommendedCatalogItems();
        if (recommendedItems != null && itemId != null) {
            for (Item item : recommendedItems) {
                // Ids match regardless of case; an item without an id never matches.
                if (itemId.equalsIgnoreCase(item.getItemId())) {
                    return "POST";
                }
            }
        }
        return "PRE";
    }

    /**
     * The query parameters of an address, decoded.
     */
    public static Map<String, String> getResponseMap(URL url) {
        Map<String, String> parameters = new HashMap<>();
        String query = url.getQuery();
        if (query == null) {
            return parameters;
        }
        for (String pair : query.split("&")) {
            int separator = pair.indexOf('=');
            // A pair without '=' maps its key to an empty value.
            String key = separator >= 0 ? pair.substring(0, separator) : pair;
            String value = separator >= 0 ? pair.substring(separator + 1) : "";
            try {
                // URLDecoder also turns '+' into a space. For a repeated key, the last value wins.
                parameters.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return parameters;
    }

    /**
     * The card that Square's card entry returned, to be saved with the backend: its nonce is
     * the payment token.
     */
    public static CreditCard getSquareCreditCard(String locationId, CardDetails cardDetails) {
        CreditCard creditCard = new CreditCard();
        creditCard.setPaymentType("Card");
        creditCard.setLocationId(locationId);
        // A card added here never becomes the default.
        creditCard.setIsDefault(false);
        // Without details the card has no token, number or expiry.
        if (cardDetails != null) {
            Card card = cardDetails.getCard();
            creditCard.setPaymentToken(cardDetails.getNonce());
            // Underscores become spaces and each word is capitalised, so the brand's enum name
            // reads as words.
            creditCard.setNickname(convertToCamelCase(card.getBrand().name().replace('_', ' ')));
            creditCard.setLastFour(card.getLastFourDigits());
            creditCard.setExpirationMonth(card.getExpirationMonth());
            creditCard.setExpirationYear(card.getExpirationYear());
            creditCard.setZipCode(card.getPostalCode());
        }
        return creditCard;
    }

    /**
     * The name on a card added through Stripe: the user's name, or "Credit card".
     */
    public static String setupStripCardName() {
        Object cached = DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().get("user_details_cache");
        if (cached instanceof UserDetailsResponse) {
            UserDetailsResponse user = (UserDetailsResponse) cached;
            // Trimmed so a missing first or last name leaves no stray space. With both missing,
            // the generic name is used.
            String name = ((user.getFirstName() != null ? user.getFirstName() : "") + " "
                    + (user.getLastName() != null ? user.getLastName() : "")).trim();
            if (!name.isEmpty()) {
                return name;
            }
        }
        return DraviviaAplication.getContext().getString(R.string.credit_card);
    }

    public static String getUniqueDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The session was refused: it is dropped, the user is told, and the app starts over at its
     * first screen.
     */
    public static void goToBackOnAuthFailed(Activity activity, FragmentManager fragmentManager) {
        // The session is dropped first, even when there is no activity to restart.
        DraviviaAplication.getDraviviaAplicationInstance().clearAuthenticationSession();
        if (activity == null) {
            return;
        }
        CustomAlertDialog.CustomAlertDialogListener restart = (event, type) -> {
            Intent intent = new Intent(activity, StarterActivity.class);
            // Clearing the task removes every screen of the refused session from the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
        };
        if (fragmentManager == null) {
            // Without a fragment manager the app restarts at once, with no alert.
            restart.onCustomAlertDialogClicked(CustomAlertDialog.ButtonEvent.OK, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR);
        } else {
            displayAlertDialog(fragmentManager, restart, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    activity.getString(R.string.alert_dialog_message_session_expired));
        }
    }

    public static boolean isOrderPreparationError(DraviviaException exception) {
        // Compares the error code in getErrorMessage, not the description, and is case-sensitive.
        return exception != null && ERROR_ORDER_PREPARATION.equals(exception.getErrorMessage());
    }

    public static boolean isCreditBalanceError(DraviviaException exception) {
        return exception != null && ERROR_CREDIT_BALANCE.equals(exception.getErrorMessage());
    }

    public static boolean isOrderMinMaxError(DraviviaException exception) {
        return exception != null && ERROR_ORDER_MIN_MAX.equals(exception.getErrorMessage());
    }

    public static boolean isInRange(double min, double max, double value) {
        // Both ends are inclusive. With min above max, or a NaN, the result is false.
        return value >= min && value <= max;
    }

    public static boolean isTelephonyEnabled(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // PHONE_TYPE_NONE means the device has no voice radio.
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static void saveBooleanPreference(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * Counts the orders placed from this device.
     */
    public static void saveOrderCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Counting starts from 0 when nothing is stored; apply writes in the background.
        preferences.edit().putInt(PREF_ORDER_COUNT, preferences.getInt(PREF_ORDER_COUNT, 0) + 1).apply();
    }

    /**
     * A short buzz, when the app may vibrate.
     */
    public static void vibrateTheDevice(Context context) {
        // Without the permission, nothing happens and no error is raised.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // 50 ms.
            vibrator.vibrate(50);
        }
    }

    /**
     * The intent of the place search screen, starting from the address typed so far.
     */
    public static Intent startAutocompleteActivity(Activity activity, AutoCompleteTextView addressView) {
        // Only these fields are filled in the returned Place.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                Place.Field.LAT_LNG, Place.Field.PHONE_NUMBER, Place.Field.WEBSITE_URI);
        Autocomplete.IntentBuilder builder = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields);
        if (addressView != null && addressView.getText() != null) {
            // The search starts from whatever the user has already typed.
            builder.setInitialQuery(addressView.getText().toString());
        }
        return builder.build(activity);
    }
}
