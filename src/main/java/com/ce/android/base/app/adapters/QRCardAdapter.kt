/*
 * Shows each payment instrument as a swipeable card with a QR code, a title, a number line and
 * option links. onCreateViewHolder inflates the item binding. Each ViewHolder's init sets up click
 * callbacks and a one-time layout check, which can set the adapter-wide
 * changeButtonStackToVertical flag. onBindViewHolder passes each item through bind to bindViews,
 * which sets every view's text and visibility for gift cards, credit cards and the "Dummy"
 * placeholder. encodeAsBitmap turns the card's token into the QR image, and setCreditCardImage
 * picks the brand icon.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.QrCodeItemViewpagerLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * The three callbacks get the instrument at the holder's current layout position when a view is
 * tapped; the adapter reads from data but never changes it.
 */
class QRCardAdapter(
    val data: List<PaymentInstrument>,
    private val onSelectCard: (PaymentInstrument) -> Unit,
    private val onClickManageCard: (PaymentInstrument) -> Unit,
    private val onClickAddFoundCreditCard: (PaymentInstrument) -> Unit
) :
    RecyclerView.Adapter<QRCardAdapter.ViewHolder>() {

    /**
     * The pattern has no grouping, so 1234.5 shows as "$1234.50". The decimal separator comes from
     * the default locale, because DecimalFormat(pattern) uses that locale's symbols.
     */
    private val formatter: NumberFormat = DecimalFormat("$#0.00")

    inner class ViewHolder(val view: QrCodeItemViewpagerLayoutBinding) :
        RecyclerView.ViewHolder(view.root) {
        init {
            // Each listener looks up data[layoutPosition] at tap time, not at bind time, so the
            // callback gets the item this holder currently shows.
            view.cardLayout.setOnClickListener {
                onSelectCard(data[layoutPosition])
            }
            view.manageCardTextView.setOnClickListener {
                onClickManageCard(data[layoutPosition])
            }
            view.addFundsTextView.setOnClickListener {
                onClickAddFoundCreditCard(data[layoutPosition])
            }
            val addFundsTextView = view.addFundsTextView
            // lineCount means something only after layout, so the check waits for a nonzero
            // measured size. It then removes itself, so it runs at most once per holder.
            addFundsTextView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (addFundsTextView.measuredWidth > 0 && addFundsTextView.measuredHeight > 0) {
                        addFundsTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        // Stack the card options vertically when a label wraps onto several lines
                        if (addFundsTextView.lineCount > 1 || view.manageCardTextView.lineCount > 1) {
                            // The flag lives on the adapter and is shared by all holders. Nothing
                            // here sets it back to false, and it only changes how later binds
                            // arrange the options.
                            changeButtonStackToVertical = true
                        }
                    }
                }
            })
        }

        // Hands the holder's own binding and context to the adapter's shared binding logic.
        fun bind(paymentInstrument: PaymentInstrument) {
            this@QRCardAdapter.bindViews(view.root.context, paymentInstrument, view)
        }
    }

    /**
     * Read in bindViews to choose the option layout's orientation; only the layout listener in
     * ViewHolder writes it.
     */
    private var changeButtonStackToVertical: Boolean = false

    /**
     * attachToParent is false because RecyclerView adds the item view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            QrCodeItemViewpagerLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.apply {
            bind(data[position])
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Holders are reused, so every bind must set every view state again. The blocks run in order:
     * the later "Dummy" and gift-card blocks overwrite titles and visibilities set in the
     * default/non-default block.
     */
    private fun bindViews(
        context: Context,
        card: PaymentInstrument,
        viewBinder: QrCodeItemViewpagerLayoutBinding
    ) {
        // Assigning paintFlags replaces any other paint flags, leaving only the underline.
        viewBinder.manageCardTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        viewBinder.addFundsTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.manageCardTextView,
            TextViewUtils.TextViewTypes.CREDIT_CARD_OPTION
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.addFundsTextView,
            TextViewUtils.TextViewTypes.CREDIT_CARD_OPTION
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.titleTextView,
            TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.realPreOrderCardTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.creditCardExpirationDateTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.descriptionTextView,
            TextViewUtils.TextViewTypes.LABELS
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinder.giftCardNumberTextView,
            TextViewUtils.TextViewTypes.CREDIT_CARD_TITLE
        )
        // One params object is shared by both option text views when they stack vertically.
        val dynamicLinearLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A font scale of 1.7 or more, or a label that wrapped in some holder, stacks the options
        // vertically. At a scale of 1.3 with the flag unset they stay horizontal.
        if (context.resources.configuration.fontScale >= 1.7 || changeButtonStackToVertical) {
            viewBinder.optionLayout.orientation = LinearLayout.VERTICAL
            viewBinder.optionLayout.gravity = Gravity.CENTER
            dynamicLinearLayoutParams.setMargins(0, 0, 0, 0)
            viewBinder.manageCardTextView.layoutParams = dynamicLinearLayoutParams
            viewBinder.addFundsTextView.layoutParams = dynamicLinearLayoutParams
        } else {
            viewBinder.optionLayout.orientation = LinearLayout.HORIZONTAL
        }
        // The bitmap is built before the branch below, so it is encoded on every bind, even when
        // the QR is hidden or blurred.
        val bitmapCodeToPay = encodeAsBitmap(card.extendedAttributes.SCANTOPAYTOKEN)
        // A nickname of exactly "Dummy" marks the placeholder card. INVISIBLE keeps the QR's space
        // while the add-gift-card image shows in its place.
        if (card.nickname == "Dummy") {
            viewBinder.qrImageView.visibility = View.INVISIBLE
            viewBinder.addGiftCardImageView.visibility = View.VISIBLE
        } else {
            viewBinder.qrImageView.visibility = View.VISIBLE
            viewBinder.addGiftCardImageView.visibility = View.GONE
            // When isQrBlur is set, the blur_qr drawable is shown instead of the encoded token.
            if (card.isQrBlur) {
                viewBinder.qrImageView.setImageDrawable(
                    AppCompatResources.getDrawable(context, R.drawable.blur_qr)
                )
            } else {
                viewBinder.qrImageView.setImageBitmap(bitmapCodeToPay)
            }
        }
        // Reset on every bind, because the default credit-card path below hides it.
        viewBinder.titleTextView.visibility = View.VISIBLE
        // Default cards get the primary background and the default title layout, with a different
        // default label for gift cards and credit cards.
        if (card.isDefault) {
            viewBinder.parentLayout.setBackgroundResource(R.drawable.qr_item_background_primary)
            viewBinder.defaultCardTitleLayout.visibility = View.VISIBLE
            if (card.cardType == "Gift Card") {
                viewBinder.defaultCardTitleView.text =
                    context.getString(R.string.default_card_nickname_text)
                // A null GIFTCARDBALANCE leaves the title empty; with "$#0.00" a
                // balance of 5 shows "$5.00" and 0.5 shows "$0.50".
                viewBinder.titleTextView.text =
                    card.extendedAttributes.GIFTCARDBALANCE?.toDouble()?.let { formatter.format(it) }
                viewBinder.realPreOrderCardTextView.visibility = View.VISIBLE
                viewBinder.realPreOrderCardTextView.text = card.nickname
            } else {
                viewBinder.defaultCardTitleView.text =
                    context.getString(R.string.default_credit_card_nickname_text)
                // Title visibility is set to GONE here; it is set back to VISIBLE at the start of
                // the default/non-default block on every bind.
                viewBinder.titleTextView.visibility = View.GONE
                viewBinder.titleTextView.text =  card.nickname
                viewBinder.realPreOrderCardTextView.visibility = View.INVISIBLE
            }
        } else {
            // Non-default cards use the secondary background and hide the default title layout,
            // but keep its space.
            viewBinder.parentLayout.setBackgroundResource(R.drawable.qr_item_background_secondary)
            if (card.cardType == "Gift Card") {
                viewBinder.realPreOrderCardTextView.visibility = View.VISIBLE
                viewBinder.realPreOrderCardTextView.text = card.nickname
                viewBinder.titleTextView.text =
                    card.extendedAttributes.GIFTCARDBALANCE?.toDouble()?.let { formatter.format(it) }
            } else {
                viewBinder.titleTextView.text =  card.nickname
                viewBinder.realPreOrderCardTextView.visibility = View.INVISIBLE
            }
            viewBinder.defaultCardTitleLayout.visibility = View.INVISIBLE
        }

        // Runs after the default/non-default block and overrides it: the placeholder hides the
        // nickname and default layout and shows the add-funds label, run through
        // CommonUtils.convertToCamelCase, as its title.
        if (card.nickname == "Dummy") {
            viewBinder.descriptionTextView.visibility = View.VISIBLE
            viewBinder.realPreOrderCardTextView.visibility = View.INVISIBLE
            viewBinder.defaultCardTitleLayout.visibility = View.INVISIBLE
            viewBinder.titleTextView.text =
                CommonUtils.convertToCamelCase(context.getText(R.string.add_funds_label).toString())
        } else {
            viewBinder.descriptionTextView.visibility = View.GONE
        }

        // When appConfigs is null, none of the gift-card view changes below are applied on this
        // bind.
        if (card.cardType == "Gift Card") {
            DraviviaAplication.getDraviviaAplicationInstance().appConfigs?.let {
                viewBinder.creditCardExpirationDateTextView.visibility = View.INVISIBLE
                viewBinder.cardTypeImageView.visibility = View.INVISIBLE
                // The add-funds link shows only when the app config allows reloading gift cards.
                if (it.giftCard.isReloadGiftCard) {
                    viewBinder.addFundsTextView.visibility = View.VISIBLE
                } else {
                    viewBinder.addFundsTextView.visibility = View.GONE
                }
                viewBinder.cardTypeImageView.visibility = View.GONE
                // Locale.ROOT makes the upper-casing the same in every device locale; a null
                // identifier leaves the text empty.
                viewBinder.giftCardNumberTextView.text =
                    card.extendedAttributes.GIFTCARDIDENTIFIER?.uppercase(Locale.ROOT)
                // The placeholder has no number or options, so both are removed from layout.
                if (card.nickname == "Dummy") {
                    viewBinder.optionLayout.visibility = View.GONE
                    viewBinder.giftCardNumberTextView.visibility = View.GONE
                } else {
                    viewBinder.optionLayout.visibility = View.VISIBLE
                    viewBinder.giftCardNumberTextView.visibility = View.VISIBLE
                }
            }
        } else {
            // Credit cards always show the expiry and brand icon and never the add-funds link.
            viewBinder.creditCardExpirationDateTextView.visibility = View.VISIBLE
            viewBinder.cardTypeImageView.visibility = View.VISIBLE
            viewBinder.optionLayout.visibility = View.VISIBLE
            viewBinder.giftCardNumberTextView.visibility = View.VISIBLE
            viewBinder.addFundsTextView.visibility = View.GONE
            viewBinder.cardTypeImageView.visibility = View.VISIBLE
            setCreditCardImage(card.cardType, viewBinder)
            // Month and year are inserted as they are, with no padding or reformatting.
            val creditCardExpirationDate = "${card.expirationMonth}/${card.expirationYear}"
            viewBinder.creditCardExpirationDateTextView.text = creditCardExpirationDate

            // The masked_credit_card string takes lastFour as its format argument.
            val hiddenCardNumber = context.getString(R.string.masked_credit_card, card.lastFour)
            viewBinder.giftCardNumberTextView.text = hiddenCardNumber
        }
    }

    /**
     * Encodes the string into a 400x400 QR matrix and paints set modules black and others white.
     * Pixels are stored row by row, so module (x=5, y=2) in a 400-wide matrix goes to index
     * 2*400+5 = 805. Encoding failures are thrown as WriterException.
     */
    @Throws(WriterException::class)
    fun encodeAsBitmap(str: String?): Bitmap {
        val width = 400
        val height = 400
        val result: BitMatrix = QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, width, height)
        val w = result.width
        val h = result.height
        val pixels = IntArray(w * h)
        for (y in 0 until h) {
            val offset = y * w
            for (x in 0 until w) {
                pixels[offset + x] = if (result[x, y]) Color.BLACK else Color.WHITE
            }
        }
        // setPixels uses stride w, matching the row-major layout of the pixels array.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }


    /**
     * Matching is by case-sensitive substring, and the first match wins. "mastercard" picks the
     * mastercard icon, while "Visa" matches no branch and gets the default icon.
     */
    private fun setCreditCardImage(
        cardType: String,
        viewBinder: QrCodeItemViewpagerLayoutBinding
    ) {
        if (cardType.contains("visa")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.visa_card)
        } else if (cardType.contains("master")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.mastercard)
        } else if (cardType.contains("amex") || cardType.contains("american")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.amex_card)
        } else if (cardType.contains("dinersclub") || cardType.contains("diners")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_dinersclub)
        } else if (cardType.contains("discover")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_discover)
        } else if (cardType.contains("jcb")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_jcb)
        } else if (cardType.contains("laser")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_laser)
        } else if (cardType.contains("maestro")) {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_maestro)
        } else {
            viewBinder.cardTypeImageView.setImageResource(R.drawable.ic_card_default)
        }
    }
}
