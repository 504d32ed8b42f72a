// Stand-in for a part of the Appodeal SDK that is not served: only the members that the shipped internal parts call.
package com.appodeal.consent

sealed class ConsentManagerError(message: String) : Exception(message) {
    class ShowingError(message: String) : ConsentManagerError(message)
}
