/*
 * Walks the SDK's response caches, services solution, stack-analytics event worker, application
 * tracker and consent form in one Robolectric test, printing what each step returns instead of
 * asserting it. The application context goes into ContextProviderDelegate before anything else,
 * and the steps then run in order on one thread inside runBlocking. The consent steps call idle()
 * in between, so that work each step queued on the main looper runs before the next. main runs the
 * class through JUnitCore, prints failure traces and exits with 0 or 1.
 */
package com.appodeal

import android.app.Activity
import android.os.Looper
import com.appodeal.ads.context.ContextProviderDelegate
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.inapp.InAppPurchaseValidateCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.modules.common.internal.service.Purchasable
import com.appodeal.ads.modules.common.internal.service.RevenueTracker
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.modules.common.internal.service.revenue.RevenueInfo
import com.appodeal.ads.networking.cache.ConfigCache
import com.appodeal.ads.networking.cache.InitCache
import com.appodeal.ads.networking.cache.TimedKeyCache
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.services.ServicesSolutionProvider
import com.appodeal.ads.services.stack_analytics.DataProvider
import com.appodeal.ads.services.stack_analytics.event_service.AddEventCoroutine
import com.appodeal.ads.services.stack_analytics.event_service.EventMap
import com.appodeal.ads.services.stack_analytics.event_service.EventWorker
import com.appodeal.ads.services.stack_analytics.event_service.SQLiteEventStore
import com.appodeal.ads.utils.tracker.ApplicationTracker
import com.appodeal.consent.ConsentManagerError
import com.appodeal.consent.internal.ActivityReleaser
import com.appodeal.consent.internal.ConsentSettings
import com.appodeal.consent.internal.ConsentStorage
import com.appodeal.consent.internal.InternalForm
import com.appodeal.consent.internal.LoadAction
import com.appodeal.consent.internal.ShowActivityAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import kotlin.system.exitProcess

/** Runs the SDK parts as the SDK would, under Robolectric, and prints what each step returned. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {

    /** An attribution service: validates purchases and takes revenue. */
    class Attribution : Service<ServiceOptions>, Purchasable, RevenueTracker {
        override val info = ServiceInfo("attribution")
        override fun logEvent(eventName: String, params: Map<String, Any>?) = println("  attribution got event $eventName $params")
        /**
         * Returns Success for any purchase; as the SdkPartsTest cases show, one succeeding
         * validator is enough for the solution to report success.
         */
        override suspend fun validatePurchase(purchase: InAppPurchase) = InAppPurchaseValidationResult.Success("attribution")
        override fun trackRevenue(revenueInfo: RevenueInfo) = println("  attribution got revenue $revenueInfo")
    }

    /** An analytics service: only takes events. */
    class Analytics : Service<ServiceOptions> {
        override val info = ServiceInfo("analytics")
        override fun logEvent(eventName: String, params: Map<String, Any>?) = println("  analytics got event $eventName $params")
    }

    /**
     * Runs the tasks queued on the Robolectric main looper, so listener output from one consent
     * step is printed before the next step starts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun run() = runBlocking {
        val application = RuntimeEnvironment.getApplication()
        // The caches built without a preferences argument read preferences obtained through this
        // context, as storedNullOrUnparsableResponseLoadsAsNull shows for InitCache.
        ContextProviderDelegate.applicationContext = application

        println("== response caches")
        for (cache in listOf(ConfigCache(), InitCache(), TimedKeyCache("segments"))) {
            cache.store(JSONObject().put("segment", 3))
            println("  ${cache.javaClass.simpleName} load: ${cache.load()}")
        }
        val timed = TimedKeyCache("short")
        // wst is the entry's lifetime in milliseconds. With 50, a load right after storing returns
        // the object, and a load after the 60 ms sleep returns null and removes the key, as
        // timedKeyCacheExpiresAfterWstAndClearsItself asserts.
        timed.store(JSONObject().put("wst", 50).put("segment", 4))
        println("  TimedKeyCache(wst 50 ms) load now: ${timed.load()}")
        Thread.sleep(60)
        println("  TimedKeyCache(wst 50 ms) load after 60 ms: ${timed.load()}")

        println("== services solution")
        val solution = ServicesSolutionProvider.getSolution()
        solution.updateServices(listOf(Attribution(), Analytics()))
        // With Attribution returning Success, the success method prints and the trailing lambda
        // runs; the tests check both right after the call returns.
        solution.validatePurchase(InAppPurchase("coins", "0.99", "USD"), object : InAppPurchaseValidateCallback {
            override fun onInAppPurchaseValidateSuccess(purchase: InAppPurchase, errors: List<ServiceError>?) =
                println("  purchase $purchase validated, errors: ${errors?.map { it.description }}")
            override fun onInAppPurchaseValidateFail(purchase: InAppPurchase, errors: List<ServiceError>) =
                println("  purchase $purchase failed: ${errors.map { it.description }}")
        }) { println("  onSuccess ran") }
        solution.logEvent("level_up", mapOf("level" to 2))
        solution.trackRevenue("admob", "USD", "banner", 1500.0)

        println("== stack analytics")
        val server = StandInServer(File("stubs/server"))
        val store = SQLiteEventStore(application)
        // Until the database opens, addPayload only buffers and getEvents returns nothing, so
        // without this wait the report below would find nothing to send.
        while (!store.isOpen()) Thread.sleep(5)
        val connected = object : DataProvider.Connectivity { override fun isConnected() = true }
        // A batch size of 2 makes the two events below a full batch, so doReport sends them at
        // once.
        val worker = EventWorker(application, store, object : DataProvider { override val connectivity = connected },
            "http://127.0.0.1:${StandInServer.PORT}/report", 2, 1000, CoroutineScope(Dispatchers.IO))
        AddEventCoroutine(worker, EventMap(mapOf("event" to "impression")))()
        AddEventCoroutine(worker, EventMap(mapOf("event" to "click")))()
        println("  stored events: ${store.count()}")
        // doReport starts the send as reportJob, and joining it waits for the POST. The server
        // then holds one report with the events newest first, and the store count falls from 2 to
        // 0.
        worker.doReport()
        worker.reportJob?.join()
        println("  report received: ${server.reports}")
        println("  stored events after the report: ${store.count()}")
        server.stop()

        println("== application tracker")
        ApplicationTracker.init(application)
        println("  tracker started with ${ApplicationTracker.tracker.application}")

        println("== consent form")
        ConsentSettings.dialogUrl = "http://127.0.0.1:${StandInServer.PORT}/consent.html"
        val form = InternalForm(application, object : InternalForm.FormListener {
            override fun onLoaded() = println("  form loaded")
            override fun onClosed() = println("  form closed")
            override fun onOpened() = println("  form opened")
            override fun onError(error: ConsentManagerError) = println("  form error: ${error.message}")
        })
        LoadAction(form).run()
        println("  consent view loading ${shadowOf(form.consentView).lastLoadedUrl}")
        // This is a second load before the page has finished. The consent test shows that a form
        // in state 2 reports the simultaneous-load error and that one in state 3 reports onLoaded
        // again.
        LoadAction(form).run()
        idle()
        // Robolectric's WebView fetches nothing, so the page-finished callback is called by hand,
        // which moves the form to state 3. For the same reason, the consent steps need no live
        // server.
        shadowOf(form.consentView).webViewClient.onPageFinished(form.consentView, form.consentDialogUrl)
        idle()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShowActivityAction(form)(activity)
        idle()
        form.handleClose(JSONObject().put("status", "PARTLY_PERSONALIZED"))
        idle()
        println("  activity finishing: ${activity.isFinishing}, saved consent: ${ConsentStorage.load(application)}")
        // Clears form.activity only when the form holds this activity;
        // activityReleaserKeepsANewerActivity shows that a different activity is left in place.
        ActivityReleaser(form)(activity)
        println("  form activity after release: ${form.activity}")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(SdkExample::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
