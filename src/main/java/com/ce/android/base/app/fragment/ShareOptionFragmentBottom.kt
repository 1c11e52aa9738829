/*
 * Bottom sheet that lets the user choose Facebook or Twitter for sharing. Both options share one
 * click listener, which reports the choice to the optional actionListener and then always
 * dismisses the sheet. The companion flag isShowing is set to true after show and reset to false
 * on dismiss or cancel, so other code can check whether a share sheet is open. The flag lives in
 * the companion object, so all instances share it.
 */
package com.ce.android.base.app.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.BottomSheetShareOptionBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The listener arrives through the constructor; when it is null, tapping an option only closes the
 * sheet.
 */
class ShareOptionFragmentBottom(private val actionListener: ShareOptionActionListener? = null) :
    BottomSheetDialogFragment() {

    interface ShareOptionActionListener {
        fun onSocialShareItemClicked(socialShareType: SocialShareType)
    }

    /**
     * Dialog Social Share Type
     */
    enum class SocialShareType {
        /**
         * The two click handlers send only FACEBOOK and TWITTER.
         */
        FACEBOOK, TWITTER, CANCEL
    }

    private lateinit var viewBinding: BottomSheetShareOptionBinding

    /**
     * Click listener.
     */
    private val listener = View.OnClickListener { v ->
        when (v.id) {
            R.id.customSocialShareDialogShareViaFacebook -> {
                actionListener?.onSocialShareItemClicked(SocialShareType.FACEBOOK)

            }
            R.id.customSocialShareDialogShareViaTwitter -> {
                actionListener?.onSocialShareItemClicked(SocialShareType.TWITTER)
            }
        }
        // This runs for every click, whatever the view id, so a tap on an option always closes the
        // sheet after the listener has been told.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding is inflated without a parent, so the root is not attached here and is
        // returned for the dialog to host.
        viewBinding = BottomSheetShareOptionBinding.inflate(layoutInflater)
        return viewBinding.root
    }

    override fun onViewCreated(dialog: View, savedInstanceState: Bundle?) {
        super.onViewCreated(dialog, savedInstanceState)

        val txtTitle = this.viewBinding.customSocialShareDialogTitleTextView
        val txtShareMsg = this.viewBinding.txtShareMsg

        val txtFacebook = this.viewBinding.customSocialShareDialogShareViaFacebook
        val txtTwitter = this.viewBinding.customSocialShareDialogShareViaTwitter

        txtFacebook.setOnClickListener(listener)
        // These content descriptions give screen readers a spoken name for each icon-style option.
        txtFacebook.contentDescription = getString(R.string.accessability_facebook)

        txtTwitter.setOnClickListener(listener)
        txtTwitter.contentDescription = getString(R.string.accessability_twitter)

        val title = getString(R.string.share_option_title)
        txtTitle.text = CommonUtils.getFormattedText(title)

        CommonUtils.setTextViewStyle(context, txtTitle, TextViewUtils.TextViewTypes.BOTTOM_SHEET_SHARE_TEXT_TITLE)
        CommonUtils.setTextViewStyle(context, txtShareMsg, TextViewUtils.TextViewTypes.BOTTOM_SHEET_SHARE_TEXT_MSG)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The flag is cleared before the superclass handles the dismissal, so it reads false even
        // while teardown is still running.
        isShowing = false
        super.onDismiss(dialog)
    }

    override fun onCancel(dialog: DialogInterface) {
        isShowing = false
        super.onCancel(dialog)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The flag is set only after super.show has queued the fragment transaction.
        isShowing = true
    }

    companion object {
        /**
         * This is one value for the whole process, not one per instance, so any open share sheet
         * makes it true.
         */
        var isShowing = false

        const val TAG = "ShareOption"

        const val CUSTOM_SOCIAL_SHARE_ALERT_DIALOG_TAG = "custom_social_share_alert_dialog_tag"
    }
}
