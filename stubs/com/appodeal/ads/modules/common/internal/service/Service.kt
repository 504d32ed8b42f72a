// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.modules.common.internal.service

interface ServiceOptions

data class ServiceInfo(val name: String)

interface Service<T : ServiceOptions> {
    val info: ServiceInfo
    fun logEvent(eventName: String, params: Map<String, Any>?)
}

interface ServiceData

interface ServiceDataProvider {
    val serviceData: ServiceData
}

interface Purchasable {
    suspend fun validatePurchase(purchase: com.appodeal.ads.inapp.InAppPurchase): InAppPurchaseValidationResult
}

interface RevenueTracker {
    fun trackRevenue(revenueInfo: com.appodeal.ads.modules.common.internal.service.revenue.RevenueInfo)
}

sealed class InAppPurchaseValidationResult {
    class Success(val description: String) : InAppPurchaseValidationResult()
    class Failure(val error: com.appodeal.ads.service.ServiceError) : InAppPurchaseValidationResult()
}
