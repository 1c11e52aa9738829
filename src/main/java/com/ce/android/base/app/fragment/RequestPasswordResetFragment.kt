/*
 * Collects an email address, validates it and asks RequestPasswordResetRequestService to send a
 * password-reset request. The service is bound in onCreate and unbound in onDestroy. Once
 * connected, the fragment registers itself as the service's listener, so results come back through
 * onRequestPasswordResetRequestSuccess or onRequestPasswordResetRequestError. Every outcome is
 * shown with CommonUtils.displayAlertDialog using one shared dialog listener. That listener
 * retries on RETRY and, only after a success, loads the sign-in screen on OK, with the isSuccess
 * flag linking the success callback to the OK handling.
 */
package com.ce.android.base.app.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.CustomAlertDialog
import com.ce.android.base.app.util.TextViewUtils
import com.ce.android.base.app.util.Validator
import com.ce.sdk.services.user.RequestPasswordResetRequestListener
import com.ce.sdk.services.user.RequestPasswordResetRequestService
import com.ce.sdk.util.LocalBinder
import com.dravivia.sdk.data.jackson.user.RequestPasswordResetRequest
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse
import com.dravivia.sdk.exceptions.DraviviaException

/**
 * Fragment to request for reset password.
 */
class RequestPasswordResetFragment : BaseFragment(), RequestPasswordResetRequestListener {
    /**
     * Set to true only in the success callback. The shared dialog listener reads it to decide
     * whether OK navigates to sign-in.
     */
    private var isSuccess = false

    private var returnFrg: String? = null

    private var emailEditText: EditText? = null

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. While it is null,
     * sendResetPasswordRequest shows the progress dialog but sends nothing.
     */
    private var requestPasswordResetRequestService: RequestPasswordResetRequestService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binding starts before the view exists. BIND_AUTO_CREATE starts the service if needed,
        // and the connection object receives the binder asynchronously.
        val i = Intent(requireActivity().applicationContext,
                RequestPasswordResetRequestService::class.java)
        requireActivity().bindService(i, requestPasswordResetServiceConnection,
                Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {

        // unbindService throws IllegalArgumentException when the connection is not registered. The
        // failure is caught and only logged, so teardown still reaches super.onDestroy.
        try {
            requireActivity().unbindService(requestPasswordResetServiceConnection)
        } catch (e: Exception) {
            Log.v(TAG, "Error Occurred: " + e.message)
        }

        super.onDestroy()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val successView = inflater.inflate(R.layout.fragment_request_password_reset_card, container, false)
        Log.d(TAG, "Creating Sign-Up View.")

        val container = successView
                .findViewById<View>(R.id.nestedScrollContainer) as ConstraintLayout
        CommonUtils.setupSurface(container, activity)


        val infoTextLabel = successView
                .findViewById<View>(R.id.fragment_request_password_reset_info_text) as TextView
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, infoTextLabel, TextViewUtils.TextViewTypes.LABELS)
        emailEditText = successView
                .findViewById<View>(R.id.fragment_request_password_reset_email_value) as EditText
        val emailTextLabel = successView
                .findViewById<TextView>(R.id.emailLbl)
        CommonUtils.setContentDescriptionWithOutHint(emailEditText,
                getString(R.string.accessability_email_mandatory), activity)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, emailEditText, TextViewUtils.TextViewTypes.EDIT_TEXT)
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, emailTextLabel, TextViewUtils.TextViewTypes.EDIT_TEXT_HEADER_TEXT)

        val submitButton = successView
                .findViewById<View>(R.id.fragment_request_password_reset_submit_button) as Button
        CommonUtils.setTextViewStyle(requireActivity().applicationContext, submitButton, TextViewUtils.TextViewTypes.BUTTON)

        submitButton.setOnClickListener {
            // Reading isValidEmail also sets or clears the field's error text. A failed check
            // therefore shows its reason inline and the click does nothing more.
            if (isValidEmail) {
                // Remember flag for reset password page
                val settings = requireActivity().getSharedPreferences("myPreference", Context.MODE_PRIVATE)
                // commit() writes synchronously, so both preference values are stored before the
                // request starts. The stored reset_email is the raw field text, while the request
                // receives the trimmed text.
                settings.edit().putBoolean("is_coming_from_request_pwd", true).commit()

                val editor = settings.edit()
                editor.putString("reset_email", emailEditText!!.text.toString()).commit()
                sendResetPasswordRequest(emailEditText!!.text.toString().trim { it <= ' ' })
            }
        }

        val args = arguments
        // With no arguments, returnFrg stays null. With arguments but no entry for the key, it
        // takes the sign-in value.
        if (args != null) {
            returnFrg = args.getString(REQ_PWD_RESET_FRG_ARG_KEY_RETURN_FRG,
                    REQ_PWD_RESET_FRG_ARG_RETURN_FRG_SIGN_IN)
        }

        return successView
    }

    /**
     * Recomputed on every read. Null or empty text sets the empty-email error, text rejected by
     * Validator.isValidEmail sets the invalid-email error, and a valid address clears the error.
     * The check runs on the untrimmed field text.
     */
    private val isValidEmail: Boolean
        get() = if (emailEditText!!.text != null && emailEditText!!.text.toString() != "") {
            val email = emailEditText!!.text.toString()
            if (Validator.isValidEmail(email)) {
                emailEditText!!.error = null
                true
            } else {
                emailEditText!!.error = getString(R.string.email_invalid_error)
                false
            }
        } else {
            emailEditText!!.error = getString(R.string.email_empty_error)
            false
        }

    private fun sendResetPasswordRequest(userEmail: String?) {
        // With no connection nothing is sent and a NO_INTERNET dialog opens. Its buttons go to
        // customAlertDialogListener, where RETRY revalidates and calls this method again.
        if (CommonUtils.isConnectionAvailable(activity)) {
            val progressTitle = getString(R.string.prog_title_pw_reset)
            // The dialog is closed by either service callback or by the exception branch below.
            showProgressDialog(progressTitle)

            try {
                if (requestPasswordResetRequestService != null) {
                    val requestPasswordResetRequest = RequestPasswordResetRequest(userEmail)
                    requestPasswordResetRequestService!!.requestResetPassword(requestPasswordResetRequest)
                }
            } catch (ex: DraviviaException) {
                ex.printStackTrace()
                stopProgressDialog()
                CommonUtils.displayAlertDialog(childFragmentManager,
                        customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                        null)
            }

        } else {
            CommonUtils.displayAlertDialog(childFragmentManager,
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET,
                    null)
        }
    }

    /**
     * Method to display progress dialog.
     *
     * @param progressTitle
     * progress dialog title
     */
    private fun showProgressDialog(progressTitle: String) {
        showCustomProgressDialog(progressTitle)
    }

    /**
     * Method to stop currently visible progress dialog.
     */
    private fun stopProgressDialog() {
        closeCustomProgressDialog()
    }

    /**
     * Shared by every dialog this fragment opens. RETRY repeats the request with the trimmed text
     * if the email still validates. OK loads sign-in only when isSuccess is true and a status
     * listener is attached. Any other button is ignored.
     */
    private val customAlertDialogListener = CustomAlertDialog.CustomAlertDialogListener { buttonEvent, returnData ->
        when (buttonEvent) {
            CustomAlertDialog.ButtonEvent.RETRY -> if (isValidEmail) {
                sendResetPasswordRequest(emailEditText!!.text.toString().trim { it <= ' ' })
            }
            CustomAlertDialog.ButtonEvent.OK -> if (baseFragmentStatusListener != null) {
                if (isSuccess) {
                    // On success, Go back to Sign-In fragment
                    baseFragmentStatusListener.requestLoadFragment(BaseFragment.LinkType.SIGN_IN)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Request Password Reset Success Callback
     *
     * @param requestPasswordResetResponse Reset Password Response Object
     */
    override fun onRequestPasswordResetRequestSuccess(requestPasswordResetResponse: UpdateUserDetailsResponse) {
        stopProgressDialog()
        Log.d(TAG, "Success:" + requestPasswordResetResponse)
        isSuccess = true

        // isSuccess is already true when this dialog opens, so its OK button loads sign-in. The
        // success text travels through the CUSTOM_ERROR dialog type.
        CommonUtils.displayAlertDialog(childFragmentManager,
                customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, resources.getString(R.string.custom_dialog_alert_request_reset_password_successful_message_text))
    }

    /**
     * Request Password Reset Error Callback
     *
     * @param ex error returned by the request
     */
    override fun onRequestPasswordResetRequestError(ex: DraviviaException?) {
        stopProgressDialog()
        // A server-provided description is shown as the dialog text. A null exception or a missing
        // description falls back to the generic error dialog.
        if (ex?.getErrorDescription() != null) {
            CommonUtils.displayAlertDialog(childFragmentManager,
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR,
                    ex.getErrorDescription())
        } else {
            CommonUtils.displayAlertDialog(childFragmentManager,
                    customAlertDialogListener, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR,
                    null)
        }
    }

    /**
     * Service Connection
     */
    private val requestPasswordResetServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // We've  bound to LocalService, cast the IBinder and
            // get LocalService instance
            val localBinder = service as LocalBinder<*>
            // The binder must be a LocalBinder or the cast throws. Registering this fragment as
            // the listener is what routes request results back to the two callbacks above.
            requestPasswordResetRequestService = localBinder.getService() as RequestPasswordResetRequestService?
            if (requestPasswordResetRequestService != null) {
                requestPasswordResetRequestService!!.setRequestPasswordResetRequestListener(this@RequestPasswordResetFragment)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // After this, submits skip the request until the system reconnects and
            // onServiceConnected sets the reference again.
            requestPasswordResetRequestService = null
        }
    }

    companion object {

        private val TAG = "SignUpFragment"

        /**
         * return fragment tag
         */
        const val REQ_PWD_RESET_FRG_TAG = "RequestPasswordResetFragment"
        /**
         * return argument key to return back
         */
        const val REQ_PWD_RESET_FRG_ARG_KEY_RETURN_FRG = "req_pwd_reset_frg_key_return_frg"

        /**
         * return argument value for the Sign-In page
         */
        const val REQ_PWD_RESET_FRG_ARG_RETURN_FRG_SIGN_IN = "req_pwd_reset_frg_return_frg_sign_in"

        const val REQ_PWD_RESET_FRG_ARG_RETURN_FRG_SIGN_UP = "req_pwd_reset_frg_return_frg_sign_up"
    }
}
