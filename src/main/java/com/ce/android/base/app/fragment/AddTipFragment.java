/*
 * Embedded tip picker that lets the user pick one of five tip percentages or type a custom amount,
 * and saves the result to the shared OrderManager. onCreateView builds the view once.
 * getWebConfigDefaultTipValue picks the five options and a starting percentage from the app config
 * for the current order type. setUpPercentageView then highlights the match, works out the amount
 * and calls updateTip. Option clicks and the custom field's done action all end in
 * setUpPercentageView or updateTip, and setData must run before the view is built because
 * updateTip does nothing without a listener.
 */
package com.ce.android.base.app.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.NumberTextWatcher;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.TipPercentages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;

public class AddTipFragment extends DialogFragment implements View.OnClickListener {

    public static final String ADD_TIP_FRAGMENT_TAG = "add_tip_fragment_tag";

    public static final String TAG = DialogFragment.class.getName();

    /**
     * Indexes into the five options, used when the config gives no usable default; with the
     * built-in list, index 1 gives 10 for pickup and index 2 gives 15 for delivery.
     */
    private static final int DEFAULT_TIP_INDEX_PICKUP = 1;
    private static final int DEFAULT_TIP_INDEX_DELIVERY = 2;
    /**
     * Fallback option list, used when the config has no tip settings for the order type or its
     * value list does not have exactly five entries.
     */
    private final Integer[] defaultTipPercentage = new Integer[]{0, 10, 15, 20, 30};

    /**
     * Held in a field because its own callback reads getRawValue() from it to refresh tipValue.
     */
    private NumberTextWatcher numberTextWatcher;
    /**
     * Order subtotal from setData; calculateTipValue takes the percentage of this value.
     */
    private double subTotal;
    /**
     * Current selection: one of tipPercentageOptions, or -1 for a custom amount typed by the user.
     */
    private int tipPercentage;
    /**
     * Percentage restored when a custom entry is confirmed with a zero amount.
     */
    private int defaultTip;
    /**
     * Tip amount in currency units. OrderManager keeps it multiplied by 1000 as an int, so setData
     * and the custom watcher scale it back by 0.001.
     */
    private double tipValue;

    private TextView percentageOption1TextView;
    private TextView percentageOption2TextView;
    private TextView percentageOption3TextView;
    private TextView percentageOption4TextView;
    private TextView percentageOption5TextView;
    private TextView customTipTextView;
    private EditText customTipEditText;
    private EditText tipEditText;
    private View rootView;
    private TipDoneListener listener;

    /**
     * Option index set through setTipPercentageOptions. It starts at 0, so setDefaultTipValues
     * ignores the order-type index unless a negative value is passed. Any value from 5 upward
     * makes the array read throw.
     */
    private int tipPercentageOption;
    /**
     * Always five entries once getWebConfigDefaultTipValue has run; every option view and
     * comparison indexes it directly.
     */
    private Integer[] tipPercentageOptions;
    private boolean isAnyPercentageOptionSelected;
    private AppConfigResponse appConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the layout to the host container instead of showing it in a separate dialog window.
        setShowsDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and wiring happen only on the first call; later calls return the cached view
        // with its current selection and listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.add_tip_dialog_layout, container, false);
            // May be null, in which case getWebConfigDefaultTipValue falls back to the built-in
            // options.
            appConfig = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
            percentageOption1TextView = (TextView) rootView.findViewById(R.id.tip_percentage_option_1);
            percentageOption2TextView = (TextView) rootView.findViewById(R.id.tip_percentage_option_2);
            percentageOption3TextView = (TextView) rootView.findViewById(R.id.tip_percentage_option_3);
            percentageOption4TextView = (TextView) rootView.findViewById(R.id.tip_percentage_option_4);
            percentageOption5TextView = (TextView) rootView.findViewById(R.id.tip_percentage_option_5);
            customTipTextView = (TextView) rootView.findViewById(R.id.text_view_add_tip_dialog_layout_custom);
            customTipEditText = (EditText) rootView.findViewById(R.id.edit_text_add_tip_dialog_layout_custom);
            TextView tipTextView = (TextView) rootView.findViewById(R.id.text_view_add_tip_dialog_layout_tip);
            tipEditText = (EditText) rootView.findViewById(R.id.edit_text_add_tip_dialog_layout_tip);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), percentageOption1TextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), percentageOption2TextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), percentageOption3TextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), percentageOption4TextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), percentageOption5TextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), customTipTextView,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), customTipEditText,
                    TextViewUtils.TextViewTypes.LABELS);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), tipTextView,
                    TextViewUtils.TextViewTypes.TITLE);
            CommonUtils.setTextViewStyle(getActivity().getApplicationContext(), tipEditText,
                    TextViewUtils.TextViewTypes.TITLE);
            tipTextView.setText(CommonUtils.convertToCamelCase(getString(R.string.tip_amount)));
            percentageOption1TextView.setOnClickListener(this);
            percentageOption2TextView.setOnClickListener(this);
            percentageOption3TextView.setOnClickListener(this);
            percentageOption4TextView.setOnClickListener(this);
            percentageOption5TextView.setOnClickListener(this);
            // Also fills tipPercentageOptions, which setUpWebPercentageValues and
            // setUpPercentageView read, so it must run before both.
            tipPercentage = getWebConfigDefaultTipValue();
            // A tip already saved by updateTip takes priority over the config default. If the
            // saved percentage is -1, the custom amount loaded by setData is shown.
            if (OrderManager.getOrderManagerInstance().isChangedTipValues()) {
                tipPercentage = OrderManager.getOrderManagerInstance().getTipPercentage();
            }
            // Remembered so that a zero custom entry can return to this percentage.
            defaultTip = tipPercentage;
            numberTextWatcher = new NumberTextWatcher(customTipEditText, "$,##0.00",
                    updatedValue -> {
                        // Scales the watcher's raw value by 0.001, the same scale as the stored
                        // amount; a raw value of 2500 becomes 2.5.
                        tipValue = Math.round(numberTextWatcher.getRawValue()) * 0.001;
                    });
            customTipEditText.addTextChangedListener(numberTextWatcher);
            // Gives the total field the same currency pattern. The callback is empty because only
            // updateTip writes to that field.
            NumberTextWatcher numberTextWatcher1 = new NumberTextWatcher(tipEditText, "$,##0.00",
                    updatedValue -> {
                    });
            tipEditText.addTextChangedListener(numberTextWatcher1);
            // Option labels must be set before setUpPercentageView compares tipPercentage against
            // the same array.
            setUpWebPercentageValues();
            setUpPercentageView();

            customTipEditText.setOnEditorActionListener((v, actionId, event) -> {
                // Only the done key is handled; returning false leaves other editor actions to
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    CommonUtils.hideSoftKeyboard(getActivity());
                    customTipEditText.clearFocus();
                    // A zero custom amount is treated as cancelling custom entry: the label comes
                    // back, the earlier percentage is restored, and that percentage's amount is
                    // recalculated and saved.
                    if (tipValue == Double.parseDouble("0.00")) {
                        customTipTextView.setVisibility(View.VISIBLE);
                        customTipEditText.setVisibility(View.GONE);
                        tipPercentage = defaultTip;
                        setUpPercentageView();
                    } else {
                        // -1 marks a custom tip amount
                        tipPercentage = -1;
                        // Saves the typed tipValue with percentage -1 and notifies the listener.
                        updateTip();
                        showCustomTipSelectedUI();
                    }

                    // Returning true consumes the done action.
                    return true;
                }
                return false;
            });

            customTipTextView.setOnClickListener(v -> {
                customTipTextView.setVisibility(View.GONE);
                customTipEditText.setVisibility(View.VISIBLE);
                // Starts custom entry from zero. If the watcher then reports zero and the user
                // presses done without typing, the done handler reverts to defaultTip.
                customTipEditText.setText("0.00");
                customTipEditText.requestFocus();
                // Removes the highlight from every option while the user types. tipPercentage
                // stays the same until done is pressed.
                clearPercentageView();
                CommonUtils.showSoftKeyboard(getActivity(), customTipEditText);
            });

        }
        return rootView;
    }

    private void setUpWebPercentageValues() {
        // Shows each configured value with a percent sign, in array order.
        percentageOption1TextView.setText(tipPercentageOptions[0] + "%");
        percentageOption2TextView.setText(tipPercentageOptions[1] + "%");
        percentageOption3TextView.setText(tipPercentageOptions[2] + "%");
        percentageOption4TextView.setText(tipPercentageOptions[3] + "%");
        percentageOption5TextView.setText(tipPercentageOptions[4] + "%");

    }

    /**
     * Picks the delivery or pickup tip settings by order type, replaces tipPercentageOptions, and
     * returns the starting percentage. For a pickup order with no config and tipPercentageOption
     * set to -1, the result is defaultTipPercentage[1], which is 10.
     */
    private int getWebConfigDefaultTipValue() {
        int defaultTipValue;
        if (appConfig != null && appConfig.getTipPercentages() != null) {
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (appConfig.getTipPercentages().getDelivery() != null) {
                    TipPercentages.delivery delivery = appConfig.getTipPercentages().getDelivery();
                    Integer[] arr = delivery.getValues();
                    // Only a list of exactly five values replaces the built-ins, because there are
                    // exactly five option views.
                    if (arr.length == 5) {
                        tipPercentageOptions = arr;
                        if (delivery.getDefaultTip() != null) {
                            defaultTipValue = delivery.getDefaultTip();
                            // A configured default is accepted only if it is one of the five
                            // values, so that setUpPercentageView can highlight it.
                            if (isHavingDefaultValue(defaultTipValue)) {
                                return defaultTipValue;
                            } else {
                                return setDefaultTipValues(DEFAULT_TIP_INDEX_DELIVERY);
                            }
                        } else {
                            return setDefaultTipValues(DEFAULT_TIP_INDEX_DELIVERY);
                        }
                    } else {
                        tipPercentageOptions = defaultTipPercentage;
                        return setDefaultTipValues(DEFAULT_TIP_INDEX_DELIVERY);
                    }
                } else {
                    tipPercentageOptions = defaultTipPercentage;
                    return setDefaultTipValues(DEFAULT_TIP_INDEX_DELIVERY);
                }
            } else {
                if (appConfig.getTipPercentages().getPickup() != null) {
                    TipPercentages.pickup pickup = appConfig.getTipPercentages().getPickup();
                    Integer[] arr = pickup.getValues();
                    if (arr.length == 5) {
                        tipPercentageOptions = arr;
                        if (pickup.getDefaultTip() != null) {
                            defaultTipValue = pickup.getDefaultTip();
                            if (isHavingDefaultValue(defaultTipValue)) {
                                return defaultTipValue;
                            } else {
                                return setDefaultTipValues(DEFAULT_TIP_INDEX_PICKUP);
                            }
                        } else {
                            return setDefaultTipValues(DEFAULT_TIP_INDEX_PICKUP);
                        }
                    } else {
                        tipPercentageOptions = defaultTipPercentage;
                        return setDefaultTipValues(DEFAULT_TIP_INDEX_PICKUP);
                    }
                } else {
                    tipPercentageOptions = defaultTipPercentage;
                    return setDefaultTipValues(DEFAULT_TIP_INDEX_PICKUP);
                }
            }
        } else {
            // With no config or no tip settings, the built-in list is used and only the order type
            // chooses the index.
            tipPercentageOptions = defaultTipPercentage;
            if (OrderManager.getOrderManagerInstance().getOrderType() == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                return setDefaultTipValues(DEFAULT_TIP_INDEX_DELIVERY);
            } else {
                return setDefaultTipValues(DEFAULT_TIP_INDEX_PICKUP);
            }
        }
    }

    private boolean isHavingDefaultValue(int defaultTipValue) {
        // The int is boxed, so contains matches by value against the Integer entries.
        return Arrays.asList(tipPercentageOptions).contains(defaultTipValue);
    }

    /**
     * Returns the option at tipPercentageOption when it is zero or more, otherwise the one at
     * defaultIndex. With the built-in list, tipPercentageOption 3 gives 20 and -1 with the
     * delivery index gives 15.
     */
    private int setDefaultTipValues(int defaultIndex) {
        if (tipPercentageOption >= 0) {
            return tipPercentageOptions[tipPercentageOption];
        } else {
            return tipPercentageOptions[defaultIndex];
        }
    }

    /**
     * Resets all five options and the custom field to the unselected font, color and background
     * before a new selection is drawn.
     */
    private void clearPercentageView() {
        percentageOption1TextView.setTypeface(null, Typeface.NORMAL);
        percentageOption2TextView.setTypeface(null, Typeface.NORMAL);
        percentageOption3TextView.setTypeface(null, Typeface.NORMAL);
        percentageOption4TextView.setTypeface(null, Typeface.NORMAL);
        percentageOption5TextView.setTypeface(null, Typeface.NORMAL);

        percentageOption1TextView.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));
        percentageOption2TextView.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));
        percentageOption3TextView.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));
        percentageOption4TextView.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));
        percentageOption5TextView.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));

        percentageOption1TextView.setBackgroundResource(R.drawable.cart_tip_rounded_background);
        percentageOption2TextView.setBackgroundResource(R.drawable.cart_tip_rounded_background);
        percentageOption3TextView.setBackgroundResource(R.drawable.cart_tip_rounded_background);
        percentageOption4TextView.setBackgroundResource(R.drawable.cart_tip_rounded_background);
        percentageOption5TextView.setBackgroundResource(R.drawable.cart_tip_rounded_background);


        customTipEditText.setTypeface(null, Typeface.NORMAL);
        customTipEditText.setTextColor(getResources().getColor(R.color.cart_tip_unselected_text_color));
        customTipEditText.setBackgroundResource(R.drawable.custom_single_line_edit_text);
    }

    /**
     * Redraws the selection for tipPercentage, sets tipValue from it, and saves the result through
     * updateTip.
     */
    private void setUpPercentageView() {
        clearPercentageView();

        // The first matching option is highlighted if values repeat. If nothing matches and the
        // value is not -1, no option is highlighted but the amount is still calculated.
        if (tipPercentage == tipPercentageOptions[0]) {
            percentageOption1TextView.setTypeface(null, Typeface.BOLD);
            percentageOption1TextView.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
            percentageOption1TextView.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
        } else if (tipPercentage == tipPercentageOptions[1]) {
            percentageOption2TextView.setTypeface(null, Typeface.BOLD);
            percentageOption2TextView.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
            percentageOption2TextView.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
        } else if (tipPercentage == tipPercentageOptions[2]) {
            percentageOption3TextView.setTypeface(null, Typeface.BOLD);
            percentageOption3TextView.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
            percentageOption3TextView.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
        } else if (tipPercentage == tipPercentageOptions[3]) {
            percentageOption4TextView.setTypeface(null, Typeface.BOLD);
            percentageOption4TextView.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
            percentageOption4TextView.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
        } else if (tipPercentage == tipPercentageOptions[4]) {
            percentageOption5TextView.setTypeface(null, Typeface.BOLD);
            percentageOption5TextView.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
            percentageOption5TextView.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
        }

        // Custom mode keeps the stored tipValue and only shows it in the entry field with the
        // selected style.
        if (tipPercentage == -1) {
            customTipTextView.setVisibility(View.GONE);
            customTipEditText.setVisibility(View.VISIBLE);
            NumberFormat decimalFormat = CommonUtils.getLocale("#0.00");
            customTipEditText.setText(decimalFormat.format(tipValue));
            showCustomTipSelectedUI();
        } else {
            // Any percentage other than -1 recalculates tipValue from subTotal.
            calculateTipValue();
        }
        updateTip();
    }

    /**
     * Loads the saved tip from OrderManager, converting thousandths back to currency units. It
     * must be called before onCreateView so that updateTip has a listener and a custom tipValue
     * can be shown.
     */
    public void setData(double subTotal, TipDoneListener listener) {
        tipValue = OrderManager.getOrderManagerInstance().getTipAmount() * 0.001;
        tipPercentage = OrderManager.getOrderManagerInstance().getTipPercentage();
        this.subTotal = subTotal;
        this.listener = listener;
    }

    /**
     * Stores an option index, not a percentage. It is read only when getWebConfigDefaultTipValue
     * falls back to setDefaultTipValues.
     */
    public void setTipPercentageOptions(int defaultTip) {
        this.tipPercentageOption = defaultTip;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.hideSoftKeyboard(getActivity());
        // Choosing a percentage leaves custom mode, swapping the entry field back for its label.
        customTipTextView.setVisibility(View.VISIBLE);
        customTipEditText.setVisibility(View.GONE);
        if (v.getId() == R.id.tip_percentage_option_1) {
            tipPercentage = tipPercentageOptions[0];
        } else if (v.getId() == R.id.tip_percentage_option_2) {
            tipPercentage = tipPercentageOptions[1];
        } else if (v.getId() == R.id.tip_percentage_option_3) {
            tipPercentage = tipPercentageOptions[2];
        } else if (v.getId() == R.id.tip_percentage_option_4) {
            tipPercentage = tipPercentageOptions[3];
        } else if (v.getId() == R.id.tip_percentage_option_5) {
            tipPercentage = tipPercentageOptions[4];
        }
        // If the id matches no option, tipPercentage is unchanged and the current selection is
        // just redrawn and saved again.
        setUpPercentageView();
    }

    private void calculateTipValue() {
        // Rounds to cents with HALF_EVEN. For a subtotal of 32.5 at 5%, 162.5 / 100 = 1.625
        // becomes 1.62; for 12.5 at 15%, 1.875 becomes 1.88.
        tipValue = new BigDecimal(subTotal * tipPercentage).
                divide(new BigDecimal(100), 2, RoundingMode.HALF_EVEN).doubleValue();
    }

    /**
     * Plain flag kept for callers; this fragment's selection logic neither sets nor reads it.
     */
    public boolean getIsAnyPercentageOptionSelected() {
        return isAnyPercentageOptionSelected;
    }

    public void setAnyPercentageOptionSelected(boolean isAnyPercentageOptionSelected) {
        this.isAnyPercentageOptionSelected = isAnyPercentageOptionSelected;
    }

    /**
     * With no listener set, nothing is displayed, saved or reported.
     */
    private void updateTip() {
        if (listener != null) {
            NumberFormat decimalFormat = CommonUtils.getLocale("#0.00");
            // Shows the amount with two decimals in the total field, formatted by
            // CommonUtils.getLocale.
            tipEditText.setText(decimalFormat.format(tipValue));
            // Saves the amount as thousandths, cast to int; 3.00 is stored as 3000.
            OrderManager.getOrderManagerInstance().setTipAmount((int) (tipValue * 1000));
            OrderManager.getOrderManagerInstance().setTipPercentage(tipPercentage);
            // This flag makes onCreateView use the saved percentage instead of the config default.
            OrderManager.getOrderManagerInstance().setChangedTipValues(true);
            listener.onDoneTip();
        }
    }

    private void showCustomTipSelectedUI() {
        customTipEditText.setTypeface(null, Typeface.BOLD);
        customTipEditText.setTextColor(getResources().getColor(R.color.cart_tip_selected_text_color));
        customTipEditText.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners);
    }

    /**
     * Callback fired by updateTip after the tip has been written to OrderManager.
     */
    public interface TipDoneListener {
        void onDoneTip();
    }
}
