/*
 * Keeps the consent state shared by the app: update status, form status, load state and display
 * mode. Subclasses do the platform work in loadConsentInfo and the show methods, and report
 * progress through setUpdateStatus and setFormStatus, which store the value and then notify the
 * matching listeners in registration order. showConsentFlow defers the choice of form to a posted
 * runnable, and isConsentFormNeeded combines the app-wide consent flag with the subclass's
 * requirement and the loaded-form status.
 */
package app.consent

import app.core.AppInfo
import engine.GameContext
import app.loading.LoadState
import app.platform.Analytics
import app.screens.ConsentFormRunnable

abstract class ConsentController {
    /**
     * Plain lists, so registering the same listener twice makes it notified twice, and the shown
     * code never removes listeners.
     */
    private val statusListeners: MutableList<ConsentStatusListener>
    private val formListeners: MutableList<ConsentFormListener>

    /**
     * Both stay UNKNOWN until a subclass reports progress.
     */
    private var updateStatus = UpdateStatus.UNKNOWN
    private var formStatus = FormStatus.UNKNOWN

    /**
     * Set from outside through setLoadState and read only when showIfRequired picks what
     * dismissing the form does.
     */
    private var loadState = LoadState.NOT_STARTED
    private var formType = DisplayMode.DIALOG

    init {
        statusListeners = ArrayList<ConsentStatusListener>()
        formListeners = ArrayList<ConsentFormListener>()
    }

    fun setUpdateStatus(status: UpdateStatus) {
        updateStatus = status
        // Listeners run synchronously on the caller's thread; one that registers another listener
        // from inside this loop makes the ArrayList iterator throw
        // ConcurrentModificationException.
        for (listener in statusListeners) listener.onUpdateStatusChanged(status)
    }

    fun setFormStatus(status: FormStatus) {
        // Stored before notifying, so a listener that calls isFormLoaded already sees the new
        // status.
        formStatus = status
        for (listener in formListeners) listener.onFormStatusChanged(status)
    }

    fun isFormLoaded(): Boolean {
        return formStatus == FormStatus.LOADED
    }

    fun setLoadState(state: LoadState) {
        loadState = state
    }

    fun getLoadState(): LoadState {
        return loadState
    }

    fun addFormListener(listener: ConsentFormListener) {
        formListeners.add(listener)
    }

    fun addStatusListener(listener: ConsentStatusListener) {
        statusListeners.add(listener)
    }

    abstract fun showConsentForm(onConsentFormDismissed: Runnable, formOpenCallback: Runnable)

    abstract fun loadConsentInfo(isChild: Boolean)

    fun updateConsent(child: Boolean) {
        // When consent is disabled in AppInfo, nothing is requested and every status keeps its
        // current value.
        if (AppInfo.instance.consentEnabled) loadConsentInfo(child)
    }

    abstract fun canRequestAds(): Boolean

    abstract fun showPrivacyOptionsForm(onConsentFormDismissed: Runnable)

    abstract fun isPrivacyOptionsRequired(): Boolean

    abstract fun getConsentRequirement(): ConsentRequirement?

    open fun showConsentFlow(main: GameContext, onConsentFormDismissed: Runnable, isPrivacyForm: Boolean) {
        // Deferred through Analytics.platform.post. The branch in showIfRequired is picked when
        // the posted runnable runs, using formType and loadState at that moment.
        Analytics.platform.post(Runnable { showIfRequired(main, onConsentFormDismissed, isPrivacyForm) })
    }

    private fun showIfRequired(
        main: GameContext,
        onConsentFormDismissed: Runnable,
        isPrivacyForm: Boolean
    ) {
        if (formType == DisplayMode.SCREEN) {
            main.runOnScreen(
                ConsentFormRunnable(
                    main, onConsentFormDismissed, isPrivacyForm
                )
            )
        } else if (isPrivacyForm) {
            showPrivacyOptionsForm(onConsentFormDismissed)
        } else if (loadState != LoadState.STARTED && loadState != LoadState.COMPLETED) {
            // For NOT_STARTED, or any state other than STARTED and COMPLETED, the caller's
            // callback is kept; the form-open callback is a no-op in both consent-form branches.
            showConsentForm(onConsentFormDismissed, Runnable { doNothing() })
        } else {
            // once loading has started, dismissing the form opens the main menu
            showConsentForm(Runnable { runMainAction(main) }, Runnable { doNothing() })
        }
    }

    private fun runMainAction(main: GameContext) {
        main.openMainMenu()
    }

    open fun isConsentFormNeeded(): Boolean {
        if(!AppInfo.instance.consentEnabled) return false

        // Example: consent enabled and requirement REQUIRED, but form status still AVAILABLE
        // because the form is loading, gives false.
        return getConsentRequirement() == ConsentRequirement.REQUIRED && isFormLoaded()
    }

    /**
     * Used as the no-op form-open callback.
     */
    private fun doNothing() { }
}
