package com.ce.android.base.app.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.fragment.OrdersBaseFragment
import com.ce.android.base.app.fragment.StoresTabFragment
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.OrderManager
import com.ce.android.base.app.util.brand.AppConfigs
import com.ce.android.base.app.util.brand.IBrandProperties
import com.dravivia.sdk.data.jackson.stores.Store
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Objects

class OrderReviewActivity : RootActivity() {

    private val tag = OrderReviewActivity::class.java.name

    private lateinit var lblStore: TextView
    private lateinit var lblPickUpTime: TextView

    private lateinit var buttonCheckout: Button
    private lateinit var textViewPickupInformation: TextView
    private lateinit var textViewPickup: TextView
    private lateinit var textViewPickupAddress: TextView
    private lateinit var imageViewPickupArrow: ImageView
    private lateinit var layoutPickup: LinearLayout
    private lateinit var layoutDeliveryInstructions: LinearLayout
    private lateinit var editTextDeliveryInstructions: EditText

    private lateinit var store: Store

    private fun updateStoreName() {
        val isOrderDetailsContainerStoreNameTextLowerCaseEnabled =
            DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextLowerCaseEnabled
        if (isOrderDetailsContainerStoreNameTextLowerCaseEnabled) {
            // All three branches underline the whole title; they differ only in case handling. The
            // first display info entry is assumed to exist.
            val content = store.getDisplayInfo()[0].title.lowercase(Locale.getDefault())
            val underlinedContent = SpannableString(content)
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        } else if (DraviviaAplication.getDraviviaAplicationInstance().brand.isOrderDetailsContainerStoreNameTextUpperCaseEnabled) {
            val content = store.getDisplayInfo()[0].title.uppercase(Locale.getDefault())
            val underlinedContent = SpannableString(content)
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        } else {
            val underlinedContent =
                SpannableString(CommonUtils.convertToCamelCase(store.getDisplayInfo()[0].title))
            underlinedContent.setSpan(UnderlineSpan(), 0, underlinedContent.length, 0)
            lblStore.text = underlinedContent
        }
    }

    private fun getDateHeaderTitle(displayDateTime: Calendar): String {
        val dayDateTimeFormat = SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault())
        val monthDateTimeFormat = SimpleDateFormat("MM/dd hh:mm a", Locale.getDefault())
        // A time today shows the weekday name, for example "Monday, 02:30 PM"; any other day shows
        // month and day, for example "07/14 02:30 PM".
        return if (isToday(displayDateTime)) dayDateTimeFormat.format(displayDateTime.time) else monthDateTimeFormat.format(
            displayDateTime.time
        )
    }

    // Compares only the calendar day, ignoring the time of day.
    fun isToday(dateSelected: Calendar?): Boolean {
        val today = Calendar.getInstance()
        today[Calendar.HOUR_OF_DAY] = 0
        today[Calendar.MINUTE] = 0
        today[Calendar.SECOND] = 0
        today[Calendar.MILLISECOND] = 0
        // A null input returns false before any field is touched; cloning keeps the caller's
        // Calendar unchanged when its time fields are zeroed below.
        val selectedDay: Calendar = dateSelected?.clone() as Calendar? ?: return false
        selectedDay[Calendar.HOUR_OF_DAY] = 0
        selectedDay[Calendar.MINUTE] = 0
        selectedDay[Calendar.SECOND] = 0
        selectedDay[Calendar.MILLISECOND] = 0
        // Both sides carry the same zeroed time, so equality holds only when year, month and day
        // match. Calendar equality also compares settings such as time zone, which both take from
        // the default here.
        return selectedDay == today
    }

    private fun setAsapText(asapText: String) {
        lblPickUpTime.text = asapText + CommonUtils.getFormattedAsapDuration(this, true)
    }

    fun getDate(dateToConvert: String?): Calendar {
        // The pattern has no zone part, so the string is read in the device's default time zone.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val calendar = Calendar.getInstance()
        try {
            // A null input makes requireNonNull throw a NullPointerException, which the catch
            // below does not handle, so only a parse failure falls back to the current time.
            calendar.time =
                Objects.requireNonNull(if (dateToConvert != null) simpleDateFormat.parse(dateToConvert)!! else null)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return calendar
    }

    private fun openOrderMethodScreen() {
        try {
            // Tab index 1 is chosen for delivery and 0 for every other order type.
            OrdersTabActivity.SELECTED_TAB_ID = if (OrderManager.getOrderManagerInstance()
                    .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY
            ) 1 else 0
            val mode: StoresTabFragment.StoresFragmentMode =
                if (DraviviaAplication.getDraviviaAplicationInstance().brand.isApplicationHasMenuOrderCapability) StoresTabFragment.StoresFragmentMode.MENU else StoresTabFragment.StoresFragmentMode.LOCATION
            val intent = Intent()
            intent.action =
                DraviviaAplication.getDraviviaAplicationInstance().brand.getIntentAction(IBrandProperties.IntentAction.ACTION_OPEN_ORDERS_TAB)
            val bundle = Bundle()
            bundle.putParcelable("location.store", store)
            bundle.putBoolean(
                "intent_extra_store_fragment_is_type_menu",
                mode === StoresTabFragment.StoresFragmentMode.MENU
            )
            bundle.putBoolean("intent_extra_store_has_order_capability", true)
            // The target screen is opened in the mode for changing the pickup time for the current
            // store.
            bundle.putBoolean("intent_extra_change_pickup_time", true)
            bundle.putBoolean(
                "is_easy_order",
                OrderManager.getOrderManagerInstance().isEasyOrder
            )
            bundle.putParcelable(
                "easy_order_key",
                OrderManager.getOrderManagerInstance().getPresetOrderConfig()
            )
            intent.putExtras(bundle)
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.v(tag, "[ActivityNotFoundException:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this, this.resources.getString(
                    R.string.unable_to_load_the_activity_error_text
                ), Toast.LENGTH_SHORT
            ).show()
        } catch (e: Exception) {
            Log.v(tag, "[Exception:OrdersTabActivity]" + e.message)
            e.printStackTrace()
            Toast.makeText(
                this, this.resources.getString(
                    R.string.unable_to_load_the_activity_error_text
                ), Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showLocationChangeAlert() {
        CommonUtils.displayAlertDialog(
            supportFragmentManager,
            { consumable, alertDialogType ->
                if (alertDialogType === CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE && consumable != null && consumable.ordinal == 2) {
                    openStoreList()
                }
            }, CustomAlertDialog.CustomAlertDialogType.CHANGE_STORE, null, false
        )
    }

    private fun openStoreList() {
        val intent = Intent(this@OrderReviewActivity, FragmentHostActivity::class.java)
        intent.putExtra("bottom_tab_navigation_fragment", "StoresTabFragment")
        // Delivery coordinates are passed only for delivery orders that have a location; otherwise
        // the store list opens without them.
        if (OrderManager.getOrderManagerInstance()
                .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_DELIVERY && OrderManager.getOrderManagerInstance()
                .deliveryLatLng != null
        ) {
            intent.putExtra(
                "store_delivery location_lat",
                OrderManager.getOrderManagerInstance().deliveryLatLng.latitude
            )
            intent.putExtra(
                "store_delivery location_log",
                OrderManager.getOrderManagerInstance().deliveryLatLng.longitude
            )
        }
        // CLEAR_TASK takes effect only together with NEW_TASK, so the back stack is replaced by
        // the store list and this screen cannot be returned to.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // Finishing here also removes this screen in case the flags leave it in place.
        finish()
    }

    private fun updatePickupLayout() {
        if (OrderManager.getOrderManagerInstance()
                .orderType === OrdersBaseFragment.OrderType.ORDER_TYPE_PICK_UP
        ) {
            textViewPickupInformation.text =
                this.resources.getString(R.string.pick_up_information)
            textViewPickup.text =
                this.resources.getString(R.string.pickup_at) + " " + store.getDisplayInfo()[0].title
            layoutDeliveryInstructions.visibility = View.GONE
            imageViewPickupArrow.visibility = View.GONE
            textViewPickupAddress.text = this.getStorePickupAddress()
            // Switching to pickup clears any delivery instructions already typed, and removing the
            // click listener makes the pickup row inert.
            editTextDeliveryInstructions.text.clear()
            layoutPickup.setOnClickListener(null)
        } else {
            textViewPickupInformation.text =
                this.resources.getString(R.string.delivery_information)
            var text = this.resources.getString(R.string.deliver_to)
            if (OrderManager.getOrderManagerInstance().addressAlias != null) {
                text = text + " " + OrderManager.getOrderManagerInstance().addressAlias
            }
            textViewPickup.text = text
            imageViewPickupArrow.visibility = View.VISIBLE
            // Without a full address the previous address text is left as it was. An apartment or
            // suite goes in front, for example "4B, 12 Main St".
            if (OrderManager.getOrderManagerInstance().fullAddress != null) {
                val addressWithSuite =
                    if (OrderManager.getOrderManagerInstance().aptSuite.isNullOrEmpty()) "" else OrderManager.getOrderManagerInstance().aptSuite + ", "
                textViewPickupAddress.text =
                    addressWithSuite + OrderManager.getOrderManagerInstance().fullAddress
            }

            if (AppConfigs.isDeliveryInstructions()) {
                layoutDeliveryInstructions.visibility = View.VISIBLE
                // The field is filled only when stored instructions exist; otherwise any current
                // text stays.
                if (OrderManager.getOrderManagerInstance().deliveryInstructions != null) editTextDeliveryInstructions.setText(
                    OrderManager.getOrderManagerInstance().deliveryInstructions
                )
            }
            // Only delivery orders can reopen the order method screen from this row.
            layoutPickup.setOnClickListener {
                openOrderMethodScreen()
            }
        }
    }

    private fun updateUI() {
        buttonCheckout.text = CommonUtils.getCheckoutButtonText(this)

        // The order of the calls follows their dependencies: the pickup layout reads store and
        // order type, which must already be set.
        updateOrderPickupTime()
        updateStoreName()
        updatePickupLayout()
    }
}
