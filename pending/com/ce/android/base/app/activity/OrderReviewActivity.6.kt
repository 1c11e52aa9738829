package com.ce.android.base.app.activity

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.OrderManager
import java.util.Calendar
import java.util.Locale
import org.springframework.util.StringUtils

/**
 * Shows the order summary; updateOrderPickupTime fills the pickup/delivery label and its time from
 * OrderManager and the brand and app configuration.
 */
class OrderReviewActivity : RootActivity() {

    private lateinit var lblPickUp: TextView
    private lateinit var lblPickUpTime: TextView

    /**
     * Brand casing flags are checked in a fixed order: lowercase wins over uppercase, and the
     * AM/PM flag applies only when neither is set. Each case uses the matching ASAP string
     * resource so the fallback text is cased the same way.
     */
    private fun updateOrderPickupTime() {
        // Preset (easy) orders whose date mode is "FIXED" or "TODAY" take their time from
        // requestedFulFillTime; every other order falls through to the delivery or pickup time
        // held by OrderManager. Both paths set lblPickUpTime first and lblPickUp second.
        if (OrderManager.getOrderManagerInstance().isEasyOrder && OrderManager.getOrderManagerInstance().presetOrderConfig != null && (OrderManager.getOrderManagerInstance().presetOrderConfig!!.dateSelectionMode == "FIXED" || OrderManager.getOrderManagerInstance().presetOrderConfig!!.dateSelectionMode == "TODAY")) {
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    // getDate may return null, but getDateHeaderTitle's result is asserted
                    // non-null, so a null title throws here.
                    val date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    // An unparseable requestedFulFillTime clears the time label to null instead of
                    // falling back to the ASAP text; the ASAP text appears only when the string
                    // itself is null or empty.
                    lblPickUpTime.text = if (date != null) getDateHeaderTitle(date)!!.lowercase(Locale.getDefault()) else null
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    val date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    lblPickUpTime.text = if (date != null) getDateHeaderTitle(date)!!.uppercase(Locale.getDefault()) else null
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
            } else {
                if (OrderManager.getOrderManagerInstance().requestedFulFillTime != null && OrderManager.getOrderManagerInstance().requestedFulFillTime!!.isNotEmpty()) {
                    var date: Calendar? = getDate(OrderManager.getOrderManagerInstance().requestedFulFillTime!!)
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                        var hourPeriod: String? = null
                        if (date != null) {
                            // The AM/PM replacement runs before convertToCamelCase here, while the
                            // non-preset branches replace after it, so the final casing of the
                            // period depends on what convertToCamelCase does to "AM"/"PM".
                            hourPeriod = getDateHeaderTitle(date)!!.replace("Am", "AM", false).replace("Pm", "PM", false)
                        }
                        // convertToCamelCase receives null when the date could not be parsed.
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(hourPeriod)
                    } else {
                        var hourPeriod: String? = null
                        if (date != null) {
                            hourPeriod = getDateHeaderTitle(date)
                        }
                        lblPickUpTime.text = CommonUtils.convertToCamelCase(hourPeriod)
                    }
                } else setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
            }
            // Label text comes from appConfigs.orderTypeLabels, a map keyed by the app language
            // code. A missing config, empty map or missing/empty entry for the current language
            // uses the default delivery string resource.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                // The underline spans the whole label, from index 0 to its length,
                                // whichever casing is applied.
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                // StringUtils.capitalize only upper-cases the first character and
                                // leaves the rest as configured, e.g. "curbside pickup" becomes
                                // "Curbside pickup".
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }
            } else {
                // Unlike delivery, pickup has no else for null appConfigs or for a missing/empty
                // per-language label, so lblPickUp then keeps whatever text it already had; only a
                // null or empty pickup map sets the default pickup string.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        } else {
            // Non-preset orders check the stored delivery or pickup time only for null, not
            // emptiness, and pass it straight to getDateHeaderTitle, whose result is asserted
            // non-null.
            if (OrderManager.getOrderManagerInstance().orderType == OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY) {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.lowercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.uppercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getDeliveryTime() != null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                            // Here the camel-casing happens first, then "Am"/"Pm" become
                            // "AM"/"PM"; replace is case-sensitive (ignoreCase false), so e.g.
                            // "Today, 5:30 Pm" becomes "Today, 5:30 PM" but "pm" is left
                            // untouched.
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                                .replace("Am", "AM", false)
                                .replace("Pm", "PM", false)
                            lblPickUpTime.text = formattedTime
                        } else {
                            val timeStr = OrderManager.getOrderManagerInstance().getDeliveryTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                            lblPickUpTime.text = formattedTime
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same per-language delivery label lookup as the preset branch, with the default
                // delivery string for every missing case.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.delivery[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedDeliveryTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        } else {
                            lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                    }
                } else {
                    lblPickUp.setText(R.string.order_details_container_delivery_up_label_text)
                }

            } else {
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextLowerCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.lowercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_lowercase))
                    }
                } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTextUpperCaseEnabled) {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                        lblPickUpTime.text = getDateHeaderTitle(timeStr!!)!!.uppercase(
                            Locale.getDefault())
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text))
                    }
                } else {
                    if (OrderManager.getOrderManagerInstance().getPickupTime() != null) {
                        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerTimeAmPmUpperCaseEnable) {
                            val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                                .replace("Am", "AM", false)
                                .replace("Pm", "PM", false)
                            lblPickUpTime.text = formattedTime
                        } else {
                            val timeStr = OrderManager.getOrderManagerInstance().getPickupTime()
                            val formattedTime = CommonUtils.convertToCamelCase(getDateHeaderTitle(timeStr!!))
                            lblPickUpTime.text = formattedTime
                        }
                    } else {
                        setAsapText(getString(R.string.time_picker_item_as_soon_as_possible_text_camel_case))
                    }
                }
                // Same pickup lookup as the preset branch: null appConfigs or an absent
                // per-language entry leaves lblPickUp unchanged.
                if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs != null) {
                    if (DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels != null && DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup != null && !DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup.isEmpty()) {
                        val label = DraviviaAplication.getDraviviaAplicationInstance().appConfigs!!.orderTypeLabels.pickup[DraviviaAplication.getDraviviaAplicationInstance().languageCode]
                        if (!label.isNullOrEmpty()) {
                            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextUpperCaseEnabled) {
                                val spanString = SpannableString(label.uppercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerUnderlinedPickUpTextLowerCaseEnabled) {
                                val spanString = SpannableString(label.lowercase(Locale.getDefault()))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            } else {
                                val spanString = SpannableString(StringUtils.capitalize(label))
                                spanString.setSpan(UnderlineSpan(), 0, spanString.length, 0)
                                lblPickUp.text = spanString
                            }
                        }
                    } else {
                        lblPickUp.setText(R.string.order_details_container_pick_up_label_text)
                    }
                }
            }
        }
    }
}
