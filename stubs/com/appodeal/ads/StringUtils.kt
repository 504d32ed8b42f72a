// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.ads

object StringUtils {
    fun capitalize(value: String): String = value.replaceFirstChar { it.uppercase() }
}
