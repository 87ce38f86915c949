// Stand-in for the consent service's form (see ConsentProvider): showing it gathers consent;
// a form can be shown once, a second show answers with an error.
package app.privacy

import android.app.Activity

class ConsentForm internal constructor(private val information: ConsentInformation) {
    private var shown = false

    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        if (shown) return onDismissed.onConsentFormDismissed(FormError(2, "The form was already shown."))
        shown = true
        information.consentStatus = ConsentInformation.OBTAINED
        onDismissed.onConsentFormDismissed(null)
    }
}
