/*
 * Tests InternalForm's load, show and close cycle and ActivityReleaser under Robolectric. Each
 * listener callback is recorded as a string in calls, so the tests can assert order and error
 * texts. Forms run on an Unconfined scope, so work they launch starts at once on the test thread.
 * Robolectric's WebView loads nothing, so the tests call onPageFinished themselves.
 */
package com.appodeal

import android.app.Activity
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.internal.ActivityReleaser
import com.appodeal.consent.internal.ConsentSettings
import com.appodeal.consent.internal.ConsentStorage
import com.appodeal.consent.internal.InternalForm
import com.appodeal.consent.internal.LoadAction
import com.appodeal.consent.internal.ShowActivityAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class ConsentFormTest {
    private val calls = mutableListOf<String>()
    private val listener = object : InternalForm.FormListener {
        override fun onLoaded() { calls += "loaded" }
        override fun onClosed() { calls += "closed" }
        override fun onOpened() { calls += "opened" }
        override fun onError(error: ConsentManagerError) { calls += "error: ${error.message}" }
    }
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The default URL only has to be well formed; the page is never fetched.
     */
    private fun form(url: String = "http://127.0.0.1:${StandInServer.PORT}/consent.html") =
        InternalForm(context, listener, url, CoroutineScope(Dispatchers.Unconfined))

    @Test
    fun formLoadsShowsAndClosesWithTheChosenConsent() {
        val form = form()
        LoadAction(form).run()
        assertEquals(form.consentDialogUrl, shadowOf(form.consentView).lastLoadedUrl)
        shadowOf(form.consentView).webViewClient.onPageFinished(form.consentView, form.consentDialogUrl)
        // State 3 marks a loaded form; the second test shows that a load on such a form reports
        // loaded again.
        assertEquals(3, form.state)
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        ShowActivityAction(form)(activity)
        form.handleClose(JSONObject().put("status", "PERSONALIZED"))
        assertEquals(listOf("loaded", "opened", "closed"), calls)
        assertTrue(activity.isFinishing)
        // After closing, the state is back to 1 and the PERSONALIZED choice passed to handleClose
        // is stored.
        assertEquals(1, form.state)
        assertEquals(Consent.Status.PERSONALIZED, ConsentStorage.load(context)!!.status)
        controller.close()
    }

    @Test
    fun loadRejectsASecondLoadReReportsALoadedFormAndRejectsABadUrl() {
        // Each case uses its own form. State 2 is rejected as a simultaneous load, state 3 reports
        // loaded again, and an unparsable URL is rejected, which gives the three calls in that
        // order.
        LoadAction(form().apply { state = 2 }).run()
        LoadAction(form().apply { state = 3 }).run()
        LoadAction(form("not a url")).run()
        assertEquals(listOf(
            "error: Cannot simultaneously load multiple consent forms.", "loaded", "error: Consent url is not valid."
        ), calls)
    }

    @Test
    fun closingWithoutResultSavesNonPersonalisedAndErrorsWithoutMessageAreDropped() {
        // Stored consent is set to PERSONALIZED first, so the assertion proves that a close
        // without a result replaces it with NON_PERSONALIZED.
        ConsentSettings.consent = Consent(Consent.Status.PERSONALIZED)
        val form = form()
        // An error without a message produces no callback, so only "closed" is recorded.
        form.handleError(null)
        form.handleClose(null)
        assertEquals(listOf("closed"), calls)
        assertEquals(Consent.Status.NON_PERSONALIZED, ConsentStorage.load(context)!!.status)
    }

    @Test
    fun activityReleaserKeepsANewerActivity() {
        val form = form()
        val older = Robolectric.buildActivity(Activity::class.java).get()
        val newer = Robolectric.buildActivity(Activity::class.java).get()
        form.activity = newer
        // Releasing an activity the form does not hold leaves newer in place; releasing the held
        // one clears it.
        ActivityReleaser(form)(older)
        assertSame(newer, form.activity)
        ActivityReleaser(form)(newer)
        assertNull(form.activity)
    }
}
