/*
 * Bottom sheet for viewing or editing an OrderItem's special instructions. Call setData before the
 * view is created, because onCreateView reads orderItem and listener to fill the text and to
 * decide whether editing is allowed. On Done, the typed text is written into
 * orderItem.itemInstructions in place, the listener gets the same object and the sheet closes.
 * onStart forces the sheet fully open, and dismissal hides the soft keyboard.
 */
package com.ce.android.base.app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.AppConfigs
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.order.OrderItem

class SpecialInstructionsFragment : BottomSheetDialogFragment() {
    private var listener: SpecialInstructionsDoneListener? = null
    private var orderItem: OrderItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is reached through the dialog, which can be null, so the safe calls skip
        // setting the animation when it is absent.
        dialog?.window?.attributes?.windowAnimations = R.style.bottomDialogAnimation
    }

    override fun onStart() {
        super.onStart()
        // The sheet's parent view is the bottom-sheet container, and setting STATE_EXPANDED shows
        // the full content instead of the collapsed peek height.
        val sheetBehavior =
            BottomSheetBehavior.from(requireView().parent as View)
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With this two-argument overload, the layout is attached to container when container is
        // non-null, and the returned view is then that root.
        val view = inflater.inflate(R.layout.instructions_edit_dialog_layout, container)
        val titleView = view.findViewById<TextView>(R.id.title_view)
        val editText = view.findViewById<EditText>(R.id.special_instructions_edittext)

        // A cap is applied only for positive values: 140 limits input to 140 characters, while 0
        // or a negative value leaves the length unlimited.
        AppConfigs.customizationChars().takeIf { it > 0 }?.let { customizationMaxChars ->
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(customizationMaxChars))
        }
        val underNeathtextView = view.findViewById<TextView>(R.id.special_instructions_underneath_text)
        CommonUtils.setTextViewStyle(requireContext(), underNeathtextView, TextViewUtils.TextViewTypes.LONG_DESCRIPTION)

        // The brand setting decides whether the explanatory note below the field is shown or
        // removed from the layout.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isSpecialInstructionNoteShow) {
            underNeathtextView.visibility = View.VISIBLE
        } else {
            underNeathtextView.visibility = View.GONE
        }
        val specialInstructionsNoteText =
            view.findViewById<TextView>(R.id.special_instructions_note_text)

        CommonUtils.setTextViewStyle(requireContext(), specialInstructionsNoteText, TextViewUtils.TextViewTypes.SHORT_DESCRIPTION)

        // There is no else branch, so without the brand option the note keeps the visibility set
        // in the layout.
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.showAdditionalNoteInSpecialInstructions()) {
            specialInstructionsNoteText.visibility = View.VISIBLE
        }
        // Prefer the item's own instructions, falling back to the general instructions
        if (orderItem?.itemInstructions.isNullOrEmpty()) {
            // Example: itemInstructions empty and instructions "No onions" shows "No onions". If
            // both are empty, the empty itemInstructions value is set, which leaves the field
            // blank.
            if (orderItem?.instructions.isNullOrEmpty()) {
                editText.setText(orderItem?.itemInstructions)
            } else {
                editText.setText(orderItem?.instructions)
            }
        } else {
            editText.setText(orderItem?.itemInstructions)
        }
        editText.hint =
            CommonUtils.getEditTextCaseTypeFormattedHint(resources.getString(R.string.special_instructions_edit_text_hint))
        val doneButton: TextView = view.findViewById(R.id.done_button)
        // Without a listener the sheet is read-only: the field cannot take focus and the pencil
        // icon is hidden.
        if (listener == null) {
            editText.isFocusable = false
            view.findViewById<View>(R.id.pencil_image).visibility = View.GONE
        } else {
            editText.isFocusable = true
            // This places the cursor after any prefilled text, so typing appends instead of
            // starting at the front.
            editText.setSelection(editText.text.length)
            view.findViewById<View>(R.id.pencil_image).visibility = View.VISIBLE
        }
        doneButton.setOnClickListener {
            // This overwrites itemInstructions even when the field was prefilled from
            // instructions. If orderItem is null nothing is stored, but the listener is still
            // called with null.
            orderItem?.itemInstructions = editText.text.toString()
            listener?.onDoneSpecialInstructions(orderItem)
            dismiss()
        }
        CommonUtils.setTextViewStyle(requireContext(), titleView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(requireContext(), editText, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireContext(), doneButton, TextViewUtils.TextViewTypes.BUTTON)

        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The keyboard is hidden after dismissal, because the edit field may have had focus.
        CommonUtils.hideSoftKeyboard(activity)
    }

    /**
     * The values are kept in plain fields and are read in onCreateView, so this must be called
     * before the sheet is shown.
     */
    fun setData(orderItem: OrderItem?, listener: SpecialInstructionsDoneListener?) {
        this.orderItem = orderItem
        this.listener = listener
    }

    interface SpecialInstructionsDoneListener {
        fun onDoneSpecialInstructions(orderItem: OrderItem?)
    }

    companion object {
        /**
         * JvmField exposes TAG as a static field for Java callers; its value is the fully
         * qualified class name.
         */
        @JvmField
        val TAG: String = SpecialInstructionsFragment::class.java.name
    }
}
