/*
 * Shows a bottom sheet for editing a saved payment instrument's nickname and default flag, or for
 * handing off its removal to RemoveCardBottomSheet. The card arrives as a Parcelable argument that
 * onCreate reads, and onViewCreated then fills the views and wires both buttons. Save copies the
 * view values into one shared CreditCard and sends it through AddCardService. If the service is
 * not yet bound, the sheet binds it first and the connection callback sends the card instead. The
 * add-card listener hides the progress dialog and dismisses the sheet, and onDestroy unbinds the
 * service if this sheet bound it.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.MangeGiftCardBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.payment.AddCardListener
import com.ce.sdk.services.payment.AddCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.payment.CreditCard
import com.dravivia.sdk.data.jackson.scantopay.PaymentInstrument
import com.dravivia.sdk.exceptions.DraviviaException

class ManageGiftCardBottomSheet : BottomSheetDialogFragment(), RefreshScanToPayListener {

    companion object {
        const val TAG = "ManageGiftCardBottomSheet"

        @JvmStatic
        fun newInstance(cardDetails: PaymentInstrument): ManageGiftCardBottomSheet {
            val fragment = ManageGiftCardBottomSheet()
            val args = Bundle()
            args.putParcelable("card_details", cardDetails)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * A single instance is reused across save clicks, because onServiceConnected sends whatever
     * this object holds when the bind completes.
     */
    private val creditCard: CreditCard by lazy { CreditCard() }
    /**
     * Set by the caller; when null, a successful save or a removal refresh reaches no one.
     */
    var refreshScanToPayListener: RefreshScanToPayListener? = null
    private val customProgress: CustomProgressDialog by lazy { CustomProgressDialog() }

    private lateinit var viewBinding: MangeGiftCardBottomSheetLayoutBinding
    private lateinit var card: PaymentInstrument

    override fun onStart() {
        super.onStart()
        // The fragment's root view sits inside the bottom sheet container, so its parent is what
        // BottomSheetBehavior controls; expanding it shows the whole sheet instead of the peek
        // height.
        val bottomSheet = requireView().parent as View
        val dialog = BottomSheetBehavior.from(bottomSheet)
        dialog.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // The card is set only when arguments exist, so the fragment must be created through
        // newInstance before initialization reads it.
        arguments?.let {
            val item: Parcelable? = it.getParcelable("card_details")
            card = item as PaymentInstrument
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = MangeGiftCardBottomSheetLayoutBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The call order matters: initialization reads card and the views before the click handlers
     * can fire.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initialization()
        onClickDeleteCard()
        onClickSaveCard()
    }

    private fun initialization() {

        //Text View
        CommonUtils.setTextViewStyle(context, viewBinding.tipTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(requireContext(), viewBinding.saveCardButton, TextViewUtils.TextViewTypes.BUTTON)
        CommonUtils.setTextViewStyle(context, viewBinding.makePrimaryCheckboxText, TextViewUtils.TextViewTypes.LABELS)

        //Edit Text
        CommonUtils.setTextViewStyle(context, viewBinding.nickNameEditText, TextViewUtils.TextViewTypes.EDIT_TEXT)

        viewBinding.nickNameEditText.setText(card.nickname)
        viewBinding.termsAndCondition.isChecked = card.isDefault

        // A default card cannot be removed or made primary again, so isDefault true hides all
        // three controls, and false shows them.
        if (card.isDefault) {
            viewBinding.removeCardTextView.visibility = View.GONE
            viewBinding.deleteCardImageView.visibility = View.GONE
            viewBinding.makePrimaryCardSection.visibility = View.GONE
        } else {
            viewBinding.removeCardTextView.visibility = View.VISIBLE
            viewBinding.deleteCardImageView.visibility = View.VISIBLE
            viewBinding.makePrimaryCardSection.visibility = View.VISIBLE
        }
    }

    private fun onClickDeleteCard() {
        viewBinding.removeCardTextView.setOnClickListener {
            // paymentInstrumentId must be non-null here or the !! throws; registering this sheet
            // as the listener routes the removal sheet's refresh through refreshTheList.
            RemoveCardBottomSheet.newInstance(card.paymentInstrumentId!!).apply {
                this.show(this@ManageGiftCardBottomSheet.requireActivity().supportFragmentManager, "RemoveCardBottomSheet")
                this.refreshScanToPayListener = this@ManageGiftCardBottomSheet
            }
            // This sheet closes right away, while the removal sheet keeps its reference for the
            // refresh callback.
            dismiss()
        }
    }

    private fun onClickSaveCard() {
        viewBinding.saveCardButton.setOnClickListener {
            // The values are copied fresh from the current views on each click, so edits made
            // after an earlier tap are picked up.
            creditCard.paymentInstrumentId = card.paymentInstrumentId
            creditCard.setIsDefault(viewBinding.termsAndCondition.isChecked)
            creditCard.nickname = viewBinding.nickNameEditText.text.toString()
            // With a bound service the card is sent at once; otherwise it is sent from
            // onServiceConnected after binding, and the progress dialog is shown on both paths.
            addCardService?.run {

                this.addCard(creditCard, null)
            } ?: run {
                val intent = Intent(requireActivity(), AddCardService::class.java)
                requireActivity().bindService(intent, addCardServiceConnection, Context.BIND_AUTO_CREATE)
                // Set when the bind is requested, so onDestroy unbinds even if the connection has
                // not arrived yet.
                isAddCardServiceBound = true
            }
            customProgress.showProgress(requireActivity(), getString(R.string.prog_title_edit_card))
        }
    }

    override fun refreshTheList(preserveIndex: Boolean) {
        // preserveIndex is not forwarded; the outer listener is called without an argument.
        refreshScanToPayListener?.refreshTheList()
    }

    private var addCardService: AddCardService? = null
    private var isAddCardServiceBound = false

    override fun onDestroy() {
        // The flag guards unbindService so a sheet that never bound does not unbind.
        if (isAddCardServiceBound) {
            activity?.unbindService(addCardServiceConnection)
            isAddCardServiceBound = false
            addCardService = null
        }
        super.onDestroy()
    }

    private val addCardServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // This assumes the binder is a LocalBinder wrapping an AddCardService; any other
            // binder would throw ClassCastException.
            addCardService = (service as LocalBinder<*>).service as AddCardService
            addCardService?.apply {
                // The listener is registered before addCard so the result of this first request is
                // delivered here.
                this.setAddCardListener(addCardListener)
                this.addCard(creditCard, null)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is cleared; isAddCardServiceBound stays true, so onDestroy still
            // unbinds.
            addCardService = null
        }
    }

    private val addCardListener = object : AddCardListener {
        override fun onAddCardSuccess(success: Boolean?) {
            customProgress.hideProgress()
            dismiss()
            // Passes true so the outer list keeps its position after the edited card refreshes.
            refreshScanToPayListener?.refreshTheList(true)
        }

        override fun onAddCardError(error: DraviviaException?) {
            customProgress.hideProgress()
            dismiss()
            // The sheet is dismissed before the generic error alert is shown through the parent
            // fragment manager.
            CommonUtils.displayAlertDialog(parentFragmentManager, null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,null)
        }
    }

}
