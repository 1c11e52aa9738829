/*
 * Launch activity that sends the user on start-up according to the brand's login flow. In the
 * home-screen-first flow it may bind the message retrieval service, then opens the main screen and
 * finishes. Otherwise it hides the action bar, may go straight to sign-in when the automatic
 * sign-in preference is set, and shows the starting page with sign-in and sign-up buttons. In
 * either flow, when the brand enables them, it records deferred Facebook app links and app-level
 * deep links for Segment and Heap. Starts and finishes of screens are paired with transition
 * animations through the overridden start and finish methods.
 */
package com.ce.android.base.app.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import com.ce.android.base.app.DraviviaAplication
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.FacebookEventManager
import com.ce.android.base.app.util.HeapEvents
import com.ce.android.base.app.util.SegmentEvents
import com.ce.android.base.app.util.brand.IBrandProperties
import com.ce.sdk.services.language.RetrieveMessageListener
import com.ce.sdk.services.language.RetrieveMessageService
import com.ce.sdk.util.LocalBinder
import com.facebook.applinks.AppLinkData
import com.dravivia.sdk.exceptions.DraviviaException

private val TAG = StarterActivity::class.java.simpleName

/**
 * Activity class that acts as entry point for the application.
 * This will direct the user to Signin Activity or Signup Activity or Home Screen Activity based on the brand.
 * User can opt between if both types are enabled for the brand.
 */
class StarterActivity : Activity(), RetrieveMessageListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.loginFlow == IBrandProperties.LoginFlow.HOME_SCREEN_FIRST) {
            // Service for multilingual. This should be initialized from entry point of the application
            if (DraviviaAplication.getDraviviaAplicationInstance().brand.isMultiLanguagesSupport) {
                val serviceIntent = Intent(this, RetrieveMessageService::class.java)
                bindService(serviceIntent, retrieveErrorMessagesServiceConnection,
                    Context.BIND_AUTO_CREATE)
                isServiceBound = true
            }
            startHomeScreen()
            // finish() does not return from onCreate, so the analytics blocks below still run in
            // this flow.
            finish()
        } else {
            if (actionBar != null) {
                actionBar!!.hide()
            }
            val extras = intent.extras
            // Auto sign-in is skipped only when the extras hold is_auto_sign_in_skip set to true;
            // missing extras, a missing key or a false value all try it.
            if (extras == null || !extras.containsKey("is_auto_sign_in_skip") ||
                !extras.getBoolean("is_auto_sign_in_skip")) {
                tryAutomaticSignIn()
            }
            // This runs even when tryAutomaticSignIn has already called finish, because finish
            // only schedules the activity's end.
            setContentView(R.layout.starting_page)
            CommonUtils.centerActionBarTitle(this, 0)
        }
        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isFacebookEventManagerEnabled()) {
            // The fetched data is handled on the UI thread, and only a non-null target URI is
            // saved as the app-install link.
            AppLinkData.fetchDeferredAppLinkData(this
            ) { data ->
                this@StarterActivity.runOnUiThread {
                    if (data != null && data.targetUri != null) {
                        FacebookEventManager.DeepLinkHandler.saveAppInstall(data.targetUri!!.toString())
                    }
                }
            }
        }

        if(DraviviaAplication.getDraviviaAplicationInstance().brand.isSegmentEventsTrackEnabled()){
            // Segment and Heap each read the deep link on their own, so both record it when both
            // are enabled; a null result saves and reports nothing.
            val deepLinkData: String? = CommonUtils.getAppLevelDeepLinkUri(intent)
            deepLinkData?.let {
                SegmentEvents.DeepLinkHandler.saveDeepLink(it)
                SegmentEvents.getInstance().callDeepLinkOpen(applicationContext)
            }

        }

        if (DraviviaAplication.getDraviviaAplicationInstance().brand.isHeapAnalyticsEnabled()) {
            val deepLinkData: String? = CommonUtils.getAppLevelDeepLinkUri(intent)
            deepLinkData?.let {
                HeapEvents.DeepLinkHandler.saveDeepLink(it)
                HeapEvents.getInstance().callDeepLinkOpen()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag guards unbinding, because unbinding a connection that was never bound throws an
        // IllegalArgumentException.
        if (isServiceBound) {
            unbindService(retrieveErrorMessagesServiceConnection)
            isServiceBound = false
        }
    }

    /**
     * Null until the service connects, and cleared again on disconnect.
     */
    private var retrieveMessageService: RetrieveMessageService? = null

    // The service is bound only in the home-screen-first flow
    private var isServiceBound = false

    private val retrieveErrorMessagesServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            // The listener is set before retrieveErrorMessages so that the success or error
            // callback below reaches this activity.
            retrieveMessageService = (iBinder as LocalBinder<*>).service as RetrieveMessageService?
            if (retrieveMessageService != null) {
                retrieveMessageService!!.setRetrieveMessageListener(this@StarterActivity)
                retrieveMessageService!!.retrieveErrorMessages()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            retrieveMessageService = null
        }
    }

    /**
     * click handler for Sign In button.
     * starts Sign In Activity.
     * @param v
     * the clicked view
     */
    fun onSignInClick(v: View) {
        // Finishing removes the starting page from the back stack, so back from sign-in does not
        // return here.
        startActivity(Intent(this@StarterActivity, SignInActivity::class.java))
        finish()
    }

    /**
     * click handler for Sign Up button.
     * starts Sign Up Activity.
     * @param v
     * the clicked view
     */
    fun onSignUpClick(v: View) {
        startActivity(Intent(this@StarterActivity, SignUpActivity::class.java))
        finish()
    }

    /**
     * starts Home Screen Activity.
     */
    private fun startHomeScreen() {
        val intent = Intent(this, MainActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task is brought forward
        // and reused rather than stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
    }

    private fun tryAutomaticSignIn() {
        // Mode 0 is private mode; a missing automatic_sign_in key reads as false, so no redirect
        // happens.
        val pref = getSharedPreferences("myPreference", 0)
        if (pref.getBoolean("automatic_sign_in", false)) {
            Log.d(TAG, "Automatically signing in")
            startActivity(Intent(this, SignInActivity::class.java))
            finish()
        }
    }

    override fun onMessageRetrieveSuccess() {
        Log.d(TAG, "Error message retrieve successful")
    }

    override fun onMessageRetrieveError(e: DraviviaException) {
        Log.d(TAG, "Exception occurred :" + e.message)
    }

    override fun startActivity(intent: Intent) {
        // Every start from this class, including the automatic sign-in and home screen starts,
        // gets the screen-up animation.
        super.startActivity(intent)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        CommonUtils.makeScreenUpTransitionAnimation(this)
    }

    override fun onBackPressed() {
        // Back leaves the app through the overridden finish, so it also gets the back transition.
        finish()
    }

    override fun finish() {
        super.finish()
        // The animation is applied after super.finish so that it replaces the default exit
        // transition.
        CommonUtils.makeScreenBackTransitionAnimation(this)
    }

}
