/*
 * Shows the user's loyalty card inside ScanToPayActivity: it draws the loyalty id as a QR or Code
 * 128 bitmap, shows the cached user name, and shows an offers banner. The id goes in through
 * newInstance arguments and is read in onCreate, and onCreateView builds the card layout. onResume
 * takes any offers the activity already holds and registers this fragment as the activity's
 * ScanToPayOfferStatusListener, so the activity's load, apply and remove callbacks refresh the
 * banner. Most of these callbacks go through updateOfferUi, which strips variable offers and then
 * picks the banner text from the activity's selectedOrderOffer. A timer started in onResume and
 * cancelled in onPause asks the activity to remove an applied offer every 30 minutes.
 */
package com.ce.android.base.app.fragment

import android.graphics.Bitmap
import android.graphics.Color.BLACK
import android.graphics.Color.WHITE
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.ScanToPayActivity
import com.ce.android.base.app.databinding.FragmentScanForRewardsBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.DisplayUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.dravivia.sdk.data.jackson.order.OrderOffer
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse

import java.util.Timer
import java.util.TimerTask

class ScanForRewardsFragment : Fragment(), ScanToPayOfferStatusListener {
    private lateinit var viewBinding: FragmentScanForRewardsBinding
    /**
     * Read from the "loyalty_id" argument in onCreate, so it stays null when the fragment is built
     * without newInstance.
     */
    private var loyaltyId: String? = null
    /**
     * Last offers seen, taken from the activity in onResume or from onOfferLoadIsCompleted;
     * removeVariableOffers edits its applicableOffers list in place.
     */
    private var offersResponse: OrderOffersResponse? = null
    /**
     * Set only in initialization: true only when the scan code is shown and the brand shows offers
     * in scan to pay, otherwise updateOfferUi hides the banner.
     */
    private var isOfferEnabledForScanForRewards = false
    /**
     * A new Timer is made on every resume because a cancelled java.util.Timer cannot schedule
     * again.
     */
    private lateinit var timer: Timer
    /**
     * Set by the host; told only when the banner is tapped and offers exist.
     */
    var scanToPayStatusListener: ScanToPayStatusListener? = null

    companion object {
        @JvmStatic
        fun newInstance(loyaltyId: String): ScanForRewardsFragment {
            val fragment = ScanForRewardsFragment()
            val bundle = Bundle()
            // The key must match the one read in onCreate.
            bundle.putString("loyalty_id", loyaltyId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            loyaltyId = it.getString("loyalty_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentScanForRewardsBinding.inflate(layoutInflater)
        val view: View = viewBinding.root
        // Runs each time the view is recreated, so the banner goes back to its loading state until
        // offers are delivered again.
        initialization()
        return view
    }

    override fun onPause() {
        // Cancelled before pausing so no offer removal fires while the fragment is not in the
        // foreground.
        timer.cancel()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restarting here means the 30-minute count begins again after every pause.
        initializeTimer()
        (requireActivity() as? ScanToPayActivity)?.offersResponse?.let {
            offersResponse = it
            updateOfferUi()
        }
        (requireActivity() as? ScanToPayActivity)?.setScanToPayOfferStatusListener(this)
    }

    // Removes the applied offer every 30 minutes
    private fun initializeTimer() {
        val handler: TimerTask = object : TimerTask() {
            override fun run() {
                // TimerTask runs on the Timer's background thread, so the activity call is moved
                // to the UI thread.
                requireActivity().runOnUiThread(Runnable {
                    // Removal is asked for only while an offer is selected.
                    if ((requireActivity() as ScanToPayActivity).selectedOrderOffer != null) {
                        (activity as ScanToPayActivity).onRemoveAppliedOffer()
                    }
                })
            }
        }
        timer = Timer()
        // Delay and period are both 1000 * 60 * 30 = 1,800,000 ms, so the first removal comes 30
        // minutes after resume and then every 30 minutes.
        timer.schedule(handler, 1000 * 60 * 30.toLong(), 1000 * 60 * 30.toLong())
    }


    private fun initialization() {
        CommonUtils.setTextViewStyle(
            activity, viewBinding.titleTextView, TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE
        )
        CommonUtils.setTextViewStyle(
            activity, viewBinding.cardNameTextView, TextViewUtils.TextViewTypes.NAVIGATION_DRAWER_HEADER
        )

        CommonUtils.setTextViewStyle(
            activity, viewBinding.cardNumberTextView, TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            activity, viewBinding.descriptionTextView, TextViewUtils.TextViewTypes.LABELS
        )

        val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs

        // Passed to encodeAsBitmap, where "QRCODE" in any case picks a QR code and any other value
        // picks Code 128.
        val loyaltyCardCodeType = appConfigs.loyaltyCardCodeType
        // The code is drawn only when config does not hide it and an id exists. This branch gives
        // the card the full height resource, with 45dp side margins and a 32dp top margin
        // converted to pixels.
        if (!appConfigs.isHideLoyaltyScanCode && !loyaltyId.isNullOrEmpty()) {
            val bitmap = loyaltyId?.let { encodeAsBitmap(it, loyaltyCardCodeType) }
            viewBinding.qrImageView.setImageBitmap(bitmap)
            viewBinding.qrImageView.visibility = View.VISIBLE
            viewBinding.descriptionTextView.visibility = View.VISIBLE
            val scanForRewardsLayoutHeight = resources.getInteger(R.integer.scan_for_rewards_layout_height_full)
            val scanForRewardsLayoutHeightInPx = DisplayUtils.pxFromDp(requireContext(), scanForRewardsLayoutHeight.toFloat()).toInt()
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                scanForRewardsLayoutHeightInPx)
            params.setMarginStart(DisplayUtils.pxFromDp(requireContext(),45f).toInt())
            params.setMarginEnd(DisplayUtils.pxFromDp(requireContext(),45f).toInt())
            params.topMargin = DisplayUtils.pxFromDp(requireContext(),32f).toInt()

            viewBinding.cardLayout.layoutParams = params
            isOfferEnabledForScanForRewards = DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()
        } else {
            // Without a scan code, offers are always disabled, whatever the brand setting.
            isOfferEnabledForScanForRewards = false
            viewBinding.qrImageView.visibility = View.GONE
            viewBinding.descriptionTextView.visibility = View.GONE
            // The card shrinks to the half-height resource, and the name is then centred with a
            // 64dp top margin to fill the space the code left.
            val scanForRewardsLayoutHeight = resources.getInteger(R.integer.scan_for_rewards_layout_height_half)
            val scanForRewardsLayoutHeightInPx = DisplayUtils.pxFromDp(requireContext(), scanForRewardsLayoutHeight.toFloat()).toInt()
            var params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                scanForRewardsLayoutHeightInPx)
            params.setMarginStart(DisplayUtils.pxFromDp(requireContext(),45f).toInt())
            params.setMarginEnd(DisplayUtils.pxFromDp(requireContext(),45f).toInt())
            params.topMargin = DisplayUtils.pxFromDp(requireContext(),32f).toInt()
            viewBinding.cardLayout.layoutParams = params

            params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
            params.setMarginStart(DisplayUtils.pxFromDp(requireContext(),16f).toInt())
            params.setMarginEnd(DisplayUtils.pxFromDp(requireContext(),16f).toInt())
            params.bottomMargin = DisplayUtils.pxFromDp(requireContext(),8f).toInt()
            params.topMargin = DisplayUtils.pxFromDp(requireContext(),64f).toInt()
            params.gravity = Gravity.CENTER

            viewBinding.cardNameTextView.layoutParams = params
        }

        //Set cardname TextView
        val userDetailsResponse =
            (DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager["user_details_cache"]) as UserDetailsResponse?
        if (userDetailsResponse != null && !CommonUtils.isStringEmpty(userDetailsResponse.firstName)) {
            // A last name is added after a space when present, for example "Ann" + " " + "Lee"
            // gives "Ann Lee".
            if (!CommonUtils.isStringEmpty(userDetailsResponse.lastName)) viewBinding.cardNameTextView.text = CommonUtils.getFormattedText(
                userDetailsResponse.firstName + " " + userDetailsResponse.lastName)
            else viewBinding.cardNameTextView.text = CommonUtils.getFormattedText(userDetailsResponse.firstName)
            val brand = DraviviaAplication.getDraviviaAplicationInstance().brand
            // Upper case is applied only when a name was set above.
            if (brand.isLoyaltyCardUserNameUpperCase) {
                viewBinding.cardNameTextView.isAllCaps = true
            }
        }
        viewBinding.cardNumberTextView.text = loyaltyId
        // Screen readers get the loyalty id formatted into the accessibility string instead of the
        // raw digits alone.
        viewBinding.cardNumberTextView.contentDescription = requireContext().getString(R.string.accessability_loyalty_code, loyaltyId)
        // When the brand shows offers, the banner starts as a progress spinner until offers load
        // or loading fails; otherwise the whole banner is hidden.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()) {
            viewBinding.availableOfferIcon.visibility = View.GONE
            viewBinding.offerTextView.visibility = View.GONE
            viewBinding.arrowImageView.visibility = View.GONE
            viewBinding.pbGetOffersCount.visibility = View.VISIBLE
        } else {
            viewBinding.offerLayout.visibility = View.GONE
        }
        onClickOfferLayout()
    }

    private fun onClickOfferLayout() {
        viewBinding.offerLayout.setOnClickListener {
            // Taps are ignored until a response exists with at least one applicable or
            // item-required offer.
            if (offersResponse == null || (offersResponse!!.applicableOffers.isNullOrEmpty() && offersResponse!!.itemRequiredOffers.isNullOrEmpty())) {
                return@setOnClickListener
            }
            scanToPayStatusListener?.onClickOfferBanner()
        }
    }

    private fun updateOfferUi() {
        // Runs before the attach check, so the variable offers are stripped from offersResponse
        // even when the UI is not updated.
        removeVariableOffers()
        // Returns early when detached, because requireActivity and getString below need an
        // attached fragment.
        if (!isAdded || activity == null) {
            return
        }
        // Checked after variable offers are removed. A response that held only variable offers
        // therefore hides the banner.
        if (!isOfferEnabledForScanForRewards || (offersResponse!!.applicableOffers.isEmpty() && offersResponse!!.itemRequiredOffers.isEmpty())) {
            viewBinding.offerLayout.visibility = View.GONE
            return
        }
        viewBinding.offerLayout.visibility = View.VISIBLE
        viewBinding.availableOfferIcon.visibility = View.VISIBLE
        viewBinding.offerTextView.visibility = View.VISIBLE
        viewBinding.arrowImageView.visibility = View.VISIBLE
        viewBinding.pbGetOffersCount.visibility = View.GONE
        // With an offer already selected, the banner shows the change text and the applied icon
        // instead of a count.
        if ((requireActivity() as ScanToPayActivity).selectedOrderOffer != null) {
            viewBinding.offerTextView.text = CommonUtils.getFormattedText(
                getString(R.string.scan_to_pay_apply_offers_change)
            )
            viewBinding.availableOfferIcon.visibility = View.GONE
            viewBinding.appliedOfferIcon.visibility = View.VISIBLE
        } else {
            viewBinding.appliedOfferIcon.visibility = View.GONE
            viewBinding.availableOfferIcon.visibility = View.VISIBLE
            // Counts both lists after removal; for example, 2 applicable offers with 1 variable
            // plus 1 item-required offer gives 1 + 1 = 2, which uses the plural string, and
            // exactly 1 uses the singular string.
            val offerCounts = offersResponse!!.applicableOffers.size + offersResponse!!.itemRequiredOffers.size
            if (offerCounts == 1) {
                CommonUtils.setBoldTextWithSpan(
                    viewBinding.offerTextView,
                    getString(R.string.apply_offer_count_text, offerCounts.toString()),
                    getString(R.string.apply_offer_count_text_bold, offerCounts.toString())
                )
            } else {
                CommonUtils.setBoldTextWithSpan(
                    viewBinding.offerTextView,
                    getString(R.string.apply_offer_counts_text, offerCounts.toString()),
                    getString(R.string.apply_offer_count_text_bold, offerCounts.toString())
                )
            }
        }
    }

    private fun removeVariableOffers() {
        if (!offersResponse!!.applicableOffers.isEmpty()) {
            // Matches are collected first and removed afterwards, because removing from a list
            // while iterating it with for-in throws ConcurrentModificationException.
            val variableOfferListToRemove = ArrayList<OrderOffer>()
            for (orderOffer in offersResponse!!.applicableOffers) {
                // Offers with a variable amount or variable points are dropped from this banner.
                if (orderOffer.isVariableAmount || orderOffer.isVariablePoints) {
                    variableOfferListToRemove.add(orderOffer)
                }
            }
            for (orderOffer in variableOfferListToRemove) {
                offersResponse!!.applicableOffers.remove(orderOffer)
            }
        }
    }


    override fun onOfferLoadIsCompleted(offersResponse: OrderOffersResponse?) {
        // Stored before refreshing, because updateOfferUi reads the field rather than the
        // parameter.
        this.offersResponse = offersResponse
        updateOfferUi()
    }

    override fun onFailedToLoadOffers() {
        // Hides the whole banner, including the loading spinner shown by initialization.
        viewBinding.offerLayout.visibility = View.GONE
    }

    override fun onOfferIsAppliedSuccessfully() {
        // Sets the applied state directly rather than through updateOfferUi, and updates the
        // content description so it matches the new text.
        viewBinding.offerTextView.text = CommonUtils.getFormattedText(
            getString(R.string.scan_to_pay_apply_offers_change))
        CommonUtils.setContentDescriptionForView(viewBinding.offerTextView, viewBinding.offerTextView.text.toString(), requireActivity())
        viewBinding.availableOfferIcon.visibility = View.GONE
        viewBinding.appliedOfferIcon.visibility = View.VISIBLE
    }

    override fun onFailedToApplyOffer() {
        // Redraws from the activity's selectedOrderOffer, which decides between the count and the
        // change text.
        updateOfferUi()
    }

    override fun onOfferSuccessfullyRemove() {
        updateOfferUi()
    }

    override fun onFailedToRemoveOffer() {
        // Only shows an error dialog; the banner keeps its applied state.
        CommonUtils.displayAlertDialog(requireActivity().supportFragmentManager,null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,getString(R.string.error_message_scan_to_pay_remove),)
    }


    /**
     * Requests a 400x400 QR code or a 500x250 Code 128 barcode, then reads the real size back from
     * the BitMatrix. Each set module becomes a black pixel and each unset one white.
     */
    @Throws(WriterException::class)
    fun encodeAsBitmap(str: String?, type: String): Bitmap {
        val result: BitMatrix
        val writer = MultiFormatWriter()
        result = if (type.equals("QRCODE", ignoreCase = true)) {
            writer.encode(str, BarcodeFormat.QR_CODE, 400, 400)
        } else {
            writer.encode(str, BarcodeFormat.CODE_128, 500, 250)
        }
        val w = result.width
        val h = result.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                // Pixels are stored row by row at y * w + x; for example, with w = 500, point (3,
                // 2) lands at index 1003.
                pixels[offset + x] = if (result[x, y]) BLACK else WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // The stride is w because each row in the array is exactly one bitmap row long.
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

}
