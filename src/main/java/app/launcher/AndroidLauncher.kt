/*
 * Starts the game on Android inside GameLoader and connects the consent controller to the ad
 * networks. When a consent update reports UPDATED, the networks are told whether ads may be
 * requested, along with an age. Pause and resume reach the networks after the activity's own
 * handling.
 */
package app.launcher

import ads.AdNetworkHooks
import android.os.Bundle
import app.consent.UpdateStatus
import app.core.AppInfo
import app.game.ConsentManager
import app.game.DiceGame
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import engine.GameLoader

class AndroidLauncher : AndroidApplication() {
    private val adHooks: AdNetworkHooks = ConsentManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val platform = AndroidPlatform(this)
        val game = DiceGame(platform)
        initialize(GameLoader(game), AndroidApplicationConfiguration())

        if (!AppInfo.instance.isReleaseBuild()) adHooks.setTestDevices(this)

        val consent = platform.consentController
        val child = game.remoteConfig.coppaEnabled
        // With COPPA on the player counts as under 18.
        val age = if (child) 13 else 18
        // The listener is added before updateConsent, so it receives the result of that request.
        consent.addStatusListener { status ->
            if (status == UpdateStatus.UPDATED) adHooks.applyConsent(consent.canRequestAds(), age, this)
        }
        if (game.remoteConfig.umpEnabled) consent.updateConsent(child)
    }

    override fun onPause() {
        super.onPause()
        adHooks.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        adHooks.onResume(this)
    }
}
