/*
 * Clears the form's activity reference only when the given activity is the one it currently holds.
 */
package com.appodeal.consent.internal

import android.app.Activity

internal class ActivityReleaser(private val form: InternalForm) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        if (form.activity == activity) {
            form.activity = null
        }
    }

}
