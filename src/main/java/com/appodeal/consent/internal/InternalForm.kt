/*
 * Holds a consent form's state and activity, and turns ConsentView callbacks into FormListener
 * calls. Each callback is launched on listenerScope, which defaults to the main dispatcher. The
 * view is built lazily on first access, from the current consent and custom vendors. Closing
 * resets the state to idle, finishes and drops the activity, then saves and reports the resulting
 * consent before notifying the listener.
 */
package com.appodeal.consent.internal

import android.app.Activity
import android.content.Context
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManager
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.view.ConsentView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class InternalForm(
    val context: Context,
    val listener: FormListener,
    val consentDialogUrl: String,
    val listenerScope: CoroutineScope
) : ConsentView.Listener {

    constructor(context: Context, listener: FormListener) : this(
        context,
        listener,
        ConsentSettings.consentDialogUrl(),
        CoroutineScope(Dispatchers.Main)
    )

    // 1 = idle, 2 = loading, 3 = loaded
    var state = 1
    /**
     * Set by the show action, and cleared on close or by ActivityReleaser.
     */
    var activity: Activity? = null
    val consentView: ConsentView by lazy {
        ConsentView(
            context,
            this,
            consentDialogUrl,
            ConsentManager.getConsent(),
            ConsentManager.getCustomVendors()
        )
    }

    override fun handleLoaded() {
        listenerScope.launch {
            state = 3
            listener.onLoaded()
        }
    }

    override fun handleClose(json: JSONObject?) {
        listenerScope.launch {
            state = 1
            activity?.finish()
            activity = null
            ConsentSettings.isFormShowing = false
            // With no JSON, the previous consent is kept, but its status becomes non-personalized.
            val newConsent = json?.let { Consent(json) } ?: ConsentSettings.consent.copy(
                status = Consent.Status.NON_PERSONALIZED
            )
            ConsentSettings.consent = newConsent
            ConsentStorage.save(newConsent, context.applicationContext)
            ConsentStorage.report(ConsentSettings.consent, context.applicationContext)
            listener.onClosed()
        }
    }

    /**
     * A null message produces no listener callback at all.
     */
    override fun handleError(message: String?) {
        listenerScope.launch {
            message?.let {
                listener.onError(ConsentManagerError.ShowingError(it))
            }
        }
    }

    interface FormListener {
        fun onLoaded()
        fun onClosed()
        fun onOpened()
        fun onError(error: ConsentManagerError)
    }
}
