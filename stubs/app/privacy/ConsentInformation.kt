// Stand-in for the consent service's status (see ConsentProvider). Status: 0 unknown,
// 1 not required, 2 required, 3 obtained.
package app.privacy

import android.app.Activity

class ConsentInformation {
    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    internal var consentStatus = UNKNOWN
    private var formAvailable = false
    private var privacyOptions = PrivacyOptionsRequirementStatus.UNKNOWN

    fun getConsentStatus() = consentStatus

    fun isConsentFormAvailable() = formAvailable

    fun canRequestAds() = consentStatus == NOT_REQUIRED || consentStatus == OBTAINED

    fun getPrivacyOptionsRequirementStatus() = privacyOptions

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onUpdated: OnConsentInfoUpdateSuccessListener,
        onFailed: OnConsentInfoUpdateFailureListener
    ) {
        ConsentProvider.requestError?.let { return onFailed.onConsentInfoUpdateFailure(it) }
        // Answers at once here, and only debug geography 1 counts as the EEA; the real service
        // asks its server and answers later.
        val inEea = params.debugSettings?.debugGeography == 1
        if (consentStatus != OBTAINED) consentStatus = if (inEea) REQUIRED else NOT_REQUIRED
        formAvailable = inEea
        privacyOptions = if (inEea) PrivacyOptionsRequirementStatus.REQUIRED else PrivacyOptionsRequirementStatus.NOT_REQUIRED
        onUpdated.onConsentInfoUpdateSuccess()
    }

    companion object {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }
}
