/*
 * A bottom sheet with wheels for month and day of month, preset to selectedDate, that reports
 * either the chosen date or an opt-out to OnDatePickerEventListener. The picker's change callback
 * keeps selectedDate current, and Done passes that value to the listener after dismissing the
 * sheet. The opt-out button is hidden when a date is required.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetSelectDobBinding
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Date

class SelectDateOfBirthBottomSheet(
  private var selectedDate: Date = Date(),
  private val isDateOfBirthRequired: Boolean = false,
  private val listener: OnDatePickerEventListener? = null
) : BottomSheetDialogFragment() {
  private lateinit var viewBinding: BottomSheetSelectDobBinding


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(STYLE_NORMAL, R.style.DialogStyle)
    // Rebuilt by the fragment manager (after a rotation) the sheet has no listener, so it closes.
    if (listener == null) {
      dismiss()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    viewBinding = BottomSheetSelectDobBinding.inflate(layoutInflater)
    val picker = SingleDateAndTimePicker(activity)
    picker.setDisplayMinutes(false)
    picker.setDisplayHours(false)
    picker.setDisplayDays(false)
    picker.setDisplayMonths(true)
    picker.setDisplayYears(false)
    picker.setDisplayDaysOfMonth(true)
    picker.setCurved(true)
    picker.setDefaultDate(selectedDate)
    // If the wheels never change, Done reports the date given to the constructor, which defaults
    // to the current time.
    picker.addOnDateChangedListener { _, date -> selectedDate = date }
    viewBinding.pickerLayout.addView(picker)
    if (isDateOfBirthRequired) {
      viewBinding.notSayButton.visibility = View.GONE
    } else {
      viewBinding.notSayButton.setOnClickListener {
        listener?.onNotSay()
        dismiss()
      }
    }
    viewBinding.doneButton.setOnClickListener {
      dismiss()
      // The listener still gets the date after dismiss(), since the value is held in selectedDate
      // rather than read from the view.
      listener?.onDone(selectedDate)
    }

    return viewBinding.root
  }


  /**
   * onNotSay follows a tap on the opt-out button; onDone receives the last picked date.
   */
  interface OnDatePickerEventListener {
    fun onNotSay()
    fun onDone(date: Date)
  }

}
