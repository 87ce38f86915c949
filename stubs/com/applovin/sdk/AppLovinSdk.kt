// Stand-in for the AppLovin SDK (ad network, not served here): one instance with its settings, which keep what they were told.
package com.applovin.sdk

import android.content.Context

class AppLovinSdk private constructor() {
    val settings = AppLovinSdkSettings()

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}

class AppLovinSdkSettings {
    var testDeviceAdvertisingIds: List<String?> = emptyList()
        private set

    fun setTestDeviceAdvertisingIds(ids: List<String?>) {
        testDeviceAdvertisingIds = ids
    }
}
