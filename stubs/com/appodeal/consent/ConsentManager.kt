// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent

import com.appodeal.consent.internal.ConsentSettings

object ConsentManager {
    fun getConsent(): Consent = ConsentSettings.consent

    // no publisher vendors are registered in this app
    fun getCustomVendors(): List<String> = emptyList()
}
