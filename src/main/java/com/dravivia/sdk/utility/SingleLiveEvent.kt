package com.dravivia.sdk.utility

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
class SingleLiveEvent<out T>(private val content: T) {

    var hasBeenHandled = false
        private set // Allow external read but not write

    /**
     * The first call returns the content and marks it handled; every later call returns null.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content whether or not it was handled, and leaves the flag unchanged.
     */
    fun peekContent(): T = content
}
