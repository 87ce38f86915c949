/*
 * Implements the consent controller on top of ConsentInformation and ConsentProvider.
 * loadConsentInfo requests a consent info update once per instance. On success,
 * onConsentInfoUpdated records whether consent is required, reports UPDATED and, if a form is
 * available, loads it until the status becomes LOADED. Failures set the failed statuses and send
 * analytics events. showConsentForm needs the LOADED status, then shows the stored form on the UI
 * thread; on dismissal, as with the privacy options form, an analytics event is logged before the
 * caller's callback runs.
 */
package app.consent

import android.app.Activity
import android.util.Log
import app.analytics.AnalyticsHelper
import app.core.AppInfo
import app.model.AnalyticsEvent
import util.StringSplitter
import app.platform.Analytics
import app.privacy.ConsentForm
import app.privacy.ConsentInformation
import app.privacy.ConsentProvider
import app.privacy.ConsentRequestParameters
import app.privacy.DebugSettings
import app.privacy.FormError
import java.util.concurrent.atomic.AtomicBoolean

class GoogleConsentController : ConsentController {
    /**
     * Obtained once in the constructor; every status query reads it again, so answers follow the
     * latest update.
     */
    private val consentInformation: ConsentInformation
    private var activity: Activity
    private val analytics: AnalyticsHelper
    /**
     * Assigned just before LOADED is reported, and showConsentForm checks that status before
     * showing, so the form is set on that path.
     */
    private lateinit var consentForm: ConsentForm
    /**
     * Never reset, so a failed update is not retried through loadConsentInfo.
     */
    private val formRequested = AtomicBoolean(false)

    constructor(activity: Activity, analyticsHelper: AnalyticsHelper) {
        this.activity = activity
        this.analytics = analyticsHelper
        this.consentInformation = ConsentProvider.getConsentInformation(activity)
    }

    private fun addDebugIdentifiers(debugSettingsBuilder: DebugSettings.Builder) {
        // Release builds register no test devices; otherwise each piece of the split platform type
        // name is added as a test device ID.
        if (AppInfo.instance.isReleaseBuild()) return

        for (item in StringSplitter.split(Analytics.platform.type.name)) {
            debugSettingsBuilder.addTestDeviceId(item)
        }
    }

    private fun logDebug(message: String?) {
        // In non-release builds a null message throws NullPointerException; release builds skip
        // logging entirely.
        if (!AppInfo.instance.isReleaseBuild()) Log.d(tag, message!!)
    }

    private fun onConsentFormLoaded(consentForm: ConsentForm) {
        // Stored before the status change so listeners told LOADED can show the form straight
        // away.
        this.consentForm = consentForm
        setFormStatus(FormStatus.LOADED)
    }

    private fun onConsentFormLoadFailed(loadError: FormError) {
        setFormStatus(FormStatus.LOADING_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : " + loadError)

        // The event carries the consent status at failure time plus the error message.
        val map: MutableMap<String, String?> = HashMap<String, String?>()
        map.put("current_consent", consentInformation.getConsentStatus().toString())
        map.put("Error", loadError.getMessage())
        analytics.logEvent(AnalyticsEvent.CONSENT_FORM_LOAD_ERROR, map)
    }

    private fun onConsentInfoUpdated() {
        // Written before listeners hear UPDATED, so they read the fresh value.
        AppInfo.instance.consentRequired = isConsentRequired()
        setUpdateStatus(UpdateStatus.UPDATED)
        // AVAILABLE is reported first; the asynchronous load later moves the status to LOADED or
        // LOADING_FAILED.
        if (consentInformation.isConsentFormAvailable()) {
            setFormStatus(FormStatus.AVAILABLE)
            loadConsentForm()
        } else {
            setFormStatus(FormStatus.UNAVAILABLE)
        }
    }

    private fun onConsentInfoUpdateFailed(requestError: FormError) {
        setUpdateStatus(UpdateStatus.UPDATE_FAILED)
        logDebug("onFailedToUpdateConsentInfo Error is : " + requestError.getMessage())

        val map: MutableMap<String, String?> = HashMap<String, String?>()
        map.put("current_consent", consentInformation.getConsentStatus().toString())
        map.put("Error", requestError.getMessage())
        analytics.logEvent(AnalyticsEvent.CONSENT_INFO_FAIL_TO_UPDATE, map)
    }

    private fun showLoadedConsentForm(onDismiss: Runnable) {
        // The callback gets a null error on a normal dismissal.
        consentForm.show(activity) { formError: FormError? ->
            onConsentFormDismissed(onDismiss, formError)
        }
    }

    private fun onConsentFormDismissed(onDismiss: Runnable, formError: FormError?) {
        // Consent has been gathered.
        if (formError == null) {
            logDebug("onDismissOfConsentPopup")
            val map: MutableMap<String, String?> = HashMap<String, String?>()
            map.put("current_consent", consentInformation.getConsentStatus().toString())
            analytics.logEvent(AnalyticsEvent.CONSENT_SUBMITTED, map)
        } else {
            logDebug("onDismissOfConsentPopup Error is : " + formError)

            val map: MutableMap<String, String?> = HashMap<String, String?>()
            map.put("current_consent", consentInformation.getConsentStatus().toString())
            map.put("Error", formError.getMessage())
            analytics.logEvent(AnalyticsEvent.CONSENT_FORM_DISMISS_ERROR, map)
        }

        // Runs after the analytics event in both outcomes, so the caller always continues.
        onDismiss.run()
    }

    private fun showPrivacyFormInternal(onConsentFormDismissed: Runnable) {
        ConsentProvider.showPrivacyOptionsForm(activity) { error: FormError? ->
            this.onPrivacyOptionsFormDismissed(onConsentFormDismissed, error)
        }
    }

    private fun onPrivacyOptionsFormDismissed(
        onConsentFormDismissed: Runnable,
        error: FormError?
    ) {
        if (error != null) {
            logDebug("showPrivacyOptionsForm Error is : " + error)

            val map: MutableMap<String, String?> = HashMap<String, String?>()
            map.put("Error", error.getMessage())
            analytics.logEvent(AnalyticsEvent.CONSENT_FORM_PRIVACY_ERROR, map)
        }

        // Runs whether or not the privacy form reported an error.
        onConsentFormDismissed.run()
    }

    override fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable) {
        activity.runOnUiThread(Runnable { this.showPrivacyFormInternal(onConsentFormDismissed) })
    }

    fun isConsentRequired(): Boolean {
        // Only REQUIRED counts; OBTAINED and NOT_REQUIRED both give false.
        return consentInformation.getConsentStatus() == ConsentInformation.REQUIRED
    }

    fun loadConsentForm() {
        // Both callbacks assert a non-null argument with !!, so a null from the provider throws
        // NullPointerException inside the callback.
        ConsentProvider.loadConsentForm(
            activity,
            { consentForm: ConsentForm? ->
                this.onConsentFormLoaded(consentForm!!)
            },
            { loadError: FormError? ->
                this.onConsentFormLoadFailed(loadError!!)
            }
        )
    }

    override fun canRequestAds(): Boolean {
        return consentInformation.canRequestAds();
    }

    /**
     * Any other status also maps to UNKNOWN, so null is never returned.
     */
    override fun getConsentRequirement(): ConsentRequirement? {
        // Each branch queries the status again; OBTAINED, for example, falls through to the last
        // test and maps to OBTAINED.
        if(consentInformation.getConsentStatus() == ConsentInformation.UNKNOWN)
            return ConsentRequirement.UNKNOWN
        else if(consentInformation.getConsentStatus() == ConsentInformation.REQUIRED)
            return ConsentRequirement.REQUIRED
        else if(consentInformation.getConsentStatus() == ConsentInformation.NOT_REQUIRED)
            return ConsentRequirement.NOT_REQUIRED
        else if(consentInformation.getConsentStatus() == ConsentInformation.OBTAINED)
            return ConsentRequirement.OBTAINED

        return ConsentRequirement.UNKNOWN;
    }

    override fun isPrivacyOptionsRequired(): Boolean {
        return consentInformation.getPrivacyOptionsRequirementStatus() ==
                ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    override fun loadConsentInfo(isChild: Boolean) {
        // Example: updateConsent(false) then updateConsent(true) sends only the first request, so
        // the under-age tag stays false.
        if (formRequested.getAndSet(true)) return

        // Consent parameters
        val params: ConsentRequestParameters.Builder = ConsentRequestParameters.Builder()

        // Debug settings
        if (!AppInfo.instance.isReleaseBuild()) {
            // Only non-release builds attach debug settings; addDebugIdentifiers repeats the
            // release check as well.
            val debugSettings: DebugSettings =
                DebugSettings.Builder(activity).setDebugGeography(1)
                    .apply { addDebugIdentifiers(this) }.build()
            logDebug("stage build variant is running, can test Consent")

            params.setConsentDebugSettings(debugSettings)
        }

        // Set tag for under age of consent.
        params.setTagForUnderAgeOfConsent(isChild)
        // The request is asynchronous: success runs onConsentInfoUpdated, failure runs
        // onConsentInfoUpdateFailed.
        consentInformation.requestConsentInfoUpdate(
            activity,
            params.build(),
            { -> onConsentInfoUpdated() },
            { requestError: FormError? ->
                this.onConsentInfoUpdateFailed(requestError!!)
            }
        )
    }

    override fun showConsentForm(onConsentFormDismissed: Runnable, formOpenCallback : Runnable) {
        // If the form is still loading, for example status AVAILABLE, the open callback never runs
        // and the dismissal callback runs at once, so the caller continues without a form.
        if (isFormLoaded()) {
            // call our callback before showing the form
            formOpenCallback.run()

            // We need UI Thread again
            activity.runOnUiThread { showLoadedConsentForm(onConsentFormDismissed) }

        }
        else {
            onConsentFormDismissed.run()
        }
    }

    companion object {
        /**
         * Log tag taken from the class's simple name.
         */
        private val tag: String? = GoogleConsentController::class.java.getSimpleName()
    }
}
