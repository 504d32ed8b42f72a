/*
 * Routes in-app purchase validation, event logging and revenue tracking to a shared set of
 * services held in a state flow, which updateServices replaces as a whole. Each suspending call
 * waits up to ten seconds for the set to become non-empty, then works on all services or only
 * those that are Purchasable or RevenueTracker. Calls made before updateServices suspend until it
 * emits, or give up when the wait ends. collectServiceData reads the current set without waiting.
 */
package com.appodeal.ads.services

import com.appodeal.ads.StringUtils.capitalize
import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.inapp.InAppPurchaseValidateCallback
import com.appodeal.ads.modules.common.internal.service.InAppPurchaseValidationResult
import com.appodeal.ads.modules.common.internal.service.Purchasable
import com.appodeal.ads.modules.common.internal.service.RevenueTracker
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceData
import com.appodeal.ads.modules.common.internal.service.ServiceDataProvider
import com.appodeal.ads.modules.common.internal.service.ServiceOptions
import com.appodeal.ads.modules.common.internal.service.revenue.RevenueInfo
import com.appodeal.ads.service.ServiceError
import com.appodeal.ads.utils.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal class ServicesSolutionImpl : ServicesSolution, ServicesSolution.ServicesSolutionListener {

    private val services = MutableStateFlow<Set<Service<out ServiceOptions>>>(emptySet())

    override suspend fun validatePurchase(
        purchase: InAppPurchase,
        callback: InAppPurchaseValidateCallback?,
        onSuccess: () -> Unit
    ) {
        // The ten-second limit covers both waiting for services and every validation call. If it
        // runs out, the block yields null and the elvis branch reports IAPValidationTimeout.
        withTimeoutOrNull(10 * 1000L) {
            val purchaseValidateServices = services.first { it.isNotEmpty() }
                .filterIsInstance<Purchasable>()

            // A non-empty set with no Purchasable member fails at once with
            // PurchaseValidationServiceNotFound instead of waiting for the timeout.
            if (purchaseValidateServices.isEmpty()) {
                callback?.onInAppPurchaseValidateFail(
                    purchase,
                    listOf(ServiceError.PurchaseValidationServiceNotFound)
                )
                return@withTimeoutOrNull
            }

            buildList {
                for (service in purchaseValidateServices) {
                    // Services are validated one after another in set order, so a slow service
                    // delays the rest and uses up the shared time limit.
                    val result = service.validatePurchase(purchase)
                    // The when yields a log message or null. Failures that match no branch are not
                    // logged but are still collected below.
                    when (result) {
                        is InAppPurchaseValidationResult.Success -> {
                            "${result.description} - Success $purchase"
                        }

                        is InAppPurchaseValidationResult.Failure -> {
                            when (result.error) {
                                is ServiceError.Adjust.PurchaseValidationError -> {
                                    "trackInApp - Fail $purchase ${result.error.description}"
                                }

                                // Matched by equality rather than by type, unlike the neighbouring
                                // branches.
                                ServiceError.Adjust.SubscriptionTrackError -> {
                                    "trackSubscription - Fail $purchase ${result.error.description}"
                                }

                                is ServiceError.Appsflyer.PurchaseValidationError -> {
                                    "trackInApp - Fail $purchase"
                                }

                                else -> {
                                    null
                                }
                            }
                        }
                    }?.let {
                        // The service is cast back to Service only to read info.name for the log
                        // prefix.
                        Log.log("Service", "Info", capitalize((service as Service<*>).info.name) + " " + it)
                    }

                    // Only failures are collected, so the list size counts failing services, which
                    // the check below relies on.
                    if (result is InAppPurchaseValidationResult.Failure) {
                        add(result.error)
                    }
                }
            }.let {
                // The purchase fails only when every service failed. For example, with two
                // services and one failure the size is 1, not 2, so success is reported with that
                // one error and onSuccess runs.
                if (it.size == purchaseValidateServices.size) {
                    callback?.onInAppPurchaseValidateFail(purchase, it)
                } else {
                    callback?.onInAppPurchaseValidateSuccess(purchase, it)
                    onSuccess()
                }
            }
        } ?: callback?.onInAppPurchaseValidateFail(
            purchase,
            listOf(ServiceError.IAPValidationTimeout)
        )
    }

    /**
     * Returns an empty list before the first updateServices. Services that are not
     * ServiceDataProvider, or whose serviceData is null, are skipped.
     */
    override fun collectServiceData(): List<ServiceData> {
        return services.value
            .mapNotNull { (it as? ServiceDataProvider)?.serviceData }
    }

    override suspend fun updateServices(list: List<Service<out ServiceOptions>>) {
        // toSet drops duplicates, and the emit wakes any call suspended in first.
        services.emit(list.toSet())
    }

    override suspend fun logEvent(eventName: String, params: Map<String, Any>?) {
        // If no services arrive within ten seconds, the event is dropped without reporting
        // anything.
        withTimeoutOrNull(10 * 1000L) {
            services.first { it.isNotEmpty() }.forEach {
                it.logEvent(eventName, params)
                Log.log(
                    "Service",
                    "Info",
                    capitalize(it.info.name) + " " + "logEvent - $eventName with params: $params"
                )
            }
        }
    }

    override suspend fun trackRevenue(
        network: String?,
        currency: String,
        adType: String?,
        revenue: Double
    ) {
        withTimeoutOrNull(10 * 1000L) {
            services.first { it.isNotEmpty() }.filterIsInstance<RevenueTracker>().forEach {
                // Revenue is divided by 1000 before being passed on, so 2.5 becomes 0.0025;
                // network and adType may be null.
                it.trackRevenue(
                    RevenueInfo(
                        network = network,
                        currency = currency,
                        adType = adType,
                        revenue = revenue / 1000
                    )
                )
            }
        }
    }

}
