/*
 * Exercises the settings screen, its store and the about screen through the Headless harness.
 * settings() opens the screen from the menu, and saved choices are checked again in a new game
 * that reuses the same prefs directory. The store tests use both the OfflinePurchaseManager on the
 * game's platform and a ScriptedBilling. ScriptedBilling captures its PurchaseObserver so the test
 * can feed install, purchase, restore and error answers straight to a StoreManager. Shown messages
 * and opened links are read back from RecordingPlatform and from the harness's openURI proxy.
 */
import app.about.AboutScreen
import app.about.MenuScreen
import app.about.SettingsScreen
import billing.OfflinePurchaseManager
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import dialogs.DetailedSummaryDialog
import dialogs.ListDialog
import dialogs.SummaryDialog
import engine.GameContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.Headless
import testing.HeadlessTest
import testing.Headless.Companion.button
import testing.Headless.Companion.find
import testing.Headless.Companion.findAll
import testing.Headless.Companion.label
import testing.Headless.Companion.tap
import ui.store.StoreItemView
import ui.store.StoreManager

class SettingsTest : HeadlessTest() {
    /**
     * With no directory menu() makes a fresh one; passing a directory reopens the preferences
     * saved there.
     */
    private fun settings(prefsDir: String? = null): Headless {
        val run = if (prefsDir == null) menu() else menu(prefsDir)
        run.onRender { tap(button(run.game.homeScreen.stage, "SETTINGS")!!) }
        return run
    }

    private fun Headless.stage() = game.settingsScreen.stage

    @Test
    fun choicesAreKeptAndTheGridRowShowsOnlyForBoardOne() {
        val run = settings()
        run.onRender {
            val stage = run.stage()
            // Relies on the first two check boxes being sound and then gradient, both on at first,
            // so one tap each turns them off.
            val (sound, gradient) = findAll(stage.root, CheckBox::class.java)
            tap(sound)
            tap(gradient)
            val (background, board) = findAll(stage.root, SelectBox::class.java)
            // Ambience index 3 must tint the background sprite with the fourth light colour.
            background.selectedIndex = 3
            val sprite = (run.game.settingsScreen.root.background as SpriteDrawable).sprite
            assertEquals(run.game.assets.lightColors[3], sprite.color)
            // The GRID row exists only while board type 1 is chosen.
            assertNull(label(stage, "GRID"))
            board.selectedIndex = 1
            assertNotNull(label(stage, "GRID"))
            // Grid option 2 is the check box labelled 2, which gives gridType 2 after the reload.
            tap(find(stage.root, CheckBox::class.java) { it.text.toString() == "2" }!!)
            // The test expects neither consent button under the default test config.
            assertNull(button(stage, "DATA CONSENT"))
            assertNull(button(stage, "PERSONALIZE ADS"))
            tap(button(stage, "BACK")!!)
            assertTrue(run.game.screen is MenuScreen)
        }
        run.exit()

        val again = settings(run.prefsDir)
        again.onRender {
            with(again.game.prefs) {
                assertFalse(isSoundOn())
                assertFalse(isGradientOn())
                assertEquals(listOf(3, 1, 2), listOf(ambience, boardType, gridType))
            }
            // The GRID row must show at once because board 1 was saved.
            assertNotNull(label(again.stage(), "GRID"))
        }
    }

    @Test
    fun storeCancelsAnUnpaidPurchaseAndBuysAPaidOne() {
        val run = settings()
        run.onRender {
            val stage = run.stage()
            tap(button(stage, "STORE")!!)
            assertNull("a click leaves no pressed look", button(stage, "STORE")!!.style.checked)
            // The store dialog is expected to have an empty title.
            assertEquals("", find(stage.root, ListDialog::class.java)!!.titleLabel.text.toString())
            assertEquals("dimming the rows leaves the shared grey opaque", 1f, Color.GRAY.a)
            val rows = findAll(stage.root, StoreItemView::class.java)
            // The offline manager lists a remove-ads row and an INVALID row, and neither has a
            // price, so two N/A labels show.
            assertEquals(listOf("REMOVE ADS", "INVALID"), rows.map { it.item.title() })
            assertEquals(2, findAll(stage.root, com.badlogic.gdx.scenes.scene2d.ui.Label::class.java) { it.text.toString() == "N/A" }.size)
            // The offline manager cancels the purchase while the item is unpaid.
            tap(button(rows[0], "BUY"))
            assertEquals("Purchase cancelled.", run.platform.messages.last())
            // Escape closes the store dialog but stays on the settings screen.
            stage.keyDown(Input.Keys.ESCAPE)
            assertTrue(run.game.screen is SettingsScreen)

            (run.game.platform.purchaseManager as OfflinePurchaseManager).markPaid(GameContext.REMOVE_ADS)
            tap(button(rows[0], "BUY"))
            assertEquals("Purchased Successfully.", run.platform.messages.last())
            assertNull(find(stage.root, ListDialog::class.java))
            tap(button(stage, "STORE")!!)
            // Reopening the store shows the item as BOUGHT.
            assertNotNull(label(stage, "BOUGHT"))
            tap(button(stage, "RESTORE")!!)
            tap(button(stage, "CLOSE")!!)
            assertNull(find(stage.root, ListDialog::class.java))
        }
    }

    /**
     * Searches one store row instead of the whole stage, and throws if the button is missing.
     */
    private fun button(row: StoreItemView, text: String) = find(row, com.badlogic.gdx.scenes.scene2d.ui.TextButton::class.java) { it.text.toString() == text }!!

    /** Hands the observer to the test, with a price for the first item only. */
    private class ScriptedBilling : PurchaseManager {
        /**
         * Set by install; reading it before StoreManager.install has called install throws.
         */
        lateinit var observer: PurchaseObserver
        override fun storeName() = "scripted"
        override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
            this.observer = observer
        }
        override fun installed() = true
        override fun dispose() {}
        /**
         * Purchase and restore do nothing, so answers reach the observer only when the test sends
         * them.
         */
        override fun purchase(identifier: String) {}
        override fun purchaseRestore() {}
        /**
         * Every id other than REMOVE_ADS is UNAVAILABLE, which the store shows as N/A.
         */
        override fun getInformation(identifier: String): Information =
            if (identifier == GameContext.REMOVE_ADS) Information.newBuilder().localPricing("0.99").priceCurrencyCode("USD").build()
            else Information.UNAVAILABLE
    }

    @Test
    fun storeManagerRoutesTheBillingAnswers() {
        val run = settings()
        run.onRender {
            val billing = ScriptedBilling()
            val store = StoreManager(billing)
            store.addRemoveAdsItems(GameContext.REMOVE_ADS)
            store.setStoreDialog(ListDialog(run.game, run.game.assets.skin))
            // Must run before the observer is used, since it is what hands the observer to the
            // billing object.
            store.install(run.game)
            billing.observer.handleInstall()
            // The price joins localPricing and the currency code with a space, as in "0.99 USD".
            assertEquals(listOf("0.99 USD", "N/A"), store.inAppItems.map { it.price() })

            store.showStoreDialog(run.stage())
            val transaction = { id: String -> Transaction().apply { identifier = id } }
            // A transaction for an id the store does not list must produce no message.
            billing.observer.handlePurchase(transaction("unlisted"))
            assertTrue(run.platform.messages.isEmpty())
            // com.example is expected to report success while leaving the dialog attached, unlike
            // the restore below.
            billing.observer.handlePurchase(transaction("com.example"))
            assertTrue(store.isDialogAttached())
            assertEquals("Purchased Successfully.", run.platform.messages.last())
            // Restoring REMOVE_ADS must close the dialog and mark the item owned.
            billing.observer.handleRestore(arrayOf(transaction(GameContext.REMOVE_ADS)))
            assertFalse(store.isDialogAttached())
            assertEquals("Restored successfully.", run.platform.messages.last())
            assertTrue(store.findItem(GameContext.REMOVE_ADS).isOwned())
            // An unknown id yields an item with code -1 rather than null.
            assertEquals(-1, store.findItem("unlisted").code())

            // Both error paths are expected only to show a retry message.
            billing.observer.handleRestoreError(Exception("offline"))
            assertEquals("Unable to restore, Try Again.", run.platform.messages.last())
            billing.observer.handlePurchaseError(Exception("declined"))
            assertEquals("Something went wrong, Try Again.", run.platform.messages.last())
        }
    }

    @Test
    fun aboutOpensItsLinksAndTheRatingPopupsInOrder() {
        val run = settings()
        run.onRender {
            tap(button(run.stage(), "ABOUT US")!!)
            val stage = run.game.aboutScreen.stage
            assertNotNull(label(stage, "BY EXAMPLE GAMES"))
            tap(button(stage, "VISIT WEBSITE")!!)
            tap(button(stage, "PRIVACY POLICY")!!)
            // The game icon has no text, so it is found by its click listener type.
            tap(findAll(stage.root, Image::class.java) { it.listeners.any { l -> l is AboutScreen.GameIconClickListener } }.first())
            // Opened links arrive in tap order.
            assertEquals(listOf("https://example.com", "https://example.com/privacy", "https://example.com/facebook"), run.openedUris)
            assertTrue(run.platform.events.containsAll(listOf("about_screen_website_clicked", "about_screen_privacy_clicked")))

            tap(button(stage, "RATE US")!!)
            // NO on the rating prompt must end the flow without a detailed dialog.
            tap(button(stage, "NO")!!)
            assertNull(find(stage.root, DetailedSummaryDialog::class.java))
            tap(button(stage, "RATE US")!!)
            // BACK while the prompt is up must stay on the about screen.
            stage.keyDown(Input.Keys.BACK)
            assertTrue(run.game.screen is AboutScreen)
            // YES must lead to the summary dialog, whose RATE opens the store page.
            tap(button(stage, "YES")!!)
            assertNotNull(find(stage.root, SummaryDialog::class.java))
            tap(button(stage, "RATE")!!)
            assertEquals("https://example.com/store/snake-ladder", run.openedUris.last())
            // With no dialog open, BACK returns to settings.
            stage.keyDown(Input.Keys.BACK)
            assertTrue(run.game.screen is SettingsScreen)
        }
    }
}
