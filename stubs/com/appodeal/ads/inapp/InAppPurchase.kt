// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.inapp

data class InAppPurchase(val sku: String, val price: String, val currency: String)
