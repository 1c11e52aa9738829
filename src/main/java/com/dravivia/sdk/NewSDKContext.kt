/*
 * Holds a base URL and client ID stored once for the whole process; the getters throw
 * IllegalStateException until initialize has run.
 */
package com.dravivia.sdk

class NewSDKContext private constructor(private val baseUrl: String, private val clientId: String) {

    companion object {
        private var instance: NewSDKContext? = null

        fun initialize(baseUrl: String, clientId: String) {
            // Each call replaces the stored instance, so the latest values win.
            instance = NewSDKContext(baseUrl, clientId)
        }

        fun getBaseUrl(): String {
            checkInitialized()
            return instance!!.baseUrl
        }

        fun getClientId(): String {
            checkInitialized()
            return instance!!.clientId
        }

        private fun checkInitialized() {
            if (instance == null) {
                throw IllegalStateException("MyClass must be initialized before use")
            }
        }
    }
}
