// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent

import org.json.JSONObject

data class Consent(val status: Status = Status.UNKNOWN) {

    constructor(json: JSONObject) : this(
        parse(json.optString("status"))
    )

    fun toJson(): JSONObject = JSONObject().put("status", status.name)

    companion object {
        private fun parse(status: String) = Status.entries.firstOrNull { it.name == status } ?: Status.UNKNOWN
    }

    enum class Status { UNKNOWN, PERSONALIZED, NON_PERSONALIZED, PARTLY_PERSONALIZED }
}
