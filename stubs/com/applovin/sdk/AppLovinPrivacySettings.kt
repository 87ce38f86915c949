// Stand-in for the AppLovin SDK's privacy settings (ad network, not served here): it keeps what it was told.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    var hasUserConsent: Boolean? = null
        private set
    var isAgeRestrictedUser: Boolean? = null
        private set

    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {
        hasUserConsent = consent
    }

    @JvmStatic
    fun setIsAgeRestrictedUser(restricted: Boolean, context: Context) {
        isAgeRestrictedUser = restricted
    }
}
