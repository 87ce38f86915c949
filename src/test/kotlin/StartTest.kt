/*
 * Runs a first start with no remote config file, so the privacy notice shows, and taps CONTINUE to
 * reach the menu. That run stores a user count and exits. A second start on the same prefs
 * directory must reach the menu without the notice and keep the count.
 */
import app.about.MenuScreen
import app.dialog.PrivacyDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import testing.Headless
import testing.HeadlessTest

class StartTest : HeadlessTest() {
    @Test
    fun startsThroughThePrivacyNoticeToTheMenuAndRemembersIt() {
        // A null config sets no remoteConfig property, unlike the NO_NOTICE default.
        val first = start(config = null)
        first.waitUntil("privacy notice") { Headless.find(first.loader.stage.root, PrivacyDialog::class.java) != null }
        first.onRender { Headless.tap(Headless.button(first.loader.stage, "CONTINUE")!!) }
        first.waitUntil("menu") { first.game.screen is MenuScreen }
        first.onRender {
            val stage = first.game.homeScreen.stage
            for (text in listOf("PLAY", "SETTINGS", "SHARE", "MORE GAMES")) assertNotNull(text, Headless.button(stage, text))
            assertNotNull(Headless.label(stage, "USER COUNT :"))
            first.game.prefs.player = 3
        }
        first.exit()

        // Reuses the first run's prefs, where the accepted notice and player 3 were saved.
        val second = start(first.prefsDir, config = null)
        second.waitUntil("menu without the notice") { second.game.screen is MenuScreen }
        assertEquals(3, second.onRender { second.game.prefs.player })
    }
}
