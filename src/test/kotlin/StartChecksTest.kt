/*
 * Starts the game with chosen remote configs and follows the loader's startup dialogs: the update
 * prompt first, then the privacy notice, then the menu. The waits poll loader.stage, where these
 * dialogs appear before the menu screen takes over.
 */
import app.about.MenuScreen
import app.dialog.PrivacyDialog
import app.dialog.UpdateDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.HeadlessTest
import testing.Headless.Companion.button
import testing.Headless.Companion.find
import testing.Headless.Companion.label
import testing.Headless.Companion.tap

class StartChecksTest : HeadlessTest() {
    @Test
    fun updatePromptThenPrivacyNoticeThenMenuWithoutStore() {
        // The app's 1.2 lies above unsupported 1.0 and below latest 2.0, so the prompt can be put
        // off, and hasStore false must hide STORE.
        val run = start(config = """{"isActive": true, "latestVersion": "2.0", "unsupportedVersion": "1.0", "isGenericConsentDialogEnabled": true, "hasStore": false}""")
        // Kept as a lambda so that each use reads the loader's current stage.
        val stage = { run.loader.stage }
        run.waitUntil("update prompt") { find(stage().root, UpdateDialog::class.java) != null }
        run.onRender {
            assertNotNull(label(stage(), run.game.updateInfo.updateMessage))
            tap(button(stage(), "UPDATE")!!)
            assertEquals(listOf("https://example.com/store/snake-ladder"), run.openedUris)
            // NOT NOW must lead straight to the privacy notice.
            tap(button(stage(), "NOT NOW")!!)
            assertNotNull(find(stage().root, PrivacyDialog::class.java))
            tap(button(stage(), "REVIEW")!!)
            assertEquals("https://example.com/privacy", run.openedUris.last())
            // Opening the policy link must not give consent; only CONTINUE does.
            assertTrue(!run.game.consent.isGiven())
            tap(button(stage(), "CONTINUE")!!)
            assertTrue(run.game.consent.isGiven())
        }
        run.waitUntil("menu") { run.game.screen is MenuScreen }
        run.onRender {
            tap(button(run.game.homeScreen.stage, "SETTINGS")!!)
            assertNull(button(run.game.settingsScreen.stage, "STORE"))
        }
    }

    @Test
    fun anUnsupportedVersionOffersOnlyTheUpdate() {
        // Unsupported 1.2 equals the app version, and isActive is a string here, so
        // string-to-boolean reading is checked too.
        val run = start(config = """{"isActive": "true", "latestVersion": "1.2", "unsupportedVersion": "1.2"}""")
        run.waitUntil("update prompt") { find(run.loader.stage.root, UpdateDialog::class.java) != null }
        run.onRender {
            assertNotNull(button(run.loader.stage, "UPDATE"))
            // Without NOT NOW the prompt cannot be put off.
            assertNull(button(run.loader.stage, "NOT NOW"))
        }
    }
}
