// Stand-in for Google's user messaging platform (the ad consent service, not served here).
// A request with debug geography 1 (EEA) answers "required" with a form; any other request
// answers "not required". A shown form answers "obtained".
package app.privacy

import android.app.Activity
import android.content.Context
import java.util.WeakHashMap

object ConsentProvider {
    private val informations = WeakHashMap<Context, ConsentInformation>()

    /** For tests only: the next info requests fail with this error while it is set. */
    var requestError: FormError? = null

    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        informations.getOrPut(context.applicationContext) { ConsentInformation() }

    @JvmStatic
    fun loadConsentForm(
        activity: Activity,
        onLoaded: OnConsentFormLoadSuccessListener,
        onFailed: OnConsentFormLoadFailureListener
    ) {
        val information = getConsentInformation(activity)
        if (information.isConsentFormAvailable()) onLoaded.onConsentFormLoadSuccess(ConsentForm(information))
        else onFailed.onConsentFormLoadFailure(FormError(1, "No consent form is available."))
    }

    @JvmStatic
    fun showPrivacyOptionsForm(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        val information = getConsentInformation(activity)
        if (information.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            information.consentStatus = ConsentInformation.OBTAINED
            onDismissed.onConsentFormDismissed(null)
        } else {
            onDismissed.onConsentFormDismissed(FormError(3, "Privacy options are not required."))
        }
    }
}

fun interface OnConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm?)
}

fun interface OnConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: FormError?)
}

fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
}

fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError?)
}
