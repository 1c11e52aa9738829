/*
 * Shows a full-width promo code notice as a dialog, with an offer title and an optional listener
 * that must be handed in through setData before the view is built. onCreateView inflates the
 * layout, applies the brand's uppercase setting, styles each text through CommonUtils and wires
 * the buttons. Every button closes the dialog, but only the back-to-order button also calls the
 * listener. onViewCreated sets the window animation, and onResume resizes the window each time the
 * dialog comes back to the front.
 */
package com.ce.android.base.app.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils

class PromoCodeErrorFragment : DialogFragment() {

    /**
     * Held only in fields, so both values must be set through setData before onCreateView reads
     * them; otherwise the title is built from null and no listener is called.
     */
    private var offerTitle: String? = null
    private var listener: onPromoCodeNavigationListener? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog: Dialog? = dialog
        // dialog is null when the fragment is shown as an ordinary embedded fragment, and in that
        // case no animation is set.
        dialog?.let {
            val window = dialog.window
            window?.attributes?.windowAnimations = R.style.dialogAnimation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.promo_code_error_fragment, container, false)
        // Window features have to be requested before the dialog's content view is set, so this
        // runs while the view is still being built.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val closeButton = view.findViewById<ImageView>(R.id.close_button)

        val preIntroText: TextView = view.findViewById(R.id.tv_promo_code_pre_intro)
        val offerTitleText: TextView = view.findViewById(R.id.tv_promo_code_offer_title)
        val promoCodeSaved: TextView = view.findViewById(R.id.tv_promo_code_saved)
        val postIntroText: TextView = view.findViewById(R.id.tv_promo_code_post_intro)

        val viewOfferButton = view.findViewById<Button>(R.id.btn_view_offer)
        val backToOrderButton = view.findViewById<Button>(R.id.btn_back_to_order)

        // isAllCaps only changes how the text is displayed; the stored title and saved text stay
        // as given.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isPromoCodeOfferTitleUpperCase) {
            offerTitleText.isAllCaps = true
            promoCodeSaved.isAllCaps = true
        }

        offerTitleText.text = CommonUtils.getFormattedText(offerTitle)

        // The close and view-offer buttons only dismiss.
        closeButton.setOnClickListener { dismiss() }
        viewOfferButton.setOnClickListener { dismiss() }
        backToOrderButton.setOnClickListener {
            dismiss()
            // The dialog is dismissed first, so the listener runs after it has started closing;
            // with no listener set, this tap only closes it.
            listener?.onPromoCodeNavigationDone()
        }


        // Setting styles to the views

        CommonUtils.setTextViewStyle(
            requireContext(),
            preIntroText,
            TextViewUtils.TextViewTypes.LABELS
        )

        CommonUtils.setTextViewStyle(
            requireContext(),
            offerTitleText,
            TextViewUtils.TextViewTypes.TITLE
        )

        promoCodeSaved.text = CommonUtils.getFormattedText(getString(R.string.promo_code_saved))
        CommonUtils.setTextViewStyle(requireContext(), promoCodeSaved, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(requireContext(), postIntroText, TextViewUtils.TextViewTypes.LABELS)

        // Only the accessibility description of each button is set here, from string resources run
        // through CommonUtils.getFormattedText.
        viewOfferButton.contentDescription = CommonUtils.getFormattedText(getString(R.string.promo_code_view_offer))
        CommonUtils.setTextViewStyle(requireContext(), viewOfferButton, TextViewUtils.TextViewTypes.BUTTON)

        backToOrderButton.contentDescription = CommonUtils.getFormattedText(getString(R.string.promo_code_back))
        CommonUtils.setTextViewStyle(requireContext(), backToOrderButton, TextViewUtils.TextViewTypes.BUTTON)


        return view
    }

    /**
     * Must be called before the dialog is shown, because onCreateView reads offerTitle once and
     * the click handler reads listener when tapped.
     */
    fun setData(offerTitle: String?, listener: onPromoCodeNavigationListener?) {
        this.offerTitle = offerTitle
        this.listener = listener
    }

    override fun onResume() {
        super.onResume()

        // Set the width and height you want
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Set the width and height of the dialog
        dialog?.window!!.attributes = dialog?.window!!.attributes.also {
            it!!.width = width
            it.height = height
        }
    }

    /**
     * Called only after a tap on the back-to-order button.
     */
    interface onPromoCodeNavigationListener {
        fun onPromoCodeNavigationDone()
    }
}
