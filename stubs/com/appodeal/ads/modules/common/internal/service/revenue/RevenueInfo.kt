// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads.modules.common.internal.service.revenue

data class RevenueInfo(val network: String?, val currency: String, val adType: String?, val revenue: Double)
