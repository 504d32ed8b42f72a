/*
 * Checks the SDK's response caches, the services solution and the application tracker under
 * Robolectric. TestService plays a registered module with a fixed validation result and records
 * the events and revenue it receives. ValidationResult records which callback the solution fired
 * and with which errors. The context is set before each test because the caches read their
 * preferences through ContextProviderDelegate. One succeeding validator gives success along with
 * the other services' errors. A failure comes from no validator, from every validator failing, or
 * from no services at all.
 */
package com.appodeal

import com.appodeal.ads.SdkPreferences
import com.appodeal.ads.context.ContextProviderDelegate
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.inapp.InAppPurchaseValidateCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.modules.common.internal.service.Purchasable
import com.appodeal.ads.modules.common.internal.service.RevenueTracker
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceData
import com.appodeal.ads.modules.common.internal.service.ServiceDataProvider
import com.appodeal.ads.modules.common.internal.service.ServiceInfo
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.modules.common.internal.service.revenue.RevenueInfo
import com.appodeal.ads.networking.cache.ConfigCache
import com.appodeal.ads.networking.cache.InitCache
import com.appodeal.ads.networking.cache.TimedKeyCache
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.services.ServicesSolutionImpl
import com.appodeal.ads.services.ServicesSolutionProvider
import com.appodeal.ads.utils.tracker.ApplicationTracker
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.runTest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A service as a module would register it: validates purchases with a fixed result, records the rest. */
class TestService(name: String, private val result: InAppPurchaseValidationResult) :
    Service<ServiceOptions>, Purchasable, RevenueTracker, ServiceDataProvider {
    override val info = ServiceInfo(name)
    /**
     * An empty ServiceData makes each TestService count in collectServiceData, which gives 2 for
     * the two registered services.
     */
    override val serviceData = object : ServiceData {}
    val events = mutableListOf<String>()
    val revenues = mutableListOf<RevenueInfo>()

    override fun logEvent(eventName: String, params: Map<String, Any>?) {
        events += eventName
    }

    /**
     * Returns the same result for every purchase, so each case's outcome is set by the constructor
     * argument.
     */
    override suspend fun validatePurchase(purchase: InAppPurchase) = result

    override fun trackRevenue(revenueInfo: RevenueInfo) {
        revenues += revenueInfo
    }
}

/** Records what a purchase validation reported. */
class ValidationResult : InAppPurchaseValidateCallback {
    /**
     * Stays empty until a callback fires, so asserting on it also proves the callback ran before
     * validatePurchase returned.
     */
    var outcome = ""
    var errors: List<ServiceError>? = null

    override fun onInAppPurchaseValidateSuccess(purchase: InAppPurchase, errors: List<ServiceError>?) {
        outcome = "success"
        this.errors = errors
    }

    override fun onInAppPurchaseValidateFail(purchase: InAppPurchase, errors: List<ServiceError>) {
        outcome = "fail"
        this.errors = errors
    }
}

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest {
    private val purchase = InAppPurchase("coins", "0.99", "USD")

    @Before
    fun setContext() {
        ContextProviderDelegate.applicationContext = RuntimeEnvironment.getApplication()
    }

    @Test
    fun cachesStoreAndLoadTheLastResponse() {
        for (cache in listOf(ConfigCache(), InitCache(), TimedKeyCache("segments"))) {
            cache.store(JSONObject().put("id", 7))
            assertEquals(7, cache.load()!!.getInt("id"))
        }
    }

    @Test
    fun timedKeyCacheExpiresAfterWstAndClearsItself() {
        val preferences = SdkPreferences.get(ContextProviderDelegate.applicationContext)
        // The preferences are passed in so the test can check that the "segments" key itself is
        // removed on expiry.
        val cache = TimedKeyCache("segments", preferences)
        // wst 1 makes the entry expire 1 ms after storing. After the 5 ms sleep, load returns null
        // and clears the key.
        cache.store(JSONObject().put("wst", 1))
        Thread.sleep(5)
        assertNull(cache.load())
        assertEquals(false, preferences.preferences.contains("segments"))
    }

    @Test
    fun storedNullOrUnparsableResponseLoadsAsNull() {
        ConfigCache().store(null)
        assertNull(ConfigCache().load())
        // Writes text that is not JSON under init_response, the key InitCache reads. commit writes
        // synchronously, so the load sees it and returns null instead of throwing.
        SdkPreferences.get(ContextProviderDelegate.applicationContext).preferences.edit()
            .putString("init_response", "{broken").commit()
        assertNull(InitCache().load())
    }

    @Test
    fun servicesSolutionValidatesLogsTracksAndCollects() = runBlocking {
        val validating = TestService("adjust", InAppPurchaseValidationResult.Success("adjust"))
        val tracking = TestService("firebase", InAppPurchaseValidationResult.Success("firebase"))
        // Uses the shared solution from the provider; the failure tests build a fresh
        // ServicesSolutionImpl for each case instead.
        val solution = ServicesSolutionProvider.getSolution()
        solution.updateServices(listOf(validating, tracking))
        val callback = ValidationResult()
        var succeeded = false
        solution.validatePurchase(purchase, callback) { succeeded = true }
        assertEquals("success", callback.outcome)
        assertEquals(true, succeeded)
        solution.logEvent("level_up", mapOf("level" to 2))
        solution.trackRevenue("admob", "USD", "banner", 1500.0)
        assertEquals(listOf("level_up"), tracking.events)
        assertEquals(listOf("level_up"), validating.events)
        // The 1500.0 passed to trackRevenue arrives as revenue 1.5 in the RevenueInfo.
        assertEquals(1.5, tracking.revenues.single().revenue, 0.0)
        assertEquals(2, solution.collectServiceData().size)
    }

    @Test
    fun purchaseValidationFailsWithoutValidatorWhenAllFailOrOnTimeout() = runTest {
        val adjustError = ServiceError.Adjust.PurchaseValidationError("rejected")
        // Three cases. A service that is not Purchasable gives PurchaseValidationServiceNotFound.
        // Two failing validators give both errors in registration order. An empty list gives
        // IAPValidationTimeout, not the not-found error.
        val cases = listOf(
            listOf<Service<out ServiceOptions>>(object : Service<ServiceOptions> {
                override val info = ServiceInfo("plain")
                override fun logEvent(eventName: String, params: Map<String, Any>?) {}
            }) to listOf<ServiceError>(ServiceError.PurchaseValidationServiceNotFound),
            listOf(
                TestService("adjust", InAppPurchaseValidationResult.Failure(adjustError)),
                TestService("appsflyer", InAppPurchaseValidationResult.Failure(ServiceError.Adjust.SubscriptionTrackError))
            ) to listOf(adjustError, ServiceError.Adjust.SubscriptionTrackError),
            emptyList<Service<out ServiceOptions>>() to listOf<ServiceError>(ServiceError.IAPValidationTimeout),
        )
        for ((services, errors) in cases) {
            // A fresh solution per case keeps one case's services from affecting the next.
            val solution = ServicesSolutionImpl()
            solution.updateServices(services)
            val callback = ValidationResult()
            solution.validatePurchase(purchase, callback) {}
            assertEquals("fail", callback.outcome)
            assertEquals(errors, callback.errors)
        }
    }

    @Test
    fun oneSucceedingServiceMakesTheValidationSucceedWithTheOtherErrors() = runTest {
        val error = ServiceError.Appsflyer.PurchaseValidationError("rejected")
        val solution = ServicesSolutionImpl()
        solution.updateServices(listOf(
            TestService("appsflyer", InAppPurchaseValidationResult.Failure(error)),
            TestService("adjust", InAppPurchaseValidationResult.Success("adjust"))
        ))
        val callback = ValidationResult()
        // The Failure is registered first and the Success second, yet the outcome is success, and
        // the failing service's error is still passed to the callback.
        solution.validatePurchase(purchase, callback) {}
        assertEquals("success", callback.outcome)
        assertEquals(listOf(error), callback.errors)
    }

    @Test
    fun applicationTrackerStartsTheSharedTracker() {
        val application = RuntimeEnvironment.getApplication()
        // init makes the application the shared tracker's application, which assertSame checks by
        // identity.
        ApplicationTracker.init(application)
        assertSame(application, ApplicationTracker.tracker.application)
    }
}
