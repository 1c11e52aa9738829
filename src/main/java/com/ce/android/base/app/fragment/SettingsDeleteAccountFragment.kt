/*
 * Settings screen for deleting an account: it styles its texts, underlines the delete link and, on
 * tap, opens a DeleteAccountBottomSheet. It registers itself as that sheet's
 * LoadingAnimationListener, so the sheet drives this fragment's progress dialog through
 * startAnimation and stopAnimation. Those callbacks map onto the progress dialog helpers from
 * BaseFragment.
 */
package com.ce.android.base.app.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ce.android.base.app.databinding.FragmentSettingsDeleteAccountBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils

class SettingsDeleteAccountFragment : BaseFragment(), DeleteAccountBottomSheet.LoadingAnimationListener {

    private lateinit var viewBinding: FragmentSettingsDeleteAccountBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentSettingsDeleteAccountBinding.inflate(inflater, container, false)
        initialization()
        onClickDeleteAccount()
        return viewBinding.root
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(context, viewBinding.accountDeleteTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(context, viewBinding.accountDeleteInfo1TextView, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE)
        CommonUtils.setTextViewStyle(context, viewBinding.accountDeleteInfo2TextView, TextViewUtils.TextViewTypes.SETTINGS_PAYMENT_TITLE)
        // OR-ing the flag adds the underline while keeping whatever paint flags the layout already
        // set, such as anti-aliasing.
        viewBinding.deleteAccountTextView.paintFlags = viewBinding.deleteAccountTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        CommonUtils.setTextViewStyle(requireContext(), viewBinding.deleteAccountTextView, TextViewUtils.TextViewTypes.BUTTON)
    }

    private fun onClickDeleteAccount() {
        viewBinding.deleteAccountTextView.setOnClickListener {
            // A new sheet is created on each tap, and each one gets this fragment as its loading
            // listener right after show is requested on the activity's fragment manager.
            DeleteAccountBottomSheet().apply {
                show(this@SettingsDeleteAccountFragment.requireActivity().supportFragmentManager, "delete_account_fragment")
                setLoadingAnimationListener(this@SettingsDeleteAccountFragment)
            }
        }
    }

    /**
     * Passing null calls showCustomProgressDialog with no argument of its own.
     */
    private fun showProgressDialog() {
        showCustomProgressDialog(null)
    }

    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    /**
     * Called by the delete-account sheet while its work is running; it shows the progress dialog
     * over this screen.
     */
    override fun startAnimation() {
        showProgressDialog()
    }

    /**
     * Counterpart of startAnimation; it closes the progress dialog that startAnimation opened.
     */
    override fun stopAnimation() {
        stopProgressDialog()
    }
}
