/*
 * Shows a list of saved credit or gift cards followed by one trailing "add new" row, and sends
 * every tap to the supplied CreditCardActionsListener. getItemCount reports one more row than the
 * card list, and getItemViewType uses layout resource ids as view types, giving the last position
 * the add-new layout. onCreateViewHolder inflates the layout for the type, and ViewHolder looks up
 * only the views of that layout. The context captured during creation is later read by
 * onBindViewHolder, which fills card rows or the add-new row. changeAddNewVisibility toggles that
 * trailing row and rebinds everything.
 */
package com.ce.android.base.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CommonUtilsKt
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.payment.CreditCard

/**
 * When realDefaultCardInstrumentId is non-null it decides which gift card loses its remove action,
 * in place of each card's isDefault flag.
 */
class CardPaymentAdapter(private var dataSet: List<CreditCard>, private val isGiftCard: Boolean, private val cardActionsListener: CreditCardsPagerAdapter.CreditCardActionsListener, private val realDefaultCardInstrumentId: String?) : RecyclerView.Adapter<CardPaymentAdapter.ViewHolder>() {

    /**
     * Assigned in onCreateViewHolder and read in onBindViewHolder for strings and Glide, so a bind
     * that ran before any view holder was created would throw.
     */
    private lateinit var context: Context
    val appConfig: AppConfigResponse? = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
    /**
     * Evaluated once at construction and true only when the config, its scanToPay entry and its
     * enabled flag are all present and set; config changes after construction are not seen.
     */
    private val isScanToPayEnabled = appConfig != null && appConfig!!.clientConfig.scanToPay != null && appConfig!!.clientConfig.scanToPay.enabled

    /**
     * Starts false and is changed only by changeAddNewVisibility.
     */
    private var hideAddNew = false
    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder)
     */
    class ViewHolder(view: View, viewType: Int) : RecyclerView.ViewHolder(view) {
        /**
         * Only the fields for the holder's view type are assigned in init; reading one from the
         * other layout throws UninitializedPropertyAccessException.
         */
        lateinit var layout: LinearLayout
        lateinit var imageView: ImageView
        lateinit var textViewName: TextView
        lateinit var textViewDate: TextView
        lateinit var textViewEdit: TextView
        lateinit var textViewView: TextView
        lateinit var textViewRemove: TextView
        lateinit var textViewNew: TextView
        lateinit var imageViewTick: ImageView
        lateinit var layoutNew: LinearLayout
        lateinit var divider: View
        init {
            // viewType is the layout resource id produced by getItemViewType, so the same
            // comparison picks the layout here and in onCreateViewHolder.
            if (viewType == R.layout.card_payment_item) {
                layout = view.findViewById(R.id.layout_card_payment_item)
                imageView = view.findViewById(R.id.image_view_card_payment_item)
                textViewName = view.findViewById(R.id.text_view_card_payment_item_name)
                textViewDate = view.findViewById(R.id.text_view_card_payment_item_date)
                textViewEdit = view.findViewById(R.id.text_view_card_payment_item_edit)
                textViewView = view.findViewById(R.id.text_view_card_payment_item_view)
                textViewRemove = view.findViewById(R.id.text_view_card_payment_item_remove)
                imageViewTick = view.findViewById(R.id.image_view_card_payment_item_tick)
                divider = view.findViewById(R.id.divider_card_payment_item)

                // Text styling is applied once per created holder, not on every bind.
                CommonUtils.setTextViewStyle(view.context, textViewName, TextViewUtils.TextViewTypes.LABELS)
                CommonUtils.setTextViewStyle(view.context, textViewDate, TextViewUtils.TextViewTypes.LABELS)
                CommonUtils.setTextViewStyle(view.context, textViewEdit, TextViewUtils.TextViewTypes.TITLE)
                CommonUtils.setTextViewStyle(view.context, textViewView, TextViewUtils.TextViewTypes.TITLE)
                CommonUtils.setTextViewStyle(view.context, textViewRemove, TextViewUtils.TextViewTypes.TITLE)
            } else {
                layoutNew = view.findViewById(R.id.layout_card_payment_new)
                textViewNew = view.findViewById(R.id.text_view_card_payment_new)

                CommonUtils.setTextViewStyle(view.context, textViewNew, TextViewUtils.TextViewTypes.BUTTON)
            }
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Create a new view, which defines the UI of the list item
        val view: View
        if (viewType == R.layout.card_payment_item) {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.card_payment_item, viewGroup, false)
        } else {
            view = LayoutInflater.from(viewGroup.context).inflate(R.layout.card_payment_new, viewGroup, false)
        }

        // Refreshed on every creation; all holders share this single adapter-level context.
        context = view.rootView.context
        return ViewHolder(view, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // With three cards, positions 0 to 2 are card rows and position 3 is the add-new row; with
        // an empty list the add-new row is the only item, at position 0.
        return if (position == dataSet.size) R.layout.card_payment_new else R.layout.card_payment_item
    }


    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (position == dataSet.size) {
            // Only gift cards change wording between "another" and "new"; credit cards get the
            // same text whatever the count.
            if (dataSet.size > 1) {
                if (isGiftCard)
                    viewHolder.textViewNew.text = context.getString(R.string.add_another_gift_card)
                else
                    viewHolder.textViewNew.text = context.getString(R.string.add_new_credit_card)
            } else {
                if (isGiftCard)
                    viewHolder.textViewNew.text = context.getString(R.string.add_new_gift_card)
                else
                    viewHolder.textViewNew.text = context.getString(R.string.add_new_credit_card)
            }
            // The row is hidden with GONE rather than dropped, so getItemCount still counts it.
            if (hideAddNew) {
                viewHolder.layoutNew.visibility = View.GONE
            } else {
                viewHolder.layoutNew.visibility = View.VISIBLE
            }

            // | ITEM CLICK IMPLEMENTATION |
            viewHolder.textViewNew.setOnClickListener { cardActionsListener.addNewCard() }
        } else {
            // Safe to index here because the add-new position, equal to dataSet.size, was handled
            // above.
            val card = dataSet[position]

            // Only the last card row hides its divider; with three cards that is position 2.
            if (position == dataSet.size - 1) {
                viewHolder.divider.visibility = View.GONE
            } else {
                viewHolder.divider.visibility = View.VISIBLE
            }

            // The view action is offered only for gift cards, and only while scan-to-pay is off.
            if (isGiftCard && !isScanToPayEnabled) {
                viewHolder.textViewView.visibility = View.VISIBLE
            } else {
                viewHolder.textViewView.visibility = View.GONE
            }

            // Without a nickname the name falls back to the card-kind label, e.g. the credit_card
            // string followed by " ****1234" when lastFour is 1234.
            if (CommonUtils.isStringEmpty(card.nickname)) {
                viewHolder.textViewName.text = (if (isGiftCard) context.getString(R.string.gift_card) else context.getString(R.string.credit_card)) + " ****" + card.lastFour
            } else {
                viewHolder.textViewName.text = card.nickname + " ****" + card.lastFour
            }

            if (!isGiftCard) {
                viewHolder.textViewDate.visibility = View.VISIBLE
                // Month and year are joined as stored, with no padding or formatting.
                viewHolder.textViewDate.text = "Exp " + card.expirationMonth + "/" + card.expirationYear
                viewHolder.imageView.visibility = View.VISIBLE
                // A null or empty card type gets the default icon instead of a lookup in
                // getCreditCardImage.
                if (card.cardType.isNullOrEmpty()) {
                    viewHolder.imageView.setImageResource(R.drawable.ic_card_default)
                } else {
                    viewHolder.imageView.setImageResource(CommonUtilsKt.getCreditCardImage(card.cardType))
                }
            } else {
                viewHolder.textViewDate.visibility = View.GONE
                val imgUrl = card.image
                // Every branch sets the image visibility, so a recycled holder never keeps a
                // visible image from an earlier card when the URL is null or empty.
                if (imgUrl != null) {
                    if (imgUrl.isNotEmpty()) {
                        viewHolder.imageView.visibility = View.VISIBLE
                        Glide.with(context)
                            .load(imgUrl)
                            .into(viewHolder.imageView)
                    } else {
                        viewHolder.imageView.visibility = View.GONE
                    }
                }
                else {
                    viewHolder.imageView.visibility = View.GONE
                }
            }

            // The tick reflects only isDefault, even when realDefaultCardInstrumentId chooses a
            // different card for the remove rule.
            if (card.isDefault) {
                viewHolder.imageViewTick.setImageResource(R.drawable.round_tick_checked)
            } else {
                viewHolder.imageViewTick.setImageResource(R.drawable.round_tick_uncheck)
            }

            // Credit cards always show remove; a gift card hides it when it is default, or, when
            // an id was given, when its paymentInstrumentId equals that id.
            if (realDefaultCardInstrumentId == null) {
                if (isGiftCard && card.isDefault)
                    viewHolder.textViewRemove.visibility = View.GONE
                else
                    viewHolder.textViewRemove.visibility = View.VISIBLE
            } else {
                if (isGiftCard && card.paymentInstrumentId == realDefaultCardInstrumentId)
                    viewHolder.textViewRemove.visibility = View.GONE
                else
                    viewHolder.textViewRemove.visibility = View.VISIBLE
            }

            // | ITEM CLICK IMPLEMENTATION |
            viewHolder.layout.setOnClickListener { cardActionsListener.selectCard(card) }
            // Listeners are reassigned on each bind, so the lambdas capture the card now at this
            // position and not the one the holder showed before.
            viewHolder.textViewEdit.setOnClickListener { cardActionsListener.editCreditCard(card, true) }
            viewHolder.textViewView.setOnClickListener { cardActionsListener.viewCard(card) }
            viewHolder.textViewRemove.setOnClickListener { cardActionsListener.deleteCreditCard(card) }
        }
    }

    // Return the size dataSet (invoked by the layout manager)
    override fun getItemCount() = dataSet.size + 1


    /**
     * notifyDataSetChanged rebinds every row, although only the trailing add-new row reads
     * hideAddNew.
     */
    fun changeAddNewVisibility(isHide: Boolean) {
        hideAddNew = isHide
        notifyDataSetChanged()
    }
}
