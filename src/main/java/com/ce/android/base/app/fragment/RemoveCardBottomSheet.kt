/*
 * Asks the user to confirm deleting a stored card and runs the delete through DeleteCardService, a
 * bound service. The card id travels from newInstance to onCreate through the fragment arguments.
 * A tap on the delete button shows a progress dialog, then either calls deleteCard on the service
 * if it is already connected, or binds it first and deletes inside onServiceConnected. The outcome
 * reaches deleteCardListener. A true success refreshes the host's list and dismisses the sheet. A
 * false success shows an alert and keeps the sheet open, while an error shows an alert and
 * dismisses it. In each case the progress dialog is hidden. If a binding was made, onDestroy
 * unbinds it.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.RemoveCardBotytomSheetBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.CustomProgressDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.scantopayinterfaces.RefreshScanToPayListener
import com.ce.sdk.services.payment.DeleteCardListener
import com.ce.sdk.services.payment.DeleteCardService
import com.ce.sdk.util.LocalBinder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.exceptions.DraviviaException

class RemoveCardBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "RemoveCardBottomSheet"
        /**
         * Stores the id under the same key that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(cardId: String) =
            RemoveCardBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("card_id", cardId)
                }
            }
    }

    /**
     * Forces the sheet fully open on each start, as the referral sheet does.
     */
    override fun onStart() {
        super.onStart()
        val dialog = requireView().parent as View
        val behavior = BottomSheetBehavior.from(dialog)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Set in onCreate only when arguments exist, so the sheet must be built through newInstance
     * before the delete button is used.
     */
    private lateinit var cardId: String
    private var deleteCardService: DeleteCardService? = null
    /**
     * Holds the result of bindService, so onDestroy unbinds only a connection that was actually
     * made.
     */
    private var isServiceBound = false
    /**
     * Set by the host; called only after a delete that reports true.
     */
    var refreshScanToPayListener: RefreshScanToPayListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        arguments?.let {
            cardId = it.getString("card_id")!!
        }
    }

    override fun onDestroy() {
        // The unbind runs before super.onDestroy, and the service reference is cleared so it is
        // not used after this point.
        if (isServiceBound) {
            activity?.unbindService(deleteCardServiceConnection)
            isServiceBound = false
            deleteCardService = null
        }
        super.onDestroy()
    }

    private lateinit var viewBinding: RemoveCardBotytomSheetBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        viewBinding = RemoveCardBotytomSheetBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    /**
     * The binding is ready here because onCreateView has already assigned it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initialization()
        onClickDeleteButton()
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(context, viewBinding.tipTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(requireContext(), viewBinding.deleteCartButton, TextViewUtils.TextViewTypes.BUTTON)
    }

    private val deleteCardServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The binder is a LocalBinder, so the service object itself comes back.
            deleteCardService = (service as LocalBinder<*>).service as DeleteCardService
            deleteCardService?.let {
                // The listener is registered before deleteCard, so the result of this first call
                // has a receiver.
                it.setDeleteCardListener(deleteCardListener)
                it.deleteCard(cardId)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // With the reference cleared, the next tap binds again.
            deleteCardService = null
        }

    }

    private val deleteCardListener = object : DeleteCardListener {
        override fun onCardDeleteSuccess(isSuccess: Boolean?) {
            // A false result shows an alert but leaves the sheet open, so the user can tap delete
            // again.
            if (isSuccess!!){
                refreshScanToPayListener?.refreshTheList()
                dismiss()
            }else{
                CommonUtils.displayAlertDialog(
                    fragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    getString(R.string.credit_card_delete_error)
                )
            }
            customProgress.hideProgress()
        }

        override fun onCardDeleteError(draviviaException: DraviviaException?) {
            // The server text is shown only when both errorMessage and errorDescription are
            // non-null and non-empty. For example, a message of "X" with an empty description
            // falls through to the generic error.
            if (draviviaException != null && draviviaException.errorMessage != null && draviviaException.errorMessage != "" && draviviaException.errorDescription != null && draviviaException.errorDescription != ""
            ) {
                CommonUtils.displayAlertDialog(
                    parentFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    draviviaException.errorDescription
                )
            } else {
                CommonUtils.displayAlertDialog(
                    parentFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
            }
            customProgress.hideProgress()
            // Unlike a false success, an error always closes the sheet.
            dismiss()
        }

    }

    /**
     * Created on first use. The same instance is shown on each tap and hidden by whichever
     * listener callback arrives.
     */
    private val customProgress: CustomProgressDialog by lazy {
        CustomProgressDialog()
    }

    private fun onClickDeleteButton() {
        viewBinding.deleteCartButton.setOnClickListener {
            // Two paths lead to the same delete: a direct call when connected, or a bind that ends
            // in onServiceConnected calling deleteCard.
            deleteCardService.let {
                if (it != null) {
                    it.deleteCard(cardId)
                } else {
                    // in case binding to the service has not finished yet then binding to it
                    val bindingIntent = Intent(requireActivity(), DeleteCardService::class.java)
                    // BIND_AUTO_CREATE starts the service if needed. The connection is made
                    // asynchronously, so the delete happens later in onServiceConnected, not here.
                    isServiceBound = requireActivity().bindService(
                        bindingIntent,
                        deleteCardServiceConnection,
                        Context.BIND_AUTO_CREATE
                    )
                }
            }
            // Shown on both paths and hidden only in the listener callbacks.
            customProgress.showProgress(requireActivity(), null)
        }

    }

}
