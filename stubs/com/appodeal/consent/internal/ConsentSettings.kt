// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent.internal

import com.appodeal.consent.Consent

internal object ConsentSettings {
    var dialogUrl = ""
    var isFormShowing = false
    var consent = Consent()

    fun consentDialogUrl(): String = dialogUrl
}
