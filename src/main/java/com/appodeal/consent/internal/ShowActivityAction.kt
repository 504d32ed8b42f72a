/*
 * Attaches the shown activity to the form, then notifies the listener of the opening through the
 * form's listener scope.
 */
package com.appodeal.consent.internal

import android.app.Activity
import kotlinx.coroutines.launch

internal class ShowActivityAction(private val form: InternalForm) : (Activity) -> Unit {

    override fun invoke(activity: Activity) {
        form.activity = activity
        form.listenerScope.launch {
            form.listener.onOpened()
        }
    }

}
