/*
 * Holds fixed facts about the build, its links and its consent settings in one shared instance;
 * only consentRequired can change while the app runs. RELEASE is a compile-time constant, so
 * isReleaseBuild and isDebug give the same answer for the whole life of a build.
 */
package app.core

import app.model.Item
import config.StorePlatform

/** Facts about this build and its links (placeholders under example.com). */
class AppInfo private constructor() {
    val tagline = "Roll, climb and slide to 100"
    val versionName = "1.2"
    val consentEnabled = true
    var consentRequired = false
    val storePlatform = StorePlatform.PLAY_STORE
    val config = Config()

    fun isReleaseBuild() = RELEASE

    fun isDebug() = !RELEASE

    class Config {
        val policyUrl = "https://example.com/privacy"
        val storeUrl = "https://example.com/store/snake-ladder"
        val moreGamesUrl = "https://example.com/games"
        val items = listOf(
            Item(Item.Kind.FACEBOOK, "https://example.com/facebook"),
            Item(Item.Kind.TWITTER, "https://example.com/twitter"),
            Item(Item.Kind.INSTAGRAM, "https://example.com/instagram"),
        )
    }

    companion object {
        /**
         * With false, AndroidLauncher registers the ad networks' test devices on every start.
         */
        private const val RELEASE = false
        const val appName = "Snake & Ladder"
        const val developer = "Example Games"
        const val websiteUrl = "https://example.com"
        val instance = AppInfo()
    }
}
