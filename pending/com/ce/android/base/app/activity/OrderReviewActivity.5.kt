package com.ce.android.base.app.activity

import android.content.Intent
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import com.ce.android.base.app.fragment.PaymentSelectionBottomSheetFragment
import com.ce.android.base.app.util.OrderManager
import com.dravivia.sdk.data.jackson.payment.CreditCard
import java.io.Serializable

class OrderReviewActivity : RootActivity() {

    private var paymentType: PaymentSelectionBottomSheetFragment.ButtonEvent? = null
    private var defaultCard: CreditCard? = null
    private var defaultCreditCard: CreditCard? = null
    private var isFromTopUp: Boolean = false
    private lateinit var cardSelectionResult: ActivityResultLauncher<Intent>

    private fun openCardSelectionScreen() {
        val intent = Intent(this@OrderReviewActivity, CreditCardPaymentActivity::class.java)
        // The cast selects the Serializable overload of putExtra, and a null type is sent as null.
        intent.putExtra("extra_payment_type", paymentType as Serializable?)
        intent.putExtra(
            "extra_html_content",
            this@OrderReviewActivity.intent.getStringExtra("extra_html_content")
        )
        intent.putExtra(
            "postal_code",
            this@OrderReviewActivity.intent.getStringExtra("postal_code")
        )
        // A top-up sends the fixed "POOL_ACCOUNT" id, and the selected store is read only when
        // this is not a top-up.
        intent.putExtra(
            "extra_location_id",
            if (isFromTopUp) "POOL_ACCOUNT" else OrderManager.getOrderManagerInstance().selectedStore.storeId
        )
        // Set before the top-up branch on purpose, because a top-up overwrites this flag with
        // false even when MY_CARD was chosen.
        if (paymentType == PaymentSelectionBottomSheetFragment.ButtonEvent.MY_CARD) intent.putExtra("extra_other_gift_card", true)
        // A top-up passes defaultCreditCard and an order passes defaultCard. The default-card
        // extra is left out entirely when the relevant card is null.
        if (isFromTopUp) {
            intent.putExtra("extra_other_gift_card", false)
            if (defaultCreditCard != null) intent.putExtra("extra_default_card", defaultCreditCard as Parcelable?)
        } else {
            if (defaultCard != null) intent.putExtra("extra_default_card", defaultCard as Parcelable?)
        }
        // The payment settings are passed through from the launching intent unchanged, so any that
        // are absent arrive as null.
        intent.putExtra("extra_payment_key", this@OrderReviewActivity.intent.getStringExtra("extra_payment_key"))
        intent.putExtra("extra_payment_url", this@OrderReviewActivity.intent.getStringExtra("extra_payment_url"))
        intent.putExtra("extra_payment_method", this@OrderReviewActivity.intent.getStringExtra("extra_payment_method"))
        intent.putExtra("extra_payment_vantiv_type", this@OrderReviewActivity.intent.getStringExtra("extra_payment_vantiv_type"))
        intent.putExtra("extra_payment_secure_enable", this@OrderReviewActivity.intent.getStringExtra("extra_payment_secure_enable"))
        intent.putExtra("extra_payment_secure_url", this@OrderReviewActivity.intent.getStringExtra("extra_payment_secure_url"))
        // cardSelectionResult must be registered before this runs, or the lateinit access throws.
        cardSelectionResult.launch(intent)
    }

    /**
     * An order can be edited unless it is an easy order with a preset config and an order type
     * where neither the date nor the time mode is USER_SELECT. The null checks come first so the
     * later ones never read a null config.
     */
    private fun isOrderEditable() : Boolean {
        return  (!OrderManager.getOrderManagerInstance().isEasyOrder || OrderManager.getOrderManagerInstance().presetOrderConfig == null || OrderManager.getOrderManagerInstance().presetOrderConfig.orderType == null || OrderManager.getOrderManagerInstance().presetOrderConfig.dateSelectionMode == EasyCodeActivity.TimeSelection.USER_SELECT.value || OrderManager.getOrderManagerInstance().presetOrderConfig.getTimeSelectionMode() == EasyCodeActivity.TimeSelection.USER_SELECT.value)
    }
}
