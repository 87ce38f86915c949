// Stand-in for the AdColony mediation adapter (ad network, not served here): its app options keep what they were told.
package com.google.ads.mediation.adcolony

object AdColonyMediationAdapter {
    private val appOptions = AdColonyAppOptions()

    @JvmStatic
    fun getAppOptions() = appOptions

    /** The AdColony SDK's app options: the GDPR consent string ("1" or "0") and whether GDPR applies. */
    class AdColonyAppOptions {
        var consentString: String? = null
            private set
        var consentRequired = false
            private set

        fun setGDPRConsentString(consent: String) {
            consentString = consent
        }

        fun setGDPRRequired(required: Boolean) {
            consentRequired = required
        }
    }
}
