/*
 * Chooses a load outcome from the form's state and URL, checked in order; only an idle form with a
 * parsable URL starts loading.
 */
package com.appodeal.consent.internal

import java.net.URL

internal class LoadAction(private val form: InternalForm) {

    fun run() = when {
        form.state == 2 -> {
            form.handleError("Cannot simultaneously load multiple consent forms.")
        }
        form.state == 3 -> {
            form.handleLoaded()
        }
        // Any exception thrown while building the URL counts as invalid.
        runCatching { URL(form.consentDialogUrl) }.getOrNull() == null -> {
            form.handleError("Consent url is not valid.")
        }
        else -> {
            form.state = 2
            form.consentView.loadUrl(form.consentDialogUrl)
        }
    }

}
