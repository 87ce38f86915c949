/*
 * Drives whole games of the ladders-and-snakes board through the Headless harness. play stores the
 * user, bot and board counts in prefs and taps PLAY. The tests then force dice faces with rollMove
 * and fast-forward the stage so that moves finish at once. A token's board cell is found by
 * matching its centre against tile centres. setCell writes the private cellIndex field by
 * reflection to put a token near the end without moving it.
 */
import app.about.GameScreen
import app.about.GameState
import app.about.MenuScreen
import app.dice.PlayerSlot
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import dialogs.ExitDialog
import dialogs.QuitDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import testing.Headless
import testing.HeadlessTest
import testing.Headless.Companion.button
import testing.Headless.Companion.find
import testing.Headless.Companion.findAll
import testing.Headless.Companion.tap

class GameTest : HeadlessTest() {
    /**
     * Returns right after tapping PLAY without waiting for the screen change, so callers wait for
     * GameScreen themselves.
     */
    private fun play(users: Int, bots: Int, board: Int = 0): Headless {
        val run = menu()
        run.onRender {
            // The counts are written before the tap so that PLAY starts the game with them.
            with(run.game.prefs) {
                player = users
                bot = bots
                boardType = board
            }
            tap(button(run.game.homeScreen.stage, "PLAY")!!)
        }
        return run
    }

    /**
     * Indexes pieces by list position; once a winner is removed, position and getPlayerIndex no
     * longer match, as the remove test shows.
     */
    private fun slot(index: Int) = GameState.pieces[index]

    /** Plays a chosen face for the slot whose turn it is and lets every move finish. */
    private fun Headless.roll(value: Int) {
        // rollMove takes a face index, not a pip count: index 5 acts as a six, and index 1 moves
        // two cells.
        onRender { slot(GameState.turnIndex).rollMove(value) }
        // Six simulated seconds is the time allowed for the roll, the token walk and any ladder or
        // snake to finish.
        fastForward(game.gameScreen.stage, 6f)
    }

    private fun Headless.cellOf(slot: PlayerSlot) = onRender {
        val token = slot.getToken()
        // Exact float equality relies on a placed token being centred on its tile; the result is
        // -1 when no tile centre matches.
        GameState.tiles.indexOfFirst { it.getCenterX() == token.x + token.width / 2 && it.getCenterY() == token.y + token.height / 2 }
    }

    private fun setCell(slot: PlayerSlot, cell: Int) =
        PlayerSlot::class.java.getDeclaredField("cellIndex").apply { isAccessible = true }.setInt(slot, cell)

    private fun Headless.resultText() = onRender {
        // Returns null while no result label containing WON is on the stage.
        find(game.gameScreen.stage.root, Label::class.java) { it.text.contains("WON") }?.text?.toString()
    }

    @Test
    fun menuCountsFollowEachOtherAndAreKeptAndBackAsksBeforeExit() {
        val run = menu()
        run.onRender {
            val stage = run.game.homeScreen.stage
            // Relies on the first two select boxes being users and then bots.
            val (users, bots) = findAll(stage.root, SelectBox::class.java) as List<SelectBox<Int>>
            users.selected = 1
            // With one user the bot choices are 1 to 3; with four users only 0 is left.
            assertEquals(listOf(1, 2, 3), bots.items.toList())
            bots.selected = 3
            users.selected = 4
            assertEquals(listOf(0), bots.items.toList())
            // Dropping to three users keeps bots at 0, the pair the reopened menu must show.
            users.selected = 3
            tap(button(stage, "SHARE")!!)
            tap(button(stage, "MORE GAMES")!!)
            // The second escape must not stack another dialog, which single() below enforces.
            stage.keyDown(Input.Keys.ESCAPE)
            stage.keyDown(Input.Keys.ESCAPE)
            val exit = findAll(stage.root, ExitDialog::class.java).single()
            assertTrue("the title has a line of room", exit.padTop >= exit.titleLabel.prefHeight)
            tap(button(stage, "NO")!!)
        }
        // SHARE goes through RecordingPlatform.share, and MORE GAMES goes through the proxied
        // openURI.
        assertTrue(run.platform.shared.single().contains("https://example.com/store"))
        assertEquals(listOf("https://example.com/games"), run.openedUris)
        run.exit()

        // Reusing the prefs directory checks that the counts outlived the exit.
        val again = menu(run.prefsDir)
        assertEquals(3 to 0, again.onRender { again.game.prefs.player to again.game.prefs.bot })
        again.onRender {
            again.game.homeScreen.stage.keyDown(Input.Keys.BACK)
            tap(button(again.game.homeScreen.stage, "YES")!!)
        }
        // Waits up to ten seconds for the loop thread after YES on the exit dialog.
        again.app.join()
    }

    @Test
    fun tappingTheActiveSlotRollsAndTheDiceGoesOn() {
        val run = play(2, 0)
        run.waitUntil("game") { run.game.screen is GameScreen }
        run.onRender {
            assertSame(run.game.gameScreen.lower, slot(0).parent)
            assertSame(run.game.gameScreen.upper, slot(1).parent)
            // Slot 1 is not the active slot, so tapping it must start no roll.
            tap(slot(1))
            assertFalse(GameState.rolling)
            tap(slot(0))
            assertTrue(GameState.rolling)
        }
        run.waitUntil("the roll to end") { !GameState.rolling }
        run.onRender {
            // A six enters the token and keeps the turn; any other face passes it on.
            if (GameState.turnIndex == 0) assertSame(run.game.gameScreen.lower, GameState.diceActor.parent)
            else assertSame(run.game.gameScreen.upper, GameState.diceActor.parent)
        }
    }

    @Test
    fun aBotRollsByItself() {
        val run = play(1, 1)
        run.waitUntil("game") { run.game.screen is GameScreen }
        // A one ends slot 0's turn, and the bot in slot 1 must then start rolling with no tap.
        run.onRender { slot(0).rollMove(0) }
        run.waitUntil("the bot's roll") { GameState.turnIndex == 1 && GameState.rolling }
    }

    @Test
    fun turnsWrapAndOnlyASixEntersAndKeepsTheTurn() {
        val run = play(3, 0)
        run.waitUntil("game") { run.game.screen is GameScreen }
        val start = run.onRender { slot(0).getToken().x }
        // Index 2 is a three; a token off the board needs a six, so it stays and the turn goes to
        // slot 1.
        run.roll(2)
        assertEquals(1, run.onRender { GameState.turnIndex })
        assertEquals(start, run.onRender { slot(0).getToken().x })
        // Index 5 is a six, so slot 1's token enters on cell 0 and keeps the turn.
        run.roll(5)
        assertEquals(1, run.onRender { GameState.turnIndex })
        assertEquals(0, run.cellOf(slot(1)))
        // Index 1 moves two cells, from 0 to 2, and passes the turn on.
        run.roll(1)
        assertEquals(2, run.cellOf(slot(1)))
        // Slot 2 rolls a one without entering, so the turn wraps from 2 back to 0.
        run.roll(0)
        assertEquals(0, run.onRender { GameState.turnIndex })
    }

    @Test
    fun laddersLiftSnakesDropAndAMovePast99StaysPut() {
        val run = play(2, 0)
        run.waitUntil("game") { run.game.screen is GameScreen }
        // Slot 0 enters on cell 0 with a six, then moves three to cell 3, where a ladder lifts it
        // to 13.
        run.roll(5)
        run.roll(2)
        assertEquals(13, run.cellOf(slot(0)))
        // Slot 1 enters and moves one to cell 1; slot 0 then moves three from 13 to 16, and a
        // snake drops it to 6.
        run.roll(5)
        run.roll(0)
        run.roll(2)
        assertEquals(6, run.cellOf(slot(0)))
        assertEquals(1, run.cellOf(slot(1)))

        // From logical cell 95, the five pips of index 4 would reach 100, past 99, so the move is
        // refused; the token still shows on cell 1 because setCell moved none, and the turn
        // passes.
        run.onRender { setCell(slot(1), 95) }
        run.roll(4)
        assertEquals(1, run.cellOf(slot(1)))
        assertEquals(0, run.onRender { GameState.turnIndex })
    }

    @Test
    fun winMessagesForTwoPlayersAndForAllOthersBots() {
        for ((users, bots, message) in listOf(
            Triple(2, 0, "USER 1 WON, USER 2 LOST THIS GAME."),
            Triple(1, 2, "USER 1 WON."),
        )) {
            val run = play(users, bots)
            run.waitUntil("game") { run.game.screen is GameScreen }
            run.onRender { setCell(slot(0), 95) }
            run.roll(3)
            assertEquals(message, run.resultText())
            assertNotNull(run.onRender { button(run.game.gameScreen.stage, "RATE") })
            run.exit()
        }
    }

    @Test
    fun removeTakesTheWinnerOffAndTheNextPlayerRolls() {
        val run = play(3, 0)
        run.waitUntil("game") { run.game.screen is GameScreen }
        run.onRender { setCell(slot(0), 95) }
        run.roll(3)
        // With three users the game offers to remove the winner rather than end.
        assertEquals("USER 1 WON, REMOVE FROM THE BOARD.", run.resultText())
        run.onRender {
            val stage = run.game.gameScreen.stage
            // While the result is showing, BACK must not open the quit dialog.
            stage.keyDown(Input.Keys.BACK)
            assertNull(find(stage.root, QuitDialog::class.java))
            tap(button(stage, "REMOVE")!!)
            // After removal the list holds players 1 and 2, so positions shift down and turnIndex
            // points at player 1.
            assertEquals(listOf(1, 2), GameState.pieces.map { it.getPlayerIndex() })
            assertEquals(1, slot(GameState.turnIndex).getPlayerIndex())
        }
    }

    @Test
    fun backInAGameAsksOnceAndRestartOrYesLeave() {
        val run = play(2, 0)
        run.waitUntil("game") { run.game.screen is GameScreen }
        run.onRender {
            val stage = run.game.gameScreen.stage
            // The second escape must not stack a second quit dialog.
            stage.keyDown(Input.Keys.ESCAPE)
            stage.keyDown(Input.Keys.ESCAPE)
            assertEquals(1, findAll(stage.root, QuitDialog::class.java).size)
            tap(button(stage, "NO")!!)
        }
        // One simulated second lets the dialog's closing run before the check that it is gone.
        run.fastForward(run.game.gameScreen.stage, 1f)
        run.onRender {
            val stage = run.game.gameScreen.stage
            assertNull(find(stage.root, QuitDialog::class.java))
            stage.keyDown(Input.Keys.ESCAPE)
            // A six is played while the reopened dialog is showing; RESTART must then leave the
            // turn on slot 0.
            slot(0).rollMove(5)
            tap(button(stage, "RESTART")!!)
            assertEquals(0, GameState.turnIndex)
            // Another escape reopens the quit dialog, and its YES must return to the menu.
            run.game.gameScreen.stage.keyDown(Input.Keys.ESCAPE)
            tap(button(run.game.gameScreen.stage, "YES")!!)
            assertTrue(run.game.screen is MenuScreen)
        }
    }
}
