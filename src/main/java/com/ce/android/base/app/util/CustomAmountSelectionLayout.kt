/*
 * A LinearLayout widget that offers up to four preset amounts and a custom-amount field, keeps one
 * selection at a time, and reports the chosen amount as a string to a listener. The constructors
 * inflate the layout and attach handlers, but setData must run before any click or selection,
 * since it supplies the activity, list and listener those paths read. selectedPosition is the
 * shared state: 1 to 4 picks list[selectedPosition-1], and 0 means the custom field's text. Preset
 * clicks, the default pick and the custom field's Done action all end in selectionDone, which
 * fills editTextAmount and calls the listener.
 */
package com.ce.android.base.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ce.android.base.app.R
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.LABELS
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.TITLE

import java.text.NumberFormat

class CustomAmountSelectionLayout : LinearLayout, View.OnClickListener {

    /**
     * Assigned only in setData, before setupUI runs, so the default selection made there can
     * already report to it.
     */
    private lateinit var listener : CustomAmountSelectionListener
    private lateinit var textViewName: TextView
    private lateinit var titleLayout: LinearLayout
    // Amount Options
    private var numberFormatter : NumberFormat? = null
    private lateinit var name : String
    private lateinit var list : List<String>
    private lateinit var amountLayout1 : ConstraintLayout
    private lateinit var amountLayout2 : ConstraintLayout
    private lateinit var amountLayout3 : ConstraintLayout
    private lateinit var amountLayout4 : ConstraintLayout
    private lateinit var textView1 : TextView
    private lateinit var textView2 : TextView
    private lateinit var textView3 : TextView
    private lateinit var textView4 : TextView
    private lateinit var textViewCustom : TextView
    private lateinit var editTextAmount : EditText
    private lateinit var editTextCustom : EditText
    /**
     * 0 means the custom field is the source of the amount; 1 to 4 map to textView1 to textView4.
     */
    private var selectedPosition : Int = 0
    private var customTipLabelString: String = ""
    /**
     * 0 means no preset is highlighted when setData runs.
     */
    private var defaultTipPosition: Int = 1
    private var hideTitles = false
    private lateinit var activity: FragmentActivity

    companion object {
        /**
         * Action of the local broadcast sent when Done is pressed in the custom field.
         */
        const val DONE_BUTTON_CLICK = "on_done_button_click"
    }

    constructor(context: Context) : super(context) {
        initializeCustomCheckoutLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeCustomCheckoutLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeCustomCheckoutLayout(context)
    }

    /**
     * Collapses the custom editor back to its label before marking the tapped preset; an unmatched
     * id keeps the previous selectedPosition.
     */
    override fun onClick(view: View) {
        CommonUtils.hideSoftKeyboard(activity)
        textViewCustom.visibility = View.VISIBLE
        editTextCustom.visibility = View.GONE
        when (view.id) {
            R.id.text_view_layout_custom_amount_selection_1 -> selectedPosition = 1
            R.id.text_view_layout_custom_amount_selection_2 -> selectedPosition = 2
            R.id.text_view_layout_custom_amount_selection_3 -> selectedPosition = 3
            R.id.text_view_layout_custom_amount_selection_4 -> selectedPosition = 4
        }

        setSelection()
    }

    private fun initializeCustomCheckoutLayout(context: Context){
        // Inflating with this as root attaches the layout's views directly to this LinearLayout,
        // so findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_amount_selection, this)
        titleLayout = findViewById(R.id.title_layout)
        textViewName = findViewById(R.id.text_view_layout_custom_amount_selection_name)
        amountLayout1 = findViewById(R.id.amount_layout_1)
        amountLayout2 = findViewById(R.id.amount_layout_2)
        amountLayout3 = findViewById(R.id.amount_layout_3)
        amountLayout4 = findViewById(R.id.amount_layout_4)
        textView1 = findViewById(R.id.text_view_layout_custom_amount_selection_1)
        textView2 = findViewById(R.id.text_view_layout_custom_amount_selection_2)
        textView3 = findViewById(R.id.text_view_layout_custom_amount_selection_3)
        textView4 = findViewById(R.id.text_view_layout_custom_amount_selection_4)
        textViewCustom = findViewById(R.id.text_view_layout_custom_amount_selection_custom)
        editTextAmount = findViewById(R.id.edit_text_layout_custom_amount_selection_amount)
        editTextCustom = findViewById(R.id.edit_text_layout_custom_amount_selection_custom)
        CommonUtils.setTextViewStyle(context, textViewName, TITLE)
        CommonUtils.setTextViewStyle(context,textView1, LABELS)
        CommonUtils.setTextViewStyle(context,textView2, LABELS)
        CommonUtils.setTextViewStyle(context,textView3, LABELS)
        CommonUtils.setTextViewStyle(context,textView4, LABELS)
        CommonUtils.setTextViewStyle(context,textViewCustom, LABELS)
        CommonUtils.setTextViewStyle(context,editTextAmount, TITLE)
        CommonUtils.setTextViewStyle(context,editTextCustom, LABELS)
        // All four preset rows start hidden; setupUI shows one row per list entry.
        amountLayout1.visibility = View.GONE
        amountLayout2.visibility = View.GONE
        amountLayout3.visibility = View.GONE
        amountLayout4.visibility = View.GONE
        textView1.setOnClickListener(this)
        textView2.setOnClickListener(this)
        textView3.setOnClickListener(this)
        textView4.setOnClickListener(this)
        // Both fields format their input with the same "$,##0.00" pattern and ignore the watcher's
        // callback.
        editTextAmount.addTextChangedListener(NumberTextWatcher(editTextAmount, "$,##0.00", NumberTextWatcher.NumberTextWatcherListener { }))
        editTextCustom.addTextChangedListener(NumberTextWatcher(editTextCustom, "$,##0.00", NumberTextWatcher.NumberTextWatcherListener { }))


        // On Done, selectionDone reads the custom text while selectedPosition is still 0 from the
        // label tap, then the broadcast goes out. Returning true consumes the action, and false
        // leaves every other action to the default handling.
        editTextCustom.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {

                hideKeyboard(this)
                editTextCustom.clearFocus()
                selectionDone()

                // 1. Create an intent with an action string
                // A string that will be used to filter the intent later
                val actionString = DONE_BUTTON_CLICK
                val intent = Intent(actionString)
                // 2. Send the broadcast
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                // With hideTitles set, the custom field keeps its unselected look even after Done.
                if(!hideTitles)
                    showCustomTipSelectedUI()

                return@setOnEditorActionListener true
            }
            false
        }

        // Switching to custom entry unhighlights the presets and resets the text to the hint
        // resource, but nothing is reported until Done.
        textViewCustom.setOnClickListener {
            textViewCustom.visibility = View.GONE
            editTextCustom.visibility = View.VISIBLE
            selectedPosition = 0
            editTextCustom.setText(R.string.order_cart_tip_hint_text)
            editTextCustom.requestFocus()
            clearSelection()
            showKeyboard(this, editTextCustom)
        }
        clearSelection()
    }

    // Interface
    fun setData(activity: FragmentActivity, name : String, customTipLabelString: String, list: List<String>, hideTitles: Boolean, @IntRange(from = 0, to = 4) defaultTipPosition: Int, formatter : NumberFormat?, listener : CustomAmountSelectionListener) {
        this.activity = activity
        this.name = name
        this.customTipLabelString = customTipLabelString
        this.list = list
        this.listener = listener
        this.hideTitles = hideTitles
        numberFormatter = formatter

        this.defaultTipPosition = defaultTipPosition

        setupUI()
    }

    private fun setupUI(){
        textViewName.text = name
        textViewCustom.text = customTipLabelString
        // For example, list ["1","2.5"] with a null formatter shows "$1" and "$2.5" and reveals
        // only rows 1 and 2; entries past index 3 match no branch.
        for ((position, value) in list.withIndex()){
            when(position){
                0 -> {
                    amountLayout1.visibility = View.VISIBLE
                    textView1.text = numberFormatter?.format(value.toDouble()) ?: "$$value"
                }
                1 -> {
                    amountLayout2.visibility = View.VISIBLE
                    textView2.text = numberFormatter?.format(value.toDouble()) ?: "$$value"
                }
                2 -> {
                    amountLayout3.visibility = View.VISIBLE
                    textView3.text = numberFormatter?.format(value.toDouble()) ?: "$$value"
                }
                3 -> {
                    amountLayout4.visibility = View.VISIBLE
                    textView4.text = numberFormatter?.format(value.toDouble()) ?: "$$value"
                }
            }
        }

        if(hideTitles) {
            titleLayout.visibility = View.GONE
        }

        // The default must not exceed list.size, since setSelection ends in selectionDone, which
        // indexes list[selectedPosition-1].
        if(defaultTipPosition != 0) {
            selectedPosition = defaultTipPosition
            setSelection()
        }
    }

    /**
     * Resets all four presets and the custom field to the unselected typeface, colour and
     * background.
     */
    private fun clearSelection(){
        textView1.setTypeface(null, Typeface.NORMAL)
        textView2.setTypeface(null, Typeface.NORMAL)
        textView3.setTypeface(null, Typeface.NORMAL)
        textView4.setTypeface(null, Typeface.NORMAL)

        textView1.setTextColor(ContextCompat.getColor(context, R.color.cart_tip_unselected_text_color))
        textView2.setTextColor(ContextCompat.getColor(context, R.color.cart_tip_unselected_text_color))
        textView3.setTextColor(ContextCompat.getColor(context, R.color.cart_tip_unselected_text_color))
        textView4.setTextColor(ContextCompat.getColor(context, R.color.cart_tip_unselected_text_color))

        textView1.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView2.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView3.setBackgroundResource(R.drawable.cart_tip_rounded_background)
        textView4.setBackgroundResource(R.drawable.cart_tip_rounded_background)

        editTextCustom.setTypeface(null, Typeface.NORMAL)

        editTextCustom.setTextColor(resources.getColor(R.color.cart_tip_unselected_text_color))
        editTextCustom.setBackgroundResource(R.drawable.custom_single_line_edit_text)
    }

    /**
     * Clearing first means only one button is ever highlighted; position 0 highlights none but
     * still reports the custom value.
     */
    private fun setSelection(){
        clearSelection()
        when(selectedPosition){
            1 ->{
                textView1.setTypeface(null, Typeface.BOLD)
                textView1.setTextColor(ContextCompat.getColor(context,R.color.cart_tip_selected_text_color))
                textView1.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            2 ->{
                textView2.setTypeface(null, Typeface.BOLD)
                textView2.setTextColor(ContextCompat.getColor(context,R.color.cart_tip_selected_text_color))
                textView2.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            3 ->{
                textView3.setTypeface(null, Typeface.BOLD)
                textView3.setTextColor(ContextCompat.getColor(context,R.color.cart_tip_selected_text_color))
                textView3.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
            4 ->{
                textView4.setTypeface(null, Typeface.BOLD)
                textView4.setTextColor(ContextCompat.getColor(context,R.color.cart_tip_selected_text_color))
                textView4.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
            }
        }
        selectionDone()

    }

    private fun selectionDone(){
        // For example, selectedPosition 2 with list ["1","2","3"] gives "2"; custom text
        // "$1,234.50" gives "1234.50", and empty text gives "0".
        val value = if(selectedPosition > 0){
            list[selectedPosition-1]
        }else{
            editTextCustom.text.toString().replace("$","").replace(",","").ifEmpty { "0" }
        }
        // The amount field shows the value through a "#0.00" formatter from CommonUtils, while the
        // listener receives the unformatted string.
        editTextAmount.setText(CommonUtils.getLocale("#0.00").format(value.toDouble()))
        listener.selectedAmount(value)
    }
    /**
     * Receives the selected amount as a plain numeric string without "$" or grouping commas.
     */
    interface CustomAmountSelectionListener {
        fun selectedAmount(amount: String)
    }

    /**
     * Flags 0 request the soft keyboard with no extra options.
     */
    private fun showKeyboard(view: View, editText: EditText) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    /**
     * Uses the given view's window token; callers pass this layout.
     */
    private fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Always selects the first preset, whatever defaultTipPosition was, and reports it; activity
     * must already be set by setData.
     */
    fun selectDefaultTip() {
        CommonUtils.hideSoftKeyboard(activity)
        textViewCustom.visibility = View.VISIBLE
        editTextCustom.visibility = View.GONE
        selectedPosition = 1
        setSelection()
    }

    /**
     * Gives the custom field the same bold text, selected colour and background that setSelection
     * gives a preset.
     */
    private fun showCustomTipSelectedUI() {
        editTextCustom.setTypeface(null, Typeface.BOLD)
        editTextCustom.setTextColor(resources.getColor(R.color.cart_tip_selected_text_color))
        editTextCustom.setBackgroundResource(R.drawable.cart_tip_selected_rounded_corners)
    }
}
