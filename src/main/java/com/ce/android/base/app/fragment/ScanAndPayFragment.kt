/*
 * Shows the user's scan-to-pay payment instruments as QR cards in a ViewPager2, together with a
 * tip selector and an offers banner. Card data comes from ScanToPayService: onResume either
 * refetches or binds the service, and the connection registers scanToPayListener and fetches the
 * list. That listener orders the cards, builds the QRCardAdapter and may open a refill sheet for a
 * low-balance default gift card. Tip changes go to GratuityService, which is bound on the first
 * change, and offer state arrives from ScanToPayActivity through the ScanToPayOfferStatusListener
 * callbacks. Two timers created in onResume and cancelled in onPause refresh the list every four
 * minutes and reset offer and tip every half hour.
 */
package com.ce.android.base.app.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.view.animation.TranslateAnimation

import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.MarginPageTransformer

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.ScanToPayActivity
import com.ce.android.base.app.adapters.QRCardAdapter
import com.ce.android.base.app.databinding.FragmentScanAndPayBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CreditCardActionsListener
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomAmountSelectionLayout
import com.ce.android.base.app.util.DisplayUtils
import com.ce.android.base.app.util.IOnFocusListenable
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayOfferStatusListener
import com.ce.android.base.app.util.scantopayinterfaces.ScanToPayStatusListener
import com.ce.sdk.services.scantopay.GratuityListener
import com.ce.sdk.services.scantopay.GratuityService
import com.ce.sdk.services.scantopay.ScanToPayListener
import com.ce.sdk.services.scantopay.ScanToPayService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.tabs.TabLayoutMediator
import com.dravivia.sdk.data.jackson.order.OrderOffer
import com.dravivia.sdk.data.jackson.order.OrderOffersResponse
import com.dravivia.sdk.data.jackson.scantopay.ExtendedAttributes
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.dravivia.sdk.data.jackson.scantopay.ScanToPayCardListResponse
import com.dravivia.sdk.exceptions.DraviviaException

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * Argument key whose value is compared against each instrument's nickname after a list load, to
 * scroll to that card.
 */
private const val ADDED_CARD_NICK_NAME = "added_card_nick_name"

/**
 * Argument key whose value is compared against each instrument's paymentToken after a list load,
 * to scroll to that card.
 */
private const val ADDED_GIFT_CARD_NUMBER = "added_gift_card_number"

class ScanAndPayFragment : BaseFragment(), CreditCardActionsListener, RefreshScanToPayListener,
    ScanToPayOfferStatusListener, IOnFocusListenable {

    private lateinit var viewBinder: FragmentScanAndPayBinding
    private var gratuityService: GratuityService? = null
    private var scanToPayService: ScanToPayService? = null
    private var viewPagerAdapter: QRCardAdapter? = null

    /**
     * Tip in thousandths of the displayed amount, the unit sent to both services. For example, a
     * tip of 2.5 is stored as 2500.
     */
    private var selectedGratuityAmount: Int = 0
    /**
     * Holds the three configured tip amounts. onCreateView later inserts 0.0 at index 0, so the
     * selector gets four options.
     */
    private val configuredGratuityValues = mutableListOf<Double>()
    /**
     * Timers are rebuilt on every onResume because onPause cancels them, and a cancelled Timer
     * cannot schedule again.
     */
    private lateinit var timer: Timer
    private lateinit var timerCardList: Timer
    /**
     * Set just before a timer-driven fetch. The list listener consumes it to return the pager to
     * cardIndexBeforeRefresh.
     */
    private var isRefreshedByTimer: Boolean = false
    /**
     * Set when onResume refetches with an already bound service. The listener consumes it the same
     * way as isRefreshedByTimer.
     */
    private var isRefreshByAppCommingToForground: Boolean = false
    /**
     * Set by refreshTheList(true) so the next list load returns the pager to editedCardIndex. It
     * is cleared once used.
     */
    private var preserveCardIndex: Boolean = false
    private var editedCardIndex: Int = 0
    private var offersResponse: OrderOffersResponse? = null
    /**
     * Number of cards in the pager, or 0 when the list is empty. checkScrollPosition hides the
     * scroll indicator when it is 0.
     */
    private var totalCardCount: Int = 0
    private var isOfferEnabledForScanAndPay = false
    private var addedGiftCardNumber: String? = null
    private var newlyAddedGiftCardNumber: String? = null
    var scanToPayStatusListener: ScanToPayStatusListener? = null
    private var cardIndexBeforeRefresh: Int = 0
    /**
     * Set by the done-button broadcast so that the keyboard-closed broadcast that follows keeps
     * the typed tip instead of resetting it.
     */
    private var isSoftInputKeyboardHideByCloseByDone: Boolean = false
    /**
     * Both bound flags tell onDestroy which services need unbinding. A service that was never
     * bound is never unbound.
     */
    private var isScanToPayServiceBound: Boolean = false
    private var isGratuityServiceBound: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both receivers are registered before super.onCreate and unregistered in onDestroy, so
        // they live as long as the fragment instance.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(softKeyboardChangeReceiver, IntentFilter("soft_keyboard_event"))
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(doneButtonClickReceiver, IntentFilter("on_done_button_click"))
        this.arguments?.let {
            addedGiftCardNumber = it.getString(ADDED_GIFT_CARD_NUMBER)
            newlyAddedGiftCardNumber = it.getString(ADDED_CARD_NICK_NAME)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinder = FragmentScanAndPayBinding.inflate(layoutInflater)
        val view = viewBinder.root

        CommonUtils.setTextViewStyle(context, viewBinder.tipTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, viewBinder.emptyCardsErrorMessages, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(context, viewBinder.tipDescriptionTextView, TextViewUtils.TextViewTypes.EDIT_TEXT)

        // Tip value configuration
        configuredGratuityValues.clear()
        // When appConfigs is null, this whole block is skipped and the tip list ends up holding
        // only the 0.0 option added later.
        DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.let {
            if (it.clientConfig.scanToPay.tippingEnabled) {
                var tipTitleText = getString(R.string.tip_title_text_view)
                if (it.clientConfig.scanToPay.tipHeader == null) {
                    viewBinder.tipTitleTextView.text = tipTitleText
                } else {
                    // A configured tipHeader replaces the default title only for en, fr and es,
                    // each falling back to the default string when that language's entry is null.
                    // For any other language the layout's own text stays.
                    when (Locale.getDefault().language) {
                        "en" -> {
                            tipTitleText = it.clientConfig.scanToPay.tipHeader?.EN ?: tipTitleText
                            viewBinder.tipTitleTextView.text = tipTitleText
                        }

                        "fr" -> {
                            tipTitleText = it.clientConfig.scanToPay.tipHeader?.FR ?: tipTitleText
                            viewBinder.tipTitleTextView.text = tipTitleText
                        }

                        "es" -> {
                            tipTitleText = it.clientConfig.scanToPay.tipHeader?.ES ?: tipTitleText
                            viewBinder.tipTitleTextView.text = tipTitleText
                        }
                    }
                }
                val configTipValues = it.clientConfig.scanToPay.tipValues
                if (configTipValues == null) {
                    configuredGratuityValues.add(1.0)
                    configuredGratuityValues.add(2.0)
                    configuredGratuityValues.add(3.0)
                } else {
                    // Reads exactly the first three configured entries, so tipValues must hold at
                    // least three.
                    configuredGratuityValues.add((configTipValues[0]).toDouble())
                    configuredGratuityValues.add((configTipValues[1]).toDouble())
                    configuredGratuityValues.add((configTipValues[2]).toDouble())
                }
                it.clientConfig.scanToPay.defaultTip?.let {
                    // Uses the same thousandths scale as selectedAmount. For example, a defaultTip
                    // of 1.5 gives 1500.
                    selectedGratuityAmount = (it.toDouble() * 1000).toInt()
                }
            } else {
                viewBinder.tipTitleTextView.visibility = View.GONE
                viewBinder.customAmountSelection.visibility = View.GONE
            }
        }

        // While offers are pending, only the progress spinner shows. updateOfferUi later swaps it
        // for the icon, text and arrow.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()) {
            viewBinder.availableOfferIcon.visibility = View.GONE
            viewBinder.offerTextView.visibility = View.GONE
            viewBinder.arrowImageView.visibility = View.GONE
            viewBinder.pbGetOffersCount.visibility = View.VISIBLE
        }
        viewBinder.emptyCardsErrorMessages.visibility = View.GONE

        // Callback for OnClick event on offer layout
        onClickOfferLayout()

        // Callback for OnClick event on scroll indicator
        onClickScrollIndicator()

        // OnScroll listener to show scroll indicator
        scrollChangeListener()

        // Take action once the viewPager is loaded with data
        onViewPageLoadFinish()

        // Set gratuity related data to gratuity selection widget
        activity?.let { fragmentActivity ->
            // A zero tip option always comes first
            configuredGratuityValues.add(0, 0.0)
            // The selected position passed here is the tip's index in the list plus one, or 1 when
            // the tip is not listed. For example, with [0.0, 1.0, 2.0, 3.0] and a tip of 2000, 2.0
            // sits at index 2 and 3 is passed. A tip of 0 finds 0.0 at index 0 and also passes 1.
            viewBinder.customAmountSelection.setData(
                fragmentActivity,
                "",
                getString(R.string.custom_tip),
                ArrayList(configuredGratuityValues.map { it.toString() }),
                true,
                configuredGratuityValues.indexOf(selectedGratuityAmount / 1000.0).let { if(it != -1) it + 1 else 1 },
                DecimalFormat("$#0.00"),
                object : CustomAmountSelectionLayout.CustomAmountSelectionListener {
                    override fun selectedAmount(amount: String) {
                        // The chosen amount string is scaled by 1000 and truncated to an Int
                        // before it goes to the gratuity service. Example: "2.50" gives 2500. This
                        // is the same scale as the defaultTip value read in onCreateView.
                        selectedGratuityAmount = (amount.toDouble() * 1000).toInt()
                        // The dialog is closed by gratuityUpdateListener on success or failure. If
                        // the service is not bound yet, the update is sent from
                        // onServiceConnected.
                        showCustomProgressDialog("Updating Tip")
                        updateTheGratuity()
                    }
                })
        }
        return view
    }

    /**
     * The QR codes are blurred and a progress dialog opens until the list listener rebuilds the
     * adapter. The first resume binds the service, whose connection performs the fetch. Later
     * resumes record the current page and fetch directly.
     */
    override fun onResume() {
        showCustomProgressDialog("Loading Card list")
        viewPagerAdapter?.let {
            it.data.forEach {
                it.qrBlur = true
            }
            viewPagerAdapter?.notifyDataSetChanged()
        }
        scanToPayService?.let {
            isRefreshByAppCommingToForground = true
            cardIndexBeforeRefresh = viewBinder.viewpagerQrCards.currentItem
            it.getScanToPayList(selectedGratuityAmount)
        } ?: run {
            val scanToPayServiceIntent = Intent(requireContext(), ScanToPayService::class.java)
            requireContext().bindService(scanToPayServiceIntent, scanToPayServiceConnection, Context.BIND_AUTO_CREATE)
            isScanToPayServiceBound = true
        }
        initializeOfferResetTimer()
        initializeRefreshTimer()

        (this@ScanAndPayFragment.requireActivity() as ScanToPayActivity).setScanToPayOfferStatusListener(this)

        (requireActivity() as? ScanToPayActivity)?.offersResponse?.let {
            this.offersResponse = it
            updateOfferUi()
        }
        super.onResume()
    }

    override fun onPause() {
        // Both timers are created in onResume, which always runs before onPause, so the lateinit
        // fields are set here.
        timer.cancel()
        timerCardList.cancel()
        super.onPause()
    }

    /**
     *  This timer which will invoke every half an hour.
     *  When the timer invoke, preselected offer is removed and tip value is reset to default.
     *  30*60*1000 = 1800000milliseconds = half hour
     */
    private fun initializeOfferResetTimer() {
        // Timer tasks run on the timer's background thread, so the work is posted to the UI
        // thread. The first run comes after 30 minutes and then repeats every 30 minutes, removing
        // any selected offer and restoring the default tip.
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                requireActivity().runOnUiThread {
                    if ((requireActivity() as ScanToPayActivity).selectedOrderOffer != null) {
                        (getActivity() as ScanToPayActivity).onRemoveAppliedOffer()
                    }
                    viewBinder.customAmountSelection.selectDefaultTip()
                }
            }
        }
        timer = Timer()
        timer.schedule(timerTask, 1800000, 1800000)
    }

    /**
     * This timer which will invoke every 4 minutes.
     * It will hit the service to fetch scan to pay card list.
     * 1000 * 60 * 4 = 240000milliseconds = 4 minute
     *
     */
    private fun initializeRefreshTimer() {
        // Every 4 minutes, it blurs the QR codes and refetches the list with the current tip. This
        // happens only while the service is bound, and it records the current page so the listener
        // can return to it.
        val timerTaskCardList: TimerTask = object : TimerTask() {
            override fun run() {
                requireActivity().runOnUiThread {
                    scanToPayService?.let {
                        showCustomProgressDialog("Loading Card list")
                        viewPagerAdapter?.let {
                            it.data.forEach {
                                it.qrBlur = true
                            }
                            viewPagerAdapter?.notifyDataSetChanged()
                        }
                        isRefreshedByTimer = true
                        cardIndexBeforeRefresh = viewBinder.viewpagerQrCards.currentItem
                        it.getScanToPayList(selectedGratuityAmount)
                    }
                }
            }
        }
        timerCardList = Timer()
        timerCardList.schedule(timerTaskCardList, 240000, 240000)
    }

    /**
     * To handle click operation of offer info bar.
     * If there is no applicable offer and Item offer this click action will not be processed further.
     */
    private fun onClickOfferLayout() {
        // When offersResponse is null, both checks see null and count as empty, so the click is
        // ignored until offers with content arrive.
        viewBinder.offerLayout.setOnClickListener {
            var applyOffer = true
            if (offersResponse?.applicableOffers.isNullOrEmpty() && offersResponse?.itemRequiredOffers.isNullOrEmpty()) {
                applyOffer = false
            }
            if (applyOffer) {
                scanToPayStatusListener?.onClickOfferBanner()
            }
        }
    }

    /**
     * This listener is invoked when Scan to pay retrieves the scan to pay card list from the
     * service call, or fails to.
     *
     * It also checks for gift cards and bank cards
     */
    private val scanToPayListener = object : ScanToPayListener {
        // The isAdded check drops results that arrive after the fragment has been detached. A null
        // response skips list building, but the progress dialog is still closed and the refill
        // check runs without a default gift card.
        override fun onRetrieveScanToPayListSuccess(response: ScanToPayCardListResponse?) {
            if (isAdded && activity != null) {
                var defaultBankCard: PaymentInstrument? = null
                var defaultGiftCard: PaymentInstrument? = null
                var hasBankCard = false
                response?.let { response ->
                    var hasGiftCard = false
                    var giftCardCount = 0
                    var bankCardCount = 0
                    // Offers show only when the brand enables them and at least one instrument was
                    // returned. Otherwise the offer banner is hidden below.
                    isOfferEnabledForScanAndPay =
                        (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay() && response.paymentInstruments.isNotEmpty())
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.showOffersInScanToPay()) {
                        scanToPayStatusListener?.onScanToPayQRLoadCompleted()
                    }

                    if (!isOfferEnabledForScanAndPay) {
                        viewBinder.offerLayout.visibility = View.GONE
                    }

                    var paymentInstruments: MutableList<PaymentInstrument> =
                        response.paymentInstruments.toMutableList()
                    // Picks the default gift card and the default bank card, with a later default
                    // of the same kind replacing an earlier one. It also tracks whether each kind
                    // exists. Blank nicknames are filled in place with a per-kind counter. For
                    // example, two unnamed gift cards become the gift title followed by 1, then by
                    // 2.
                    paymentInstruments.forEach {
                        if (it.isDefault && it.cardType == "Gift Card") {
                            defaultGiftCard = it
                        } else if (it.isDefault) {
                            defaultBankCard = it
                        }
                        if (it.nickname.isNullOrBlank()) {
                            if (it.cardType == "Gift Card") {
                                val defaultGiftCardText =
                                    requireContext().getString(R.string.gift_card_defualt_tittle)
                                giftCardCount++
                                it.nickname = "$defaultGiftCardText $giftCardCount"
                            } else {
                                val defaultBankCardText =
                                    requireContext().getString(R.string.bank_card_defualt_tittle)
                                bankCardCount++
                                it.nickname = "$defaultBankCardText $bankCardCount"
                            }
                        }
                        if (it.cardType == "Gift Card" && !hasGiftCard) {
                            hasGiftCard = true
                        }
                        if (it.cardType != "Gift Card" && !hasBankCard) {
                            hasBankCard = true
                        }
                    }
                    val appConfig =
                        DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                    // Check for Gift card is existing or not
                    if ((appConfig != null) && !hasGiftCard && DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard() && appConfig.giftCard?.isReloadGiftCard == true) {
                        // Adding the dummy gift card which is needed to add gift card from scan and pay screen
                        val dummyGiftCard = PaymentInstrument(
                            "Gift Card",
                            "0000000000",
                            0,
                            0,
                            ExtendedAttributes(
                                null, "0.00", null,
                                "0000000000",
                            ),
                            "https://assets.example/cardimages/giftcard.png",
                            true,
                            null,
                            dummyGiftCardName,
                            null,
                            null,
                            "0000000000",
                            "Gift Card",
                            "0000000000",false
                        )
                        defaultGiftCard = dummyGiftCard
                        paymentInstruments.add(dummyGiftCard)
                    }
                    if (DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard()) {
                        // hasGiftCard and hasBankCard ignore the placeholder, so the tip section
                        // is hidden when the user has no real card at all.
                        if (!hasGiftCard && !hasBankCard) {
                            viewBinder.tipTitleTextView.visibility = View.GONE
                            viewBinder.customAmountSelection.visibility = View.GONE
                            viewBinder.tipDescriptionTextView.visibility = View.GONE
                        } else {
                            viewBinder.tipTitleTextView.visibility = View.VISIBLE
                            viewBinder.customAmountSelection.visibility = View.VISIBLE
                            viewBinder.tipDescriptionTextView.visibility = View.VISIBLE
                        }
                    }

                    // Moves the defaults to the front: gift first, then bank. For example, [B1
                    // default, G1, B2, G2 default] becomes [G2, B1, G1, B2].
                    if (defaultGiftCard != null) {
                        paymentInstruments.remove(defaultGiftCard)
                        //adding default gift card as first item of card list
                        paymentInstruments.add(0, defaultGiftCard!!)
                    }
                    if (defaultBankCard != null) {
                        paymentInstruments.remove(defaultBankCard)
                        //adding default bank card first, or right after the default gift card
                        if (defaultGiftCard != null) {
                            paymentInstruments.add(1, defaultBankCard!!)
                        } else {
                            paymentInstruments.add(0, defaultBankCard!!)
                        }
                    }

                    // Skips the 0, 1 or 2 defaults now at the front and sorts the rest by
                    // cardType, keeping equal types in their order. It then puts the defaults back
                    // on top. Continuing the example, [G1, B2] is sorted and the result starts
                    // with G2, B1.
                    val sortedInstruments = paymentInstruments.subList(
                        if (defaultGiftCard == null && defaultBankCard == null) 0
                        else if (defaultGiftCard != null && defaultBankCard != null) 2
                        else 1, paymentInstruments.size
                    ).sortedBy { it.cardType }.toMutableList()
                    if (defaultGiftCard != null) {
                        sortedInstruments.add(0, defaultGiftCard!!)
                    }
                    if (defaultBankCard != null) {
                        if (defaultGiftCard != null) {
                            sortedInstruments.add(1, defaultBankCard!!)
                        } else {
                            sortedInstruments.add(0, defaultBankCard!!)
                        }
                    }


                    val appConfigs = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                    // Move the dummy gift card to the end of the list
                    if (appConfigs != null && !hasGiftCard && DraviviaAplication.getDraviviaAplicationInstance().brand.addDummyGiftCard() && appConfigs.giftCard?.isReloadGiftCard == true) {
                        // When the placeholder was added it is defaultGiftCard, so it sits at
                        // index 0. This moves it to the last position.
                        val dummyCard = sortedInstruments[0]
                        sortedInstruments.removeAt(0)
                        sortedInstruments.add(sortedInstruments.size,dummyCard)
                    }
                    //remove gift cards when the gift card config is missing, inactive or purchase with gift card is disabled
                    if (appConfigs != null && (appConfigs.giftCard==null || (appConfigs.giftCard!=null && !appConfigs.giftCard.isIsActive)
                                || (appConfigs.giftCard!=null && !appConfigs.giftCard.isPurchaseWithGiftCard))) {
                        sortedInstruments.removeIf { it.cardType == "Gift Card" }
                    }
                    if (!sortedInstruments.isEmpty()) {
                        viewBinder.scanToPayContentLayout.visibility = View.VISIBLE
                        viewBinder.emptyCardsErrorMessages.visibility = View.GONE
                        // A new adapter is built on every load. Its selectCard, manageCardTextView
                        // and addFundCreditCard references call back into this fragment.
                        viewPagerAdapter = QRCardAdapter(
                            sortedInstruments,
                            this@ScanAndPayFragment::selectCard,
                            this@ScanAndPayFragment::manageCardTextView,
                            this@ScanAndPayFragment::addFundCreditCard
                        )
                        viewBinder.viewpagerQrCards.invalidate()
                        viewBinder.viewpagerQrCards.adapter = viewPagerAdapter
                        viewBinder.viewpagerQrCards.offscreenPageLimit = 1
                        // The margin dimension is converted with DisplayUtils.pxFromDp, and half
                        // of the result becomes the gap MarginPageTransformer places between
                        // pages.
                        val pageMarginPx = DisplayUtils.pxFromDp(
                            requireContext(),
                            resources.getDimension(R.dimen.scan_to_pay_card_list_item_side_margin)
                        ).toInt()
                        val offsetPx = pageMarginPx / 2
                        viewBinder.viewpagerQrCards.setPageTransformer(MarginPageTransformer(offsetPx))
                        totalCardCount = sortedInstruments.size
                        // The empty tab configurator leaves each tab as a plain dot, one per page.
                        TabLayoutMediator(
                            viewBinder.dotIndicatorView,
                            viewBinder.viewpagerQrCards
                        ) { _, _ -> }.attach()
                    } else {
                        totalCardCount = 0
                        viewBinder.scanToPayContentLayout.visibility = View.GONE
                        viewBinder.emptyCardsErrorMessages.visibility = View.VISIBLE
                    }
                    if (sortedInstruments.size == 1) {
                        viewBinder.dotIndicatorView.visibility = View.GONE
                    } else {
                        viewBinder.dotIndicatorView.visibility = View.VISIBLE
                    }
                    // The scroll is posted 1 second later so the new adapter has laid out its
                    // pages. The argument fields are not cleared here, so every successful load
                    // repeats this scroll.
                    if (addedGiftCardNumber != null) {
                        val instrument = sortedInstruments.firstOrNull { it.paymentToken == addedGiftCardNumber }
                        Handler(Looper.getMainLooper()).postDelayed({
                            scrollToInstrument(sortedInstruments, instrument)
                        }, 1000)
                    }
                    if (newlyAddedGiftCardNumber != null) {
                        val instrument = sortedInstruments.firstOrNull { it.nickname == newlyAddedGiftCardNumber }
                        Handler(Looper.getMainLooper()).postDelayed({
                            scrollToInstrument(sortedInstruments, instrument)
                        }, 1000)
                    }
                    // Posted after the scroll-to-added-card callbacks with the same delay, so when
                    // both apply this one runs last. The flags are cleared at once, while the
                    // index was captured before the fetch.
                    if (isRefreshedByTimer || isRefreshByAppCommingToForground) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            viewBinder.viewpagerQrCards.setCurrentItem(
                                cardIndexBeforeRefresh,
                                true
                            )
                        }, 1000)
                        isRefreshedByTimer = false
                        isRefreshByAppCommingToForground = false
                    }
                    if (preserveCardIndex) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            viewBinder.viewpagerQrCards.setCurrentItem(
                                editedCardIndex,
                                true
                            )
                        }, 1000)
                        preserveCardIndex = false
                    }
                }
                closeCustomProgressDialog()
                val appConfig =
                    DraviviaAplication.getDraviviaAplicationInstance().appConfigs
                // The refill sheet opens only when several conditions hold. The gift card must be
                // active, with purchase and reload enabled, and the brand must allow heads-up
                // prompts. The fragment must not have been opened for an added card, and the
                // activity must not be navigating to add existing cards. There must also be a
                // default gift card, and no refill sheet opened before in this activity.
                if ((appConfig != null && appConfig.giftCard != null && appConfig.giftCard.isIsActive) &&
                    ((appConfig.giftCard.isPurchaseWithGiftCard) &&
                            (appConfig.giftCard.isReloadGiftCard) &&
                            (DraviviaAplication.getDraviviaAplicationInstance().brand.showHeadsUpInScanToPay()) &&
                            (addedGiftCardNumber == null) &&
                            !((requireActivity() as ScanToPayActivity).navigateToAddExistingCards) &&
                            defaultGiftCard != null &&
                            !((requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped))) {

                    // Opens when the balance is zero or below the brand's refillPromptAmount. The
                    // placeholder card is excluded by its nickname.
                    if (defaultGiftCard!!.extendedAttributes.GIFTCARDBALANCE!!.toDouble() == 0.0 || defaultGiftCard!!.extendedAttributes.GIFTCARDBALANCE!!.toDouble()  <  DraviviaAplication.getDraviviaAplicationInstance().brand.refillPromptAmount()) {

                        if (defaultGiftCard?.nickname != dummyGiftCardName) {
                            val addFundBottomSheet =
                                AddFundBottomSheet.newInstance(
                                    defaultGiftCard!!.paymentInstrumentId,
                                    requireContext().getString(R.string.default_card_nickname_text),
                                    true
                                )
                            val transaction = requireActivity().supportFragmentManager.beginTransaction()
                            transaction.add(addFundBottomSheet, "AddFundBottomSheet")
                            // commitAllowingStateLoss lets the sheet be added even if this result
                            // arrives after the activity saved its state. Setting
                            // isRefillBottomSheetPopped keeps it to one appearance per activity.
                            transaction.commitAllowingStateLoss()
                            addFundBottomSheet.refreshScanToPayListener = this@ScanAndPayFragment
                            (requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped = true
                        }
                    }
                }
            }
        }

        // An instrument missing from the list gives index -1 from indexOf, and that value is
        // passed to setCurrentItem unchanged.
        private fun scrollToInstrument(
            sortedInstruments: List<PaymentInstrument>,
            instrument: PaymentInstrument?
        ) {
            val position = sortedInstruments.indexOf(instrument)
            viewBinder.viewpagerQrCards.setCurrentItem(position, true)
        }

        // The error dialog has no listener, so none of its buttons refetch. The list stays as it
        // was.
        override fun onFailedToRetrieveScanToPayList(error: DraviviaException) {
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(
                parentFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }
    }

    /**
     * To handle the gratuity service here
     */
    private val gratuityServiceConnection: ServiceConnection = object : ServiceConnection {
        // The first tip change binds the service instead of sending, so the pending amount is sent
        // here. The listener is registered after that first update.
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            gratuityService = (service as LocalBinder<*>).service as GratuityService
            gratuityService?.let {
                it.updateTipAmount(selectedGratuityAmount)
                it.setGratuityListenerListener(gratuityUpdateListener)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            gratuityService = null
        }
    }

    /**
     * Listener interface which will invoked when gratuity related callbacks invoke
     */
    private val gratuityUpdateListener = object : GratuityListener {
        override fun onSuccessFullGratuityUpdate() {
            closeCustomProgressDialog()
        }

        override fun onFailedToUpdatedGratuity(error: DraviviaException) {
            closeCustomProgressDialog()
            CommonUtils.displayAlertDialog(
                parentFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
        }
    }

    /**
     * For gratuity or tip update
     */
    private fun updateTheGratuity() {
        // With a bound service, the new amount is sent directly. Otherwise the service is bound
        // and onServiceConnected sends selectedGratuityAmount.
        gratuityService?.let {
            it.updateTipAmount(selectedGratuityAmount)
        } ?: run {
            val gratuityServiceIntent = Intent(requireActivity() as Context, GratuityService::class.java)
            requireActivity().bindService(gratuityServiceIntent, gratuityServiceConnection, Context.BIND_AUTO_CREATE)
            isGratuityServiceBound = true
        }
    }

    /**
     * Implementation of refreshTheList interface method
     */
    override fun refreshTheList(refreshTheList: Boolean) {
        if (refreshTheList) {
            preserveCardIndex = true
            editedCardIndex = viewBinder.viewpagerQrCards.currentItem
        }
        viewBinder.viewpagerQrCards.invalidate()
        showCustomProgressDialog("Loading Card list")
        scanToPayService?.let {
            it.getScanToPayList(selectedGratuityAmount)
        } ?: run {
            val scanToPayServiceIntent = Intent(requireContext(), ScanToPayService::class.java)
            requireContext().bindService(scanToPayServiceIntent, scanToPayServiceConnection, Context.BIND_AUTO_CREATE)
            isScanToPayServiceBound = true
        }
    }

    private val scanToPayServiceConnection: ServiceConnection = object : ServiceConnection {
        // The listener is registered before the fetch so the first result has somewhere to go.
        override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
            scanToPayService = (service as LocalBinder<*>).service as ScanToPayService
            scanToPayService?.let {
                it.setScanToPayListener(scanToPayListener)
                it.getScanToPayList(selectedGratuityAmount)
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName?) {
            scanToPayService = null
        }
    }

    companion object {
        /**
         * Nickname that marks the placeholder gift card. Comparisons elsewhere use it to tell the
         * placeholder from real cards.
         */
        const val dummyGiftCardName = "Dummy"

        /**
         * Either value may be null. A non-null value makes each list load scroll to the matching
         * card: the first argument is matched by paymentToken, the second by nickname.
         */
        @JvmStatic
        fun newInstance(addedGiftCardNumber: String?, newlyAddedGiftCardNumber: String?): ScanAndPayFragment {
            return ScanAndPayFragment().apply {
                arguments = Bundle().apply {
                    putString(ADDED_GIFT_CARD_NUMBER, addedGiftCardNumber)
                    putString(ADDED_CARD_NICK_NAME, newlyAddedGiftCardNumber)
                }
            }
        }
    }

    override fun addFundCreditCard(card: PaymentInstrument) {
        // A default gift card whose balance is zero or below refillPromptAmount opens the sheet
        // with the default-card title and the brand's heads-up flag. Every other card opens it
        // with its own nickname and heads-up off. GIFTCARDBALANCE and nickname must be non-null on
        // the paths that read them.
        if (card.cardType == "Gift Card" && card.isDefault && ((card.extendedAttributes.GIFTCARDBALANCE!!.toDouble() == 0.0) || (card.extendedAttributes.GIFTCARDBALANCE!!.toDouble() < DraviviaAplication.getDraviviaAplicationInstance().brand.refillPromptAmount()))) {
            val addFundBottomSheet =
                AddFundBottomSheet.newInstance(
                    card.paymentInstrumentId,
                    requireContext().getString(R.string.default_card_nickname_text),
                    DraviviaAplication.getDraviviaAplicationInstance().brand.showHeadsUpInScanToPay()
                )
            addFundBottomSheet?.show(
                requireActivity().supportFragmentManager,
                "AddFundBottomSheet"
            )
            // The sheet calls refreshTheList on this fragment, so a change made there reloads the
            // card list.
            addFundBottomSheet.refreshScanToPayListener = this
        } else {
            val addFundBottomSheet =
                AddFundBottomSheet.newInstance(card.paymentInstrumentId, card.nickname!!, false)
            addFundBottomSheet?.show(
                requireActivity().supportFragmentManager,
                "AddFundBottomSheet"
            )
            addFundBottomSheet.refreshScanToPayListener = this
        }
    }

    /**
     * Non-gift cards open ManageCreditCardBottomSheet without a refresh listener. Gift cards open
     * ManageGiftCardBottomSheet wired to refreshTheList.
     */
    override fun manageCardTextView(card: PaymentInstrument) {
        if (card.cardType != "Gift Card") {
            ManageCreditCardBottomSheet.newInstance(card).show(requireActivity().supportFragmentManager, "ManageCreditCardBottomSheet")
            return
        }
        val manageGiftCardBottomSheet = ManageGiftCardBottomSheet.newInstance(card)
        manageGiftCardBottomSheet?.show(requireActivity().supportFragmentManager, "ManageGiftCardBottomSheet")
        manageGiftCardBottomSheet.refreshScanToPayListener = this
    }

    override fun viewCard(card: PaymentInstrument) {}
    /**
     * Only the placeholder gift card reacts to selection, by opening the add-fund sheet. It also
     * marks the refill sheet as shown, so the automatic prompt after a list load does not open a
     * second one.
     */
    override fun selectCard(card: PaymentInstrument) {
        if (card.nickname == dummyGiftCardName) {
            val addFundBottomSheet = AddFundBottomSheet.newInstance(
                card.paymentInstrumentId,
                requireContext().getString(R.string.default_card_nickname_text),
                false
            )
            addFundBottomSheet?.show(requireActivity().supportFragmentManager, "AddFundBottomSheet")
            addFundBottomSheet.refreshScanToPayListener = this
            (requireActivity() as ScanToPayActivity).isRefillBottomSheetPopped = true
        }
    }

    override fun onOfferLoadIsCompleted(offersResponse: OrderOffersResponse?) {
        this.offersResponse = offersResponse
        updateOfferUi()
    }

    override fun onFailedToLoadOffers() {
        viewBinder.offerLayout.visibility = View.GONE
    }

    /**
     * Switches the banner to its applied state: change-offer text, the applied icon, and a content
     * description matching the new text.
     */
    override fun onOfferIsAppliedSuccessfully() {
        viewBinder.offerTextView.text = CommonUtils.getFormattedText(getString(R.string.scan_to_pay_apply_offers_change))
        CommonUtils.setContentDescriptionForView(viewBinder.offerTextView, viewBinder.offerTextView.text.toString(), requireActivity() as Context)
        viewBinder.availableOfferIcon.visibility = View.GONE
        viewBinder.appliedOfferIcon.visibility = View.VISIBLE
    }

    override fun onFailedToApplyOffer() {
        updateOfferUi()
    }

    override fun onOfferSuccessfullyRemove() {
        updateOfferUi()
    }

    /**
     * Failure leaves the banner as it is and only reports the error.
     */
    override fun onFailedToRemoveOffer() {
        CommonUtils.displayAlertDialog(
            requireActivity().supportFragmentManager,
            null,
            CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
            getString(R.string.error_message_scan_to_pay_remove)
        )
    }

    /**
     * offersResponse must be non-null here, since removeVariableOffers dereferences it first. The
     * banner shows only when offers are enabled and at least one applicable or item-required offer
     * remains. A selected offer shows the applied state; otherwise the count picks the singular
     * text for 1 and the plural text otherwise. For example, 2 applicable plus 1 item-required
     * gives the plural text with 3.
     */
    private fun updateOfferUi() {
        removeVariableOffers()
        if (isAdded && activity != null) {
            var showOffer = false
            if (isOfferEnabledForScanAndPay) {
                showOffer = !(offersResponse!!.applicableOffers.isEmpty() && offersResponse!!.itemRequiredOffers.isEmpty())
            }
            if (showOffer) {
                viewBinder.offerLayout.visibility = View.VISIBLE
                viewBinder.availableOfferIcon.visibility = View.VISIBLE
                viewBinder.offerTextView.visibility = View.VISIBLE
                viewBinder.arrowImageView.visibility = View.VISIBLE
                viewBinder.pbGetOffersCount.visibility = View.GONE

                if((requireActivity() as ScanToPayActivity).selectedOrderOffer != null) {
                    viewBinder.offerTextView.text = CommonUtils.getFormattedText(getString(R.string.scan_to_pay_apply_offers_change))
                    viewBinder.availableOfferIcon.visibility = View.GONE
                    viewBinder.appliedOfferIcon.visibility = View.VISIBLE
                }
                else {
                    viewBinder.appliedOfferIcon.visibility = View.GONE
                    viewBinder.availableOfferIcon.visibility = View.VISIBLE
                    val applicableOffersCount = offersResponse!!.applicableOffers.size + offersResponse!!.itemRequiredOffers.size
                    if (applicableOffersCount == 1) {
                        CommonUtils.setBoldTextWithSpan(viewBinder.offerTextView,
                            getString(R.string.apply_offer_count_text, applicableOffersCount.toString()),
                            getString(R.string.apply_offer_count_text_bold, applicableOffersCount.toString()))
                    } else {
                        CommonUtils.setBoldTextWithSpan(viewBinder.offerTextView,
                            getString(R.string.apply_offer_counts_text, applicableOffersCount.toString()),
                            getString(R.string.apply_offer_count_text_bold, applicableOffersCount.toString()))
                    }
                }
            } else {
                viewBinder.offerLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Matching offers are collected first and removed afterwards, because removing during the
     * for-loop would break the list iteration. The removal changes the list held by
     * offersResponse, which after onResume is the object taken from the activity.
     */
    private fun removeVariableOffers() {
        if (!offersResponse!!.applicableOffers.isEmpty()) {
            val variableOffersList: MutableList<OrderOffer> = ArrayList()
            for (orderOffer in offersResponse!!.applicableOffers) {
                if (orderOffer.isVariableAmount || orderOffer.isVariablePoints) {
                    variableOffersList.add(orderOffer)
                }
            }
            for (orderOffer in variableOffersList) {
                offersResponse!!.applicableOffers.remove(orderOffer)
            }
        }
    }

    /**
     * Showing slides the indicator down from 80dp above its place with a bounce, starting after
     * 100 ms and lasting 1 second. Both branches act only on a change of visibility, so repeated
     * calls do not restart the animation.
     */
    private fun showHideScrollIndicator(show: Boolean) {
        if (show) {
            //show if hidden
            if (viewBinder.scrollIndicator.visibility == View.INVISIBLE) {
                viewBinder.scrollIndicator.clearAnimation()
                val animate: TranslateAnimation = TranslateAnimation(
                    0F,
                    0F,
                    -CommonUtils.dpToPx(80, requireContext()).toFloat(),
                    0F
                )
                animate.startOffset = 100
                animate.duration = 1000
                animate.fillAfter = true
                animate.interpolator = BounceInterpolator()
                viewBinder.scrollIndicator.startAnimation(animate)
                viewBinder.scrollIndicator.visibility = View.VISIBLE
            }
        } else {
            //hide if visible
            if (viewBinder.scrollIndicator.visibility == View.VISIBLE) {
                viewBinder.scrollIndicator.clearAnimation()
                viewBinder.scrollIndicator.visibility = View.INVISIBLE
            }
        }
    }

    private fun scrollChangeListener() {
        viewBinder.scrollView.viewTreeObserver.addOnScrollChangedListener {
            checkScrollPosition(viewBinder.scrollView)
        }
    }

    private fun onViewPageLoadFinish() {
        viewBinder.viewpagerQrCards.viewTreeObserver.addOnGlobalLayoutListener {
            checkScrollPosition(viewBinder.scrollView)
        }
    }

    /**
     * Content remains below when scrollY is under the child's height minus the viewport height.
     * For example, with 1500 px of content in a 1000 px viewport, scrollY 500 means the bottom is
     * reached. The indicator hides when there are no cards, or when the bottom is reached and any
     * part of the tip selector is visible.
     */
    private fun checkScrollPosition(nestedScrollView: NestedScrollView) {
        val scrollY = nestedScrollView.scrollY
        val height = nestedScrollView.getChildAt(0).height - nestedScrollView.height
        val scrollBounds: Rect = Rect()
        val offsetPoint: Point = Point()
        val hasContentBellow = scrollY < height
        val tipSeekbarBound =
            nestedScrollView.getChildVisibleRect(viewBinder.customAmountSelection, scrollBounds, offsetPoint)
        if (totalCardCount == 0) {
            showHideScrollIndicator(false)
        } else {
            if (!hasContentBellow && tipSeekbarBound) {
                showHideScrollIndicator(false)
            } else {
                showHideScrollIndicator(true)
            }
        }
    }

    private fun onClickScrollIndicator() {
        viewBinder.scrollIndicator.setOnClickListener {
            viewBinder.scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    private val softKeyboardChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // When the keyboard closes, the tip resets to its default unless the close came from the
        // done button. In that case the flag is consumed and the typed tip stays.
        override fun onReceive(context: Context?, intent: Intent) {
            val isOpen = intent.getBooleanExtra("is_open", false)
            if (!isOpen) {
                if (!isSoftInputKeyboardHideByCloseByDone){
                    viewBinder.customAmountSelection.selectDefaultTip()
                } else {
                    isSoftInputKeyboardHideByCloseByDone = false
                }
            }
        }
    }

    private val doneButtonClickReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            isSoftInputKeyboardHideByCloseByDone = true
        }
    }

    /**
     * Each service is unbound only if it was bound, and with the same kind of context used to bind
     * it. The broadcast receivers registered in onCreate are released here.
     */
    override fun onDestroy() {
        if (isScanToPayServiceBound) {
            requireContext().unbindService(scanToPayServiceConnection)
            isScanToPayServiceBound = false
            scanToPayService = null
        }
        if (isGratuityServiceBound) {
            requireActivity().unbindService(gratuityServiceConnection)
            isGratuityServiceBound = false
            gratuityService = null
        }
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(softKeyboardChangeReceiver)
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(doneButtonClickReceiver)
        super.onDestroy()
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and the recent-apps preview while the window
     * lacks focus. It is cleared again when focus returns.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if(hasFocus) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        else {
            requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE)
        }
    }
}
