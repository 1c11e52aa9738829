/*
 * Collects a gift card number, plus a security code when the app config's gift card settings
 * enable it, in a bottom sheet. On Done it hands the values and the default-card choice to a
 * GiftCardListener and then closes. The caller must call setData before the view is built, because
 * onCreateView reads the default-card flag and the Done handler needs the listener. The app config
 * is read once in onCreate, and onCreateView and the Done handler both check its gift card
 * settings. The sheet is forced fully open in onStart, and the soft keyboard is hidden when it
 * closes.
 */
package com.ce.android.base.app.fragment

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.AddGiftCardDialogLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.BUTTON
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.EDIT_TEXT
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.LABELS
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse

class AddGiftCardFragmentBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set only through setData; while it is null, tapping Done does nothing at all.
     */
    private var listener: GiftCardListener? = null
    private var appConfig: AppConfigResponse? = null
    private lateinit var viewBinding: AddGiftCardDialogLayoutBinding
    private var isDefaultGiftCard: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
        // Read once when the fragment is created, so config changes made while the sheet is open
        // are not picked up.
        appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Code to show bottom slide animation
        val window = dialog?.window
        val wlp = window?.attributes
        // Changes the dialog window's attributes so the sheet uses the bottom slide animation.
        wlp?.windowAnimations = R.style.bottomDialogAnimation
    }

    override fun onStart() {
        super.onStart()
        // The fragment's root view sits inside the bottom sheet container, so its parent is what
        // BottomSheetBehavior controls; expanding it shows the whole form without dragging.
        val bottomSheet: View? = requireView().parent as View
        val behaviour = BottomSheetBehavior.from(bottomSheet!!)
        behaviour.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = AddGiftCardDialogLayoutBinding.inflate(layoutInflater)
        val chIsDefaultText = viewBinding.chIsDefaultText
        val chIsDefault = viewBinding.chIsDefault
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,chIsDefaultText,LABELS)
        chIsDefaultText.setTypeface(null, Typeface.BOLD);
        // The box starts checked, so when it is hidden (isDefaultGiftCard false) the listener
        // still receives true for isDefault.
        chIsDefault.isChecked = true
        if (isDefaultGiftCard) {
            chIsDefault.visibility = View.VISIBLE
            chIsDefaultText.visibility = View.VISIBLE
        } else {
            chIsDefault.visibility = View.GONE
            chIsDefaultText.visibility = View.GONE
        }
        // The alert prefix and the prompt are joined into one string for the accessibility label.
        viewBinding.accessibilityText.text = getString(R.string.accessibility_show_alert) + (getString(
            R.string.alert_dialog_add_gift_card_number
        ))
        val tvDialogMessage = viewBinding.tvDialogMessage
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,tvDialogMessage,LABELS)
        val etCardNo = viewBinding.etCardNo
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,etCardNo,EDIT_TEXT)
        appConfig?.let {
            it.giftCard?.apply {
                // The code prompt, its label and its input are shown only when the config enables
                // security codes; otherwise they keep the visibility the layout gives them.
                if (this.isSecurityCodeEnabled) {
                    viewBinding.accessibilityTextCode.text = getString(R.string.accessibility_show_alert) + (getString(
                        R.string.alert_dialog_add_gift_card_code
                    ))
                    viewBinding.accessibilityTextCode.visibility = View.VISIBLE
                    val tvDialogCodeMessage = viewBinding.tvDialogCodeMessage
                    CommonUtils.setTextViewStyle(requireActivity().applicationContext,tvDialogCodeMessage,LABELS)
                    tvDialogCodeMessage.visibility = View.VISIBLE
                    CommonUtils.setTextViewStyle(requireActivity().applicationContext,viewBinding.etCardCode,EDIT_TEXT)
                    viewBinding.etCardCode.visibility = View.VISIBLE
                }
            }
        }
        val doneButton = viewBinding.doneButton
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,doneButton,BUTTON)
        doneButton.setOnClickListener {

            if (listener != null) {
                // Spaces are removed before the length check, so "1234 5678" becomes "12345678" (8
                // characters) and passes, while "12 34" becomes "1234" (4 characters) and is
                // rejected.
                val cardNo = etCardNo.text.toString().replace(" ", "")
                if (CommonUtils.isStringEmpty(cardNo) || cardNo.length < 5) {
                    etCardNo.error = getString(R.string.gift_card_no_invalid)
                } else {
                    // If appConfig or its giftCard is null, a valid number still produces no
                    // callback and no dismiss.
                    appConfig?.let {
                        it.giftCard?.apply {
                            if (this.isSecurityCodeEnabled) {
                                val cardSecurityCode = viewBinding.etCardCode.text.toString().replace(" ", "")
                                if (CommonUtils.isStringEmpty(cardSecurityCode)) {
                                    viewBinding.etCardCode.error = getString(R.string.gift_card_code_invalid)
                                } else {
                                    // The listener is called before dismiss, so the values are
                                    // delivered while the sheet is still attached.
                                    listener?.onDoneCardNumber(cardNo, cardSecurityCode, chIsDefault.isChecked)
                                    dismiss()
                                }
                            } else {
                                listener?.onDoneCardNumber(cardNo, null, chIsDefault.isChecked)
                                dismiss()
                            }
                        }
                    }

                }
            }
        }
        return viewBinding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hides the keyboard on every dismissal, whether from Done, a swipe or a tap outside.
        CommonUtils.hideSoftKeyboard(activity)
    }

    companion object {
        val TAG = AddGiftCardFragmentBottomSheet::class.java.name
    }

    fun setData(isDefaultGiftCard: Boolean, listener: GiftCardListener) {
        this.listener = listener
        this.isDefaultGiftCard = isDefaultGiftCard
    }

    /**
     * cardSecurityCode is null exactly when security codes are disabled in the config.
     */
    interface GiftCardListener {
        fun onDoneCardNumber(cardNo: String, cardSecurityCode: String?, isDefault: Boolean)
    }
}
