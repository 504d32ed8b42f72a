// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.service

sealed class ServiceError(val description: String) {
    object PurchaseValidationServiceNotFound : ServiceError("No service validates purchases")
    object IAPValidationTimeout : ServiceError("Purchase validation timed out")

    sealed class Adjust(description: String) : ServiceError(description) {
        class PurchaseValidationError(description: String) : Adjust(description)
        object SubscriptionTrackError : Adjust("Subscription tracking failed")
    }

    sealed class Appsflyer(description: String) : ServiceError(description) {
        class PurchaseValidationError(description: String) : Appsflyer(description)
    }
}
