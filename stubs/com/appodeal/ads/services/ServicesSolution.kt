// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.services

import com.appodeal.ads.inapp.InAppPurchase
import com.appodeal.ads.inapp.InAppPurchaseValidateCallback
import com.appodeal.ads.modules.common.internal.service.Service
import com.appodeal.ads.modules.common.internal.service.ServiceData
import com.appodeal.ads.modules.common.internal.service.ServiceOptions

interface ServicesSolution {
    suspend fun validatePurchase(purchase: InAppPurchase, callback: InAppPurchaseValidateCallback?, onSuccess: () -> Unit)
    fun collectServiceData(): List<ServiceData>
    suspend fun updateServices(list: List<Service<out ServiceOptions>>)
    suspend fun logEvent(eventName: String, params: Map<String, Any>?)
    suspend fun trackRevenue(network: String?, currency: String, adType: String?, revenue: Double)

    interface ServicesSolutionListener
}
