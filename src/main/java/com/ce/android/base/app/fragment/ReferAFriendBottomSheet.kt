/*
 * The sheet is forced fully open on every start, so it never rests at its peek height.
 * onCreateView builds the view binding, then styles the texts and fills the read-only code field
 * from the cached user details. It then wires the copy icon and the share button. The share button
 * opens ShareOptionFragmentBottom with this sheet as its listener, and the choice made there comes
 * back through onSocialShareItemClicked. That callback builds the share intent from whatever text
 * the code field holds.
 */
package com.ce.android.base.app.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ReferAFriendBottomSheetLayoutBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.disableEdit
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse

/**
 * Bottom sheet that shows the user's referral code read from the cache and lets it be copied or
 * shared (ShareOptionFragmentBottom).
 */
class ReferAFriendBottomSheet : BottomSheetDialogFragment(), ShareOptionFragmentBottom.ShareOptionActionListener {
    /**
     * Assigned in onCreateView before initialization and onClickCopy run, since both read it at
     * once.
     */
    private lateinit var viewBinding: ReferAFriendBottomSheetLayoutBinding

    override fun onStart() {
        super.onStart()
        // The fragment's root view sits inside the sheet container, and BottomSheetBehavior is
        // looked up on that parent.
        val dialog = requireView().parent as View
        val behavior = BottomSheetBehavior.from(dialog)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, for it to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Inflated with no parent, so the dialog attaches the root itself.
        viewBinding = ReferAFriendBottomSheetLayoutBinding.inflate(layoutInflater)
        initialization()
        onClickCopy()
        viewBinding.root.findViewById<View>(R.id.referAFriendShareButton).setOnClickListener {
            // Shown on parentFragmentManager, so the share sheet is a sibling of this sheet, not a
            // child.
            ShareOptionFragmentBottom(this).show(parentFragmentManager, ShareOptionFragmentBottom.TAG)
        }
        return viewBinding.root
    }

    private fun initialization() {
        CommonUtils.setTextViewStyle(context, viewBinding.referAFriendTitleTextView, TextViewUtils.TextViewTypes.TITLE)
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.referAFriendTextView,
            TextViewUtils.TextViewTypes.LONG_DESCRIPTION
        )
        CommonUtils.setTextViewStyle(
            context,
            viewBinding.referalCodeEditText,
            TextViewUtils.TextViewTypes.EDIT_TEXT
        )

        // With no cached entry the result is null, the field stays empty, and copy and share then
        // use an empty code.
        val userDetailsResponse =
            DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager["user_details_cache"] as UserDetailsResponse?
        userDetailsResponse?.let {
            viewBinding.referalCodeEditText.setText(it.accountAliasId.toString())
        }
        // The field is read-only, so the text copied and shared is always the value set from the
        // cache.
        viewBinding.referalCodeEditText.disableEdit()

    }

    private fun onClickCopy() {
        viewBinding.copyToClipboardImage.setOnClickListener {

            // Each tap reads the field again, so the clipboard gets the code as it is shown now.
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                "referral code",
                viewBinding.referalCodeEditText.text.toString()
            )
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                requireContext(),
                getString(R.string.copied_to_clipboard_message),
                Toast.LENGTH_SHORT
            ).show()
        }


    }

    /** The chosen app gets the referral text through ACTION_SEND. */
    override fun onSocialShareItemClicked(socialShareType: ShareOptionFragmentBottom.SocialShareType) {
        // The code is passed as the format argument of the share string resource. A FACEBOOK
        // choice sets one fixed package, and any other type sets the second one.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_a_friend_share_text, viewBinding.referalCodeEditText.text))
            .setPackage(if (socialShareType == ShareOptionFragmentBottom.SocialShareType.FACEBOOK) "com.facebook.katana" else "com.twitter.android")
        // resolveActivity returns null when no installed app handles the intent for that package,
        // so a toast is shown instead of starting an activity that isn't there.
        if (share.resolveActivity(requireContext().packageManager) != null) {
            startActivity(share)
        } else {
            Toast.makeText(requireContext(), getString(R.string.share_app_missing_message), Toast.LENGTH_SHORT).show()
        }
    }
}
