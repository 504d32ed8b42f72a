// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads

import org.json.JSONObject

interface ResponseCache {
    fun store(obj: JSONObject?)
    fun load(): JSONObject?
}
