/*
 * Runs AndroidLauncher under Robolectric with shadowed graphics and checks how the consent
 * controller and the ad-network hooks behave. Each test starts the activity, gets the consent
 * controller through Analytics.platform, and reads event names from the Analytics log tag, where
 * AndroidPlatform writes them. One test makes the consent request fail, and tearDown clears that
 * error so it cannot reach later tests.
 */
import app.consent.ConsentRequirement
import app.consent.GoogleConsentController
import app.consent.UpdateStatus
import app.launcher.AndroidLauncher
import app.loading.LoadState
import app.platform.Analytics
import app.privacy.ConsentInformation
import app.privacy.ConsentProvider
import app.privacy.FormError
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.badlogic.gdx.Gdx
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import engine.GameLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testing.ShadowAndroidGraphics

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowAndroidGraphics::class])
class AndroidLauncherTest {
    private lateinit var launcher: ActivityController<AndroidLauncher>

    private fun start(): GoogleConsentController {
        launcher = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
        // GameContext's constructor sets Analytics.platform during onCreate, so it is ready once
        // setup returns.
        return Analytics.platform.consentController as GoogleConsentController
    }

    /**
     * AndroidPlatform logs each event as its name followed by its parameters, so the text before
     * the first space is the event name.
     */
    private fun events() = ShadowLog.getLogsForTag("Analytics").map { it.msg.substringBefore(' ') }

    private fun information() = ConsentProvider.getConsentInformation(launcher.get())

    @After
    fun tearDown() {
        ConsentProvider.requestError = null
    }

    @Test
    fun launcherTellsTheAdNetworksOfConsentTestDevicesPauseAndResume() {
        start()
        // The shipped config turns the consent service on; the test build asks as from the EEA,
        // where consent is required and not yet given, so no network may personalise ads.
        assertEquals(false, IronSource.consent)
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(false, MetaData.committed["gdpr.consent"])
        assertEquals("0", AdColonyMediationAdapter.getAppOptions().consentString)
        // This is not a release build, so onCreate registered test devices.
        assertEquals(listOf("Android"), AppLovinSdk.getInstance(launcher.get()).settings.testDeviceAdvertisingIds)
        // setup runs onResume, so the networks start out resumed.
        assertTrue(IronSource.resumed)

        launcher.pause()
        assertFalse(IronSource.resumed)
        launcher.resume()
        assertTrue(IronSource.resumed)
    }

    @Test
    fun requiredConsentLoadsTheFormAndItsDismissalOpensTheMenuOnTheRenderThread() {
        val consent = start()
        assertEquals(ConsentRequirement.REQUIRED, consent.getConsentRequirement())
        assertTrue(consent.isFormLoaded())
        assertTrue(consent.isConsentFormNeeded())

        // Once loading is STARTED, dismissal posts one new runnable instead of calling the given
        // callback, which would throw here.
        consent.setLoadState(LoadState.STARTED)
        val posted = launcher.get().runnables.size
        consent.showConsentFlow(game(), Runnable { error("not this one") }, false)
        assertEquals(posted + 1, launcher.get().runnables.size)
        assertEquals(ConsentRequirement.OBTAINED, consent.getConsentRequirement())
        assertTrue(events().contains("consent_submitted"))
    }

    @Test
    fun beforeLoadingStartsTheDismissalRunsTheCallbackAndAShownFormAnswersWithAnError() {
        val consent = start()
        var dismissed = 0
        // With no load state set, each dismissal runs the callback at once. The second call, made
        // after the form has been shown, still runs it but logs an error event.
        consent.showConsentFlow(game(), Runnable { dismissed++ }, false)
        consent.showConsentFlow(game(), Runnable { dismissed++ }, false)
        assertEquals(2, dismissed)
        assertTrue(events().containsAll(listOf("consent_submitted", "consent_form_dismiss_error")))
    }

    @Test
    fun failedUpdateLeavesTheFormOutAndOnlyTheFirstRequestCounts() {
        // Makes the consent info request fail during onCreate.
        ConsentProvider.requestError = FormError(0, "offline")
        val consent = start()
        val statuses = ArrayList<UpdateStatus>()
        // Added after the failed request, so it can only see later updates.
        consent.addStatusListener { statuses.add(it) }
        assertTrue(events().contains("consent_info_fail_to_update"))
        assertFalse(consent.isConsentFormNeeded())
        assertFalse(consent.isPrivacyOptionsRequired())

        ConsentProvider.requestError = null
        // Only the first request counts: the second one, though it has no error, reports no status
        // and leaves the requirement UNKNOWN.
        consent.loadConsentInfo(false)
        assertEquals(emptyList<UpdateStatus>(), statuses)
        assertEquals(ConsentRequirement.UNKNOWN, consent.getConsentRequirement())

        var dismissed = 0
        // true asks for the privacy options form. Without an update this logs an error, yet the
        // callback still runs once.
        consent.showConsentFlow(game(), Runnable { dismissed++ }, true)
        assertEquals(1, dismissed)
        assertTrue(events().contains("consent_form_privacy_error"))
    }

    @Test
    fun privacyOptionsFormAfterAnUpdateRunsTheCallbackWithNoError() {
        val consent = start()
        // After a successful update the privacy options are required, so showing them runs the
        // callback without logging an error event.
        assertTrue(consent.isPrivacyOptionsRequired())
        var dismissed = 0
        consent.showConsentFlow(game(), Runnable { dismissed++ }, true)
        assertEquals(1, dismissed)
        assertFalse(events().contains("consent_form_privacy_error"))
    }

    @Test
    fun consentRequirementFollowsEachStatus() {
        val consent = start()
        val expected = mapOf(
            ConsentInformation.UNKNOWN to ConsentRequirement.UNKNOWN,
            ConsentInformation.NOT_REQUIRED to ConsentRequirement.NOT_REQUIRED,
            ConsentInformation.REQUIRED to ConsentRequirement.REQUIRED,
            ConsentInformation.OBTAINED to ConsentRequirement.OBTAINED,
            7 to ConsentRequirement.UNKNOWN,
        )
        // Each status is written to the shared consent information and then read back through the
        // controller.
        for ((status, requirement) in expected) {
            information().consentStatus = status
            assertEquals(requirement, consent.getConsentRequirement())
        }
    }

    /**
     * The game is reached through the GameLoader that onCreate passed to initialize.
     */
    private fun game() = (Gdx.app.applicationListener as GameLoader).game
}
