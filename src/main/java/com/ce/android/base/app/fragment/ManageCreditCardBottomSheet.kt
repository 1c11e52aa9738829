/*
 * Shows one saved payment card in a bottom sheet that opens fully expanded and offers to remove
 * it. newInstance packs the card into the arguments under "card_details", onCreate reads it back
 * into card, and once the binding is inflated, initialization and onClickDeleteCard both read that
 * field. The holder, number, expiry and CCV fields are filled and locked, while zip code and
 * nickname are filled but left editable.
 */
package com.ce.android.base.app.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.MangeCardBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.disableEdit
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument

class ManageCreditCardBottomSheet : BottomSheetDialogFragment() {
    private lateinit var viewBinding: MangeCardBottomSheetLayoutBinding
    /**
     * Set only when arguments exist; without them it stays uninitialized and the first read in
     * initialization throws.
     */
    private lateinit var card: PaymentInstrument

    override fun onStart() {
        super.onStart()
        // The bottom sheet behavior belongs to the container around this fragment's root view, so
        // it is looked up on the parent, which only exists once the view is attached.
        val parentView = requireView().parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parentView)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // A bundle that lacks "card_details" fails here with a null pointer exception instead of
        // later.
        arguments?.let { card = it.getParcelable("card_details")!! }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = MangeCardBottomSheetLayoutBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        initialization()
        onClickDeleteCard()
    }

    @SuppressLint("SetTextI18n")
    private fun initialization() {
        // Set TextView style
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.tipTitleTextView,
            TextViewUtils.TextViewTypes.TITLE
        )

        CommonUtils.setTextViewStyle(
            requireContext(),
            viewBinding.saveCardtButton,
            TextViewUtils.TextViewTypes.BUTTON
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.cardHolderEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.cardNumberEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )


        CommonUtils.setTextViewStyle(
            context,
            viewBinding.cardExpirationDateEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.cardCcvEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        CommonUtils.setTextViewStyle(
            context,
            viewBinding.zipCodeEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )


        CommonUtils.setTextViewStyle(
            context,
            viewBinding.cardNickNameEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        // Styling must come first so the filled values appear in the styled fields.
        viewBinding.cardHolderEditText.setText(card.cardHolderName)
        disableEdit(viewBinding.cardHolderEditText)
        // Only the last four digits are available to show, not the full number.
        viewBinding.cardNumberEditText.setText(card.lastFour)
        disableEdit(viewBinding.cardNumberEditText)
        // Joins the two parts with a slash and no padding, so month 4 and year 27 display as
        // "4/27".
        viewBinding.cardExpirationDateEditText.setText("${card.expirationMonth}/${card.expirationYear}")
        disableEdit(viewBinding.cardExpirationDateEditText)
        // The real CCV is never shown; a fixed mask stands in for it.
        viewBinding.cardCcvEditText.setText("***")
        disableEdit(viewBinding.cardCcvEditText)
        viewBinding.zipCodeEditText.setText("")
        viewBinding.cardNickNameEditText.setText(card.nickname)

    }

    private fun onClickDeleteCard() {
        viewBinding.removeCardTextView.setOnClickListener {
            // Shown on the activity's fragment manager rather than this fragment's, so the removal
            // sheet stays up after dismiss() closes this one; a card with no id throws here.
            RemoveCardBottomSheet.newInstance(card.paymentInstrumentId!!).show(
                requireActivity().supportFragmentManager,
                "remove_card_bottom_sheet_fragment"
            )
            dismiss()
        }
    }

    companion object {
        /**
         * Callers should use this rather than the constructor, because onCreate requires the
         * "card_details" argument.
         */
        @JvmStatic
        fun newInstance(cardDetails: PaymentInstrument) =
            ManageCreditCardBottomSheet().apply {
                arguments = Bundle().apply {
                    putParcelable("card_details", cardDetails)
                }
            }
    }
}
