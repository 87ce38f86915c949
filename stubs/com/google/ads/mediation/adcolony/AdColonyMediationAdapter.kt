// Stand-in for the AdColony mediation adapter (ad network, not served here): its app options keep what they were told.
package com.google.ads.mediation.adcolony

object AdColonyMediationAdapter {
    private val appOptions = AppOptions()

    @JvmStatic
    fun getAppOptions() = appOptions

    /** n sets the consent string ("1" or "0"), o whether consent rules apply. */
    class AppOptions {
        var consentString: String? = null
            private set
        var consentRequired = false
            private set

        fun n(consent: String) {
            consentString = consent
        }

        fun o(required: Boolean) {
            consentRequired = required
        }
    }
}
