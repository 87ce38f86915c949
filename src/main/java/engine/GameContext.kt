/*
 * Holds the game's shared services and runs its start-up flow. Construction sets
 * Analytics.platform and parses the remote config text once into three views. GameLoader then
 * fills basePrefs and theme, calls the setup hooks and calls runStartChecks. That chains an update
 * dialog, a privacy notice and the consent form through their close callbacks, and ends with
 * openMainMenu running create() on the render thread. Analytics calls go straight to the platform,
 * and the ad calls do no more than toggle the banner.
 */
package engine

import ads.AdBanner
import ads.NativeIconManager
import app.core.AppInfo
import app.dialog.PrivacyDialog
import app.dialog.UpdateDialog
import app.game.SoundEffect
import app.model.AnalyticsEvent
import app.model.Item
import app.platform.Analytics
import app.remoteconfig.AdConfig
import app.remoteconfig.RemoteConfig
import app.remoteconfig.VersionCheck
import app.ui.DialogSize
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.Screen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.JsonReader
import ui.store.StoreManager

/**
 * The game as the screens see it. GameLoader runs the setup hooks in order, then the start
 * checks, and openMainMenu runs create() once.
 */
abstract class GameContext(val platform: PlatformServices) : Game() {
    val remoteConfig: RemoteConfig
    val adConfig: AdConfig
    val updateInfo: VersionCheck
    /**
     * GameLoader.create sets these; reading either one before that throws.
     */
    lateinit var theme: Theme
    lateinit var basePrefs: BasePrefs
    /**
     * Created before the init block runs, so the remove-ads item added there goes into this
     * manager.
     */
    val storeManager = StoreManager(platform.purchaseManager)
    val soundManager = SoundManager()
    val navigation = Navigation(this)
    val consent = Consent()
    val adBanner = AdBanner()
    val nativeIconManager = NativeIconManager()
    abstract val currentColor: Color

    /**
     * Sizes of the dialogs now open; it is a set, so opening the same size twice still needs only
     * one close.
     */
    private val openDialogs = HashSet<DialogSize>()
    /**
     * The screen that create() set on the first openMainMenu call.
     */
    private var firstScreen: Screen? = null

    /**
     * Analytics.platform is set first so that AnalyticsHelper works from this point on; a single
     * parse of the remote config feeds all three config views.
     */
    init {
        Analytics.platform = platform
        val json = JsonReader().parse(platform.remoteConfig())
        remoteConfig = RemoteConfig(json)
        adConfig = AdConfig(json)
        updateInfo = VersionCheck(json)
        storeManager.addRemoveAdsItems(REMOVE_ADS)
    }

    /**
     * GameLoader calls createPreferences and createAssetsScreen in create, and the three setup
     * hooks once the assets finish loading.
     */
    abstract fun createPreferences(): BasePrefs

    abstract fun createAssetsScreen(): Theme

    open fun setupScreens() {
    }

    abstract fun initUi()

    abstract fun setupListeners()

    /**
     * Needs basePrefs to be set; force plays the sound even when sound is turned off.
     */
    fun playSound(effect: SoundEffect, force: Boolean = false) {
        if (force || basePrefs.isSoundOn()) soundManager.play(effect)
    }

    fun logEvent(event: AnalyticsEvent) = logEvent(event.eventName)

    fun logEvent(name: String) = platform.logEvent(name, emptyMap())

    fun logEvent(event: AnalyticsEvent, key: String, value: String) =
        platform.logEvent(event.eventName, mapOf(key to value))

    /** keyValues alternate keys and values. */
    fun logCustom(name: String, vararg keyValues: String) =
        platform.logEvent(name, keyValues.toList().chunked(2).associate { it[0] to it.getOrNull(1) })

    fun logError(e: Throwable) = platform.logError(e.javaClass.simpleName, e.message)

    fun trackGameStart(params: Map<String, String>) = platform.logEvent("game_start", params)

    fun trackGameEnd(params: Map<String, String>) = platform.logEvent("game_end", params)

    fun setLabelValue(key: String, value: String) = platform.setUserProperty(key, value)

    fun setDialogOverlay(open: Boolean, size: DialogSize) {
        if (open) openDialogs.add(size) else openDialogs.remove(size)
    }

    fun isDialogOpen(size: DialogSize) = size in openDialogs

    /**
     * Only forgets the open sizes; it does not hide any dialog.
     */
    fun closeDialog() = openDialogs.clear()

    /**
     * While enabled is true, the game catches the back key instead of leaving it to the system.
     */
    fun setInputEnabled(enabled: Boolean) = Gdx.input.setCatchKey(Input.Keys.BACK, enabled)

    fun shareGame() = platform.share("${AppInfo.appName}: ${AppInfo.instance.config.storeUrl}")

    fun openMoreGames() = Gdx.net.openURI(AppInfo.instance.config.moreGamesUrl)

    fun rateGame() = openStore()

    fun openStore() = Gdx.net.openURI(AppInfo.instance.config.storeUrl)

    fun openGame(item: Item) = Gdx.net.openURI(item.url)

    fun exitGame() = Gdx.app.exit()

    fun isStoreEnabled() = remoteConfig.hasStore

    fun isConsentRequired() = AppInfo.instance.consentRequired

    fun isPersonalizeEnabled() = platform.consentController?.isPrivacyOptionsRequired() ?: false

    fun showConsentForm() {
        // When the form is dismissed, a resize is queued to the render thread so the screen lays
        // itself out again; nothing happens if there is no controller.
        platform.consentController?.showConsentFlow(this, Runnable { runOnScreen(Runnable { refreshUi() }) }, false)
    }

    /** No ad network runs here: the banner never loads and no interstitial is shown. */
    fun setBannerVisible(visible: Boolean) = adBanner.setVisible(visible)

    fun prepareExitDialog() = setBannerVisible(false)

    fun runAfterAd(action: () -> Unit, skipAd: Boolean) = action()

    /**
     * Resizing to the window's size makes the current screen lay out again; nothing happens while
     * no screen is set.
     */
    fun refreshUi() {
        screen?.resize(Gdx.graphics.width, Gdx.graphics.height)
    }

    fun showMessage(text: String) = platform.showMessage(text)

    fun runOnScreen(runnable: Runnable) = Gdx.app.postRunnable(runnable)

    /** Consent callbacks arrive on Android's UI thread, so the menu opens on the render thread. */
    fun openMainMenu() = runOnScreen {
        // Later calls go back to the remembered screen instead of running create() again. Once a
        // screen is set, GameLoader.render hands every frame to the game.
        if (firstScreen == null) {
            create()
            firstScreen = screen
        } else {
            setScreen(firstScreen)
        }
    }

    /** Update prompt, then privacy notice, then the consent form; each continues when closed. */
    fun runStartChecks(stage: Stage) {
        // An unsupported version shows the update dialog even when no update is due.
        if (updateInfo.shouldShowUpdate() || updateInfo.isUnsupported) {
            UpdateDialog(this, Runnable { checkPrivacy(stage) }).show(stage)
        } else {
            checkPrivacy(stage)
        }
    }

    private fun checkPrivacy(stage: Stage) {
        // The notice is skipped when the remote config turns it off or when an acceptance is
        // already stored.
        if (remoteConfig.genericConsentDialogEnabled && !consent.isGiven()) {
            PrivacyDialog(this, Runnable { checkConsentForm() }).show(stage)
        } else {
            checkConsentForm()
        }
    }

    private fun checkConsentForm() {
        val controller = platform.consentController
        // With no controller, or with no form needed, the menu opens now; otherwise it opens when
        // the form is dismissed.
        if (controller != null && controller.isConsentFormNeeded()) {
            controller.showConsentFlow(this, Runnable { openMainMenu() }, false)
        } else {
            openMainMenu()
        }
    }

    companion object {
        const val REMOVE_ADS = "com.example.snakeladder.removeads"
    }
}
