/*
 * Lets the user type a check-in code or switch to a scanning screen. The flags it receives in its
 * arguments are passed on to whichever fragment it opens next. Navigation goes through
 * replaceFragment on the host activity, which may be a MainActivity or a FragmentHostActivity,
 * each taking different parameters. A typed code opens the check-in results page with the code and
 * both flags. The scan button opens CheckInFragment with only the checkout flag.
 */
package com.ce.android.base.app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ce.android.base.app.R
import com.ce.android.base.app.activity.FragmentHostActivity
import com.ce.android.base.app.activity.MainActivity
import com.ce.android.base.app.databinding.FragmentCheckInCodeCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.BUTTON
import com.ce.android.base.app.util.TextViewUtils.TextViewTypes.EDIT_TEXT

class CheckInCodeFragment : Fragment() {
    private lateinit var viewBinding: FragmentCheckInCodeCardBinding
    /**
     * Defaults to true and is replaced only when the arguments contain the key.
     */
    private var isRequestedToLoadHomeFragment = true
    private var isComingFromCheckoutPage: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootLayout: View

        viewBinding = FragmentCheckInCodeCardBinding.inflate(layoutInflater)
        rootLayout = viewBinding.root

        val checkInMainLayout = viewBinding.checkInMainLayout
        // Clears any padding the layout gives the main container.
        checkInMainLayout.setPadding(0, 0, 0, 0)
        val checkinCodeEdittext = viewBinding.checkinCodeEdittext
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,checkinCodeEdittext,EDIT_TEXT)
        val doneButton = viewBinding.doneButton
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,doneButton,BUTTON)
        doneButton.setOnClickListener {
            // Only emptiness is checked, so a code made only of spaces is still sent on.
            if (checkinCodeEdittext.text != null && checkinCodeEdittext.text.toString().isNotEmpty()) {
                showCheckInResults(checkinCodeEdittext.text.toString())
                CommonUtils.hideSoftKeyboard(activity)
            } else {
                checkinCodeEdittext.error = getString(R.string.check_in_code_label_error)
            }
        }
        val scanButton = viewBinding.scanButton
        CommonUtils.setTextViewStyle(requireActivity().applicationContext,scanButton,BUTTON)
        scanButton.setOnClickListener {
            CommonUtils.hideSoftKeyboard(activity)
            val checkInFragment = CheckInFragment()
            val bundle = Bundle()
            // Only the checkout flag goes to the scan screen; request_to_load_home_fragment is not
            // passed along.
            bundle.putBoolean("is_coming_from_checkout", isComingFromCheckoutPage)
            checkInFragment.arguments = bundle


            // Only these two host activity types are handled; in any other activity the button
            // just hides the keyboard.
            if (activity is MainActivity) {
                (activity as MainActivity?)?.replaceFragment(
                    checkInFragment,
                    TAG,
                    resources.getString(R.string.check_in_page_header)
                )
            } else if (activity is FragmentHostActivity) {
                (activity as FragmentHostActivity?)?.replaceFragment(
                    checkInFragment,
                    TAG,
                    resources.getString(R.string.check_in_page_header),
                    true,
                    false
                )
            }
        }
        // Arguments are read after the click listeners are set, which still works because the
        // listeners read the fields only when tapped.
        if ((arguments != null) && arguments!!.containsKey("request_to_load_home_fragment")) {
            isRequestedToLoadHomeFragment = arguments!!
                .getBoolean("request_to_load_home_fragment", false)
        }
        if ((arguments != null) && arguments!!.containsKey("is_coming_from_checkout")) {
            isComingFromCheckoutPage = arguments!!.getBoolean("is_coming_from_checkout", false)
        }
        return rootLayout
    }

    override fun onResume() {
        super.onResume()
        if (activity != null) {
            // FragmentHostActivity sets the title through its own method; other activities fall
            // back to the platform action bar if it has one.
            if (activity is FragmentHostActivity) {
                (activity as FragmentHostActivity?)?.setActionBarTitle(getString(R.string.check_in_code_page_header))
            } else if (requireActivity().actionBar != null) {
                requireActivity().actionBar!!.setTitle(R.string.check_in_code_page_header)
            }
        }
    }

    /**
     * Packs the code and both flags into the arguments of the results fragment and navigates to it
     * through the host activity.
     */
    private fun showCheckInResults(checkInCode: String) {
        // Load the Check-In results page
        val checkInResultsFragment = CheckInResultFragment()
        val bundle = Bundle()
        bundle.putString("checkInCode", checkInCode)
        bundle.putBoolean("request_to_load_home_fragment", isRequestedToLoadHomeFragment)
        bundle.putBoolean("is_coming_from_checkout", isComingFromCheckoutPage)
        checkInResultsFragment.arguments = bundle

        // This fragment's own TAG is passed with the results fragment, and the two host types get
        // different extra boolean arguments.
        if (activity is MainActivity) {
            (activity as MainActivity?)?.replaceFragment(
                checkInResultsFragment,
                TAG,
                resources.getString(R.string.content)
            )
        } else if (activity is FragmentHostActivity) {
            (activity as FragmentHostActivity?)
                ?.replaceFragment(
                    checkInResultsFragment,
                    TAG,
                    resources.getString(R.string.content),
                    false,
                    false
                )
        }
    }

    companion object {
        /**
         * The same tag is used for both navigation paths from this screen.
         */
        private val TAG = "CheckInCodeFragment"
    }


}
