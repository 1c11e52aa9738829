/*
 * Shows the signed-in user's loyalty id as a QR code or CODE_128 barcode in a bottom sheet that
 * opens fully expanded. onCreate registers the fragment as the point service's listener and
 * requests the point balance. A success callback checks the brand's member card mode and a stored
 * preference flag, then passes the response's external id to GenerateCode, which draws the bitmap
 * on a background thread and fills the views on the main thread. Errors show an alert or toast and
 * dismiss the sheet. While the sheet is resumed, screen brightness is held at full and restored on
 * pause.
 */
package com.ce.android.base.app.fragment

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.FragmentBottomSheetLoyaltyCardBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.ServiceConnectionsHolder
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.point.PointBalanceListener
import com.ce.sdk.services.point.PointService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse
import com.dravivia.sdk.data.jackson.point.PointBalanceResponse
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

class LoyaltyCardBottomSheetFragment : BottomSheetDialogFragment(), PointBalanceListener {
    /**
     * Taken from the shared holder in onCreate; while it is null, getLoyaltyID requests nothing.
     */
    private var pointService: PointService? = null
    private lateinit var viewBinding: FragmentBottomSheetLoyaltyCardBinding
    /**
     * Window brightness saved in onResume so onPause can put it back; it starts as
     * BRIGHTNESS_OVERRIDE_NONE until the first resume.
     */
    private var previousBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE

    companion object {
        /**
         * Boolean key in the "myPreference" file. saveData sets it once a non-blank id arrives,
         * and isAlreadyEnteredLoyaltyID reads it, so the two must use the same file and key.
         */
        private const val IS_ALREADY_ENTERED_LOYALTY_ID = "is_already_entered_loyalty_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pointService =
            ServiceConnectionsHolder.getInstance().pointService
        // Registered before getLoyaltyID runs, so the balance result reaches
        // onPointBalanceServiceSuccess or onPointBalanceServiceError on this fragment.
        pointService?.setPointBalanceListener(this)

        getLoyaltyID()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (dialog != null) {
            val window = dialog?.window
            val wlp = window?.attributes
            wlp?.windowAnimations = R.style.bottomDialogAnimation
            // The work is posted with a zero delay, so it runs on the next main-loop pass after
            // the show callback. Forcing STATE_EXPANDED opens the sheet at full height instead of
            // its collapsed peek height.
            dialog!!.setOnShowListener { dialogInterface ->
                Handler(Looper.getMainLooper()).postDelayed({
                    val bottomSheetDialog = dialogInterface as BottomSheetDialog
                    val bottomSheet: FrameLayout? = bottomSheetDialog
                        .findViewById(R.id.design_bottom_sheet)
                    val behavior = bottomSheet?.let {
                        BottomSheetBehavior.from(
                            it
                        )
                    }
                    behavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }, 0)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentBottomSheetLoyaltyCardBinding.inflate(layoutInflater)
        CommonUtils.setTextViewStyle(activity, viewBinding!!.tvLoyaltyLoadingInclude3.tvLoadingText, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(activity, viewBinding!!.tvHeading, TextViewUtils.TextViewTypes.LOYALTY_CARD_ID_TITLE)
        CommonUtils.setTextViewStyle(activity, viewBinding!!.tvInfo, TextViewUtils.TextViewTypes.LABELS)
        CommonUtils.setTextViewStyle(activity, viewBinding!!.tvUserName, TextViewUtils.TextViewTypes.NAVIGATION_DRAWER_HEADER)
        CommonUtils.setTextViewStyle(activity, viewBinding!!.tvLoyaltyId, TextViewUtils.TextViewTypes.LABELS)

        // The name comes from the cached "user_details_cache" entry. If that entry is missing or
        // has an empty first name, tvUserName keeps its layout text. Example: first "Ann" with an
        // empty last name gives "Ann", while "Ann" and "Lee" give "Ann Lee".
        val userDetails = DraviviaAplication.getDraviviaAplicationInstance().simpleCacheManager["user_details_cache"] as UserDetailsResponse?

        if (userDetails != null && !CommonUtils.isStringEmpty(userDetails.firstName)) {
            if (!CommonUtils.isStringEmpty(userDetails.lastName)) {
                viewBinding?.tvUserName?.text = CommonUtils.getFormattedText(userDetails.firstName + " " + userDetails.lastName)
            } else {
                viewBinding?.tvUserName?.text = CommonUtils.getFormattedText(userDetails.firstName)
            }
            val brand1 = DraviviaAplication.getDraviviaAplicationInstance().brand
            if (brand1.isLoyaltyCardUserNameUpperCase) {
                viewBinding!!.tvUserName.isAllCaps = true
            }
        }
        // Hiding the scan code only hides the image and its info text. The fetch and GenerateCode
        // still run, so the id text and loading frame are updated as usual.
        val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs as AppConfigResponse?
        if (appConfig != null && appConfig.isHideLoyaltyScanCode) {
            viewBinding!!.ivQrOrBarCode.visibility = View.GONE
            viewBinding!!.tvInfo.visibility = View.GONE

        }
        return viewBinding!!.root
    }

    override fun onResume() {
        super.onResume()
        // The current brightness is read before it is forced to 1.0f, the maximum, so onPause can
        // restore the user's level.
        previousBrightness = requireActivity().window.attributes.screenBrightness
        com.ce.sdk.util.CommonUtils.setScreenBrightness(requireActivity(), 1.0f)
    }

    override fun onPause() {
        super.onPause()
        com.ce.sdk.util.CommonUtils.setScreenBrightness(requireActivity(), previousBrightness)
    }

    private fun getLoyaltyID() {
        // Without a connection, a NO_INTERNET alert is shown and the sheet is dismissed. The
        // result of a started request arrives only through the listener callbacks.
        if (CommonUtils.isConnectionAvailable(activity)) {
            if (pointService != null) {
                try {
                    pointService?.getPointBalance(false)
                } catch (exception: DraviviaException) {
                    CommonUtils.displayAlertDialog(
                        childFragmentManager,
                        null,
                        CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null
                    )
                    dismiss()
                }
            }
        } else {
            CommonUtils.displayAlertDialog(
                childFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                null
            )
            dismiss()
        }
    }

    /**
     * Turns data into a bitmap in doInBackground and applies it in onPostExecute on the main
     * thread. The vararg strings are not used; data is the only input.
     */
    private inner class GenerateCode constructor(var data: String?) :
        AsyncTask<String?, Void?, Bitmap?>() {
        override fun doInBackground(vararg strings: String?): Bitmap? {
            val writer: Writer = MultiFormatWriter()
            val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
            val width: Int
            val height: Int
            // A config value of "QRCODE", in any letter case, selects an 800x800 QR code. Any
            // other value, including a null config or code type, selects a 1000x500 CODE_128.
            val barcodeFormat =
                if (appConfig?.loyaltyCardCodeType?.equals("QRCODE", ignoreCase = true) == true) {
                    width = 800
                    height = 800
                    BarcodeFormat.QR_CODE
                } else {
                    width = 1000
                    height = 500
                    BarcodeFormat.CODE_128
                }
            // Null or empty data skips encoding and returns null, which makes onPostExecute call
            // showErrorMessage.
            if (data != null && !data.equals("", ignoreCase = true)) {
                try {
                    val bitMatrix = writer.encode(data, barcodeFormat, width, height)
                    val widthMatrix = bitMatrix.width
                    val height = bitMatrix.height
                    // Bitmap size is taken from the matrix rather than the requested size. Each
                    // true cell becomes a black pixel and each false cell a white one, so a
                    // 1000x500 matrix sets 500,000 pixels one by one. RGB_565 is enough because no
                    // alpha is needed.
                    val bmp = Bitmap.createBitmap(widthMatrix, height, Bitmap.Config.RGB_565)
                    for (i in 0 until widthMatrix) {
                        for (j in 0 until height) {
                            bmp.setPixel(
                                i,
                                j,
                                if (bitMatrix[i, j]) Color.BLACK else Color.WHITE
                            )
                        }
                    }
                    return bmp
                } catch (e: WriterException) {
                    e.printStackTrace()
                }
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            // The task can finish after the fragment is detached, so nothing is touched unless it
            // is still added to an activity.
            if (isAdded && activity != null) {
                if (result != null) {
                    viewBinding!!.ivQrOrBarCode.setImageBitmap(result)
                    viewBinding!!.ivQrOrBarCode.setPadding(10, 10, 10, 10)
                    viewBinding!!.ivQrOrBarCode.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    showErrorMessage()
                }
                // The id text and its accessibility description are set even when the bitmap
                // failed, although showErrorMessage has already dismissed the sheet by then.
                if (data != null) {
                    viewBinding!!.tvLoyaltyId.text = data
                    viewBinding!!.tvLoyaltyId.contentDescription =
                        requireContext().getString(R.string.accessability_loyalty_code, data)
                }
                viewBinding!!.tvLoyaltyLoadingInclude3.loadingFrame.visibility = View.GONE
            }
        }
    }

    override fun onPointBalanceServiceSuccess(response: PointBalanceResponse?) {
        if (!isAdded) return
        val brand = DraviviaAplication.getDraviviaAplicationInstance().brand
        // The id is shown in LOYALTY_MODE_CARD_ID_WITHOUT_EDIT mode, or in any mode once the
        // preference flag is set. Otherwise LOYALTY_MODE_CARD_ID shows an error and dismisses, and
        // any other mode does nothing.
        if (brand.memberCardMode.equals(IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID_WITHOUT_EDIT) || isAlreadyEnteredLoyaltyID()) {
            if (response != null && response.externalId != null) {
                // The trim removes every leading and trailing character up to and including a
                // space, so " 12345 " becomes "12345". Only a non-blank id sets the flag. A blank
                // id still goes to GenerateCode, which returns null and shows the error toast.
                val loyaltyId = response.externalId.trim { it <= ' ' }
                if (!loyaltyId.equals("", ignoreCase = true) && loyaltyId.isNotEmpty()) {
                    saveData()
                }
                GenerateCode(loyaltyId).execute()
            } else {
                CommonUtils.displayAlertDialog(
                    childFragmentManager,
                    null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null
                )
                dismiss()
            }
        } else if (brand.memberCardMode.equals(IBrandProperties.MemberCardMode.LOYALTY_MODE_CARD_ID)) {
            CommonUtils.displayAlertDialog(
                childFragmentManager,
                null,
                CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                null
            )
            dismiss()
        }
    }

    override fun onPointBalanceServiceError(error: DraviviaException) {
        // The guard is needed because childFragmentManager and dismiss require the fragment to
        // still be attached when the callback arrives.
        if (!isAdded) return
        CommonUtils.displayAlertDialog(
            childFragmentManager,
            null,
            CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
            null
        )
        dismiss()
    }

    private fun isAlreadyEnteredLoyaltyID(): Boolean {
        return DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
            .getBoolean(IS_ALREADY_ENTERED_LOYALTY_ID, false)
    }

    private fun saveData() {
        val sp: SharedPreferences = DraviviaAplication.getContext().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
        val spe = sp.edit()
        spe.putBoolean(IS_ALREADY_ENTERED_LOYALTY_ID, true)
        // apply writes the flag asynchronously, but the in-memory preferences reflect it at once
        // for the next isAlreadyEnteredLoyaltyID call.
        spe.apply()
    }

    /**
     * Picks the QR or barcode message using the same case-insensitive "QRCODE" test as
     * doInBackground, so the toast matches the format that was attempted, then dismisses the
     * sheet.
     */
    private fun showErrorMessage() {
        val appConfig = DraviviaAplication.getDraviviaAplicationInstance().appConfigs
        if (appConfig?.loyaltyCardCodeType?.equals("QRCODE", ignoreCase = true) == true) {
            Toast.makeText(
                DraviviaAplication.getContext(),
                requireContext().getString(R.string.toast_generating_qr_code_error_message),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                DraviviaAplication.getContext(),
                requireContext().getString(R.string.toast_generating_bar_code_error_message),
                Toast.LENGTH_SHORT
            ).show()
        }
        dismiss()
    }
}
