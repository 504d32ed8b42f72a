// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.inapp

import com.appodeal.ads.service.ServiceError

interface InAppPurchaseValidateCallback {
    fun onInAppPurchaseValidateSuccess(purchase: InAppPurchase, errors: List<ServiceError>?)
    fun onInAppPurchaseValidateFail(purchase: InAppPurchase, errors: List<ServiceError>)
}
