/*
 * Builds and runs the snakes-and-ladders board screen. show first resets the shared GameState. It
 * then draws a 512-unit checkered board with an overlay image chosen by boardType, lays out 100
 * serpentine tiles with ladder and snake targets, and seats one PlayerSlot per human and bot in
 * the upper and lower bars, with each slot's token placed on the board. resize stacks the upper
 * bar, board and lower bar in root and re-shows any open dialog. The dialogs are created at the
 * end of show, so show must run before resize, onBack or showResult touch them.
 */
package app.about

import app.dice.BoardCell
import app.dice.DiceActor
import app.dice.PlayerSlot
import app.game.DiceGame
import app.game.SoundEffect
import app.ui.DialogSize
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException
import dialogs.PraiseDialog
import dialogs.QuitDialog

class GameScreen(main: DiceGame, showBackButton: Boolean = false) : BaseScreen(main, showBackButton) {
    /**
     * This and resultDialog are created anew in each show; onBack and resize read both, so calling
     * either before show throws an uninitialized-property error.
     */
    private lateinit var confirmationDialog: QuitDialog
    lateinit var resultDialog: PraiseDialog
    /**
     * Top and bottom bars, each 512 by 50; seats 1 and 2 go in upper, seats 0 and 3 and the dice
     * go in lower.
     */
    lateinit var lower: Group
    lateinit var upper: Group
    private lateinit var boardGroup: Group

    private fun populateBoard() {
        // Needs boardGroup already sized, so show calls this only after building it; each tile is
        // a tenth of the board's side.
        val tileHeight = boardGroup.height / 10f
        val tileWidth = boardGroup.width / 10f
        // Cleared first so a repeated show does not append a second set of tiles; afterwards list
        // index i is the tile's zero-based board number.
        GameState.tiles.clear()

        for (i in 0 until 100) {
            val tile = BoardCell().apply {
                setSize(tileWidth, tileHeight)

                val row = i / 10
                // Odd rows run right to left, giving the serpentine path: i = 13 is row 1, column
                // 9 - 3 = 6, and i = 10 sits at column 9, directly above i = 9.
                val isRightToLeft = row % 2 != 0
                val colIndex = if (isRightToLeft) 9 - (i % 10) else i % 10
                setPosition(colIndex * tileWidth, row * tileHeight)
                setOrigin(Align.center)

                val visualCol = if (!isRightToLeft) i % 10 else 9 - (i % 10)
                setRow(row)
                setColumn(visualCol)
            }
            boardGroup.addActor(tile)
            GameState.tiles.add(tile)
        }

        // Targets are zero-based indices into GameState.tiles; in both layouts every ladder points
        // to a higher index and every snake to a lower one, and no tile has both. Any other
        // boardType never reaches here because show throws first.
        if (main.prefs.boardType == 0) {
            GameState.tiles[3].ladderTarget = 13
            GameState.tiles[8].ladderTarget = 30
            GameState.tiles[19].ladderTarget = 37
            GameState.tiles[27].ladderTarget = 83
            GameState.tiles[39].ladderTarget = 58
            GameState.tiles[62].ladderTarget = 80
            GameState.tiles[50].ladderTarget = 66
            GameState.tiles[70].ladderTarget = 90

            GameState.tiles[16].snakeTarget = 6
            GameState.tiles[53].snakeTarget = 33
            GameState.tiles[61].snakeTarget = 18
            GameState.tiles[63].snakeTarget = 59
            GameState.tiles[86].snakeTarget = 23
            GameState.tiles[92].snakeTarget = 72
            GameState.tiles[94].snakeTarget = 74
            GameState.tiles[98].snakeTarget = 77
        }

        if (main.prefs.boardType == 1) {
            GameState.tiles[3].ladderTarget = 15
            GameState.tiles[7].ladderTarget = 11
            GameState.tiles[17].ladderTarget = 37
            GameState.tiles[23].ladderTarget = 35
            GameState.tiles[33].ladderTarget = 45
            GameState.tiles[39].ladderTarget = 59
            GameState.tiles[47].ladderTarget = 53
            GameState.tiles[69].ladderTarget = 87
            GameState.tiles[75].ladderTarget = 85
            GameState.tiles[79].ladderTarget = 99
            GameState.tiles[89].ladderTarget = 91

            GameState.tiles[21].snakeTarget = 1
            GameState.tiles[27].snakeTarget = 5
            GameState.tiles[29].snakeTarget = 9
            GameState.tiles[43].snakeTarget = 25
            GameState.tiles[57].snakeTarget = 41
            GameState.tiles[67].snakeTarget = 51
            GameState.tiles[71].snakeTarget = 49
            GameState.tiles[83].snakeTarget = 61
            GameState.tiles[93].snakeTarget = 63
            GameState.tiles[95].snakeTarget = 81
            GameState.tiles[97].snakeTarget = 77
        }
    }

    private fun updateCountLabels() {
        // Publishes the stored human and bot counts to the labels named bot_count and
        // player_count.
        main.setLabelValue("bot_count", main.prefs.bot.toString())
        main.setLabelValue("player_count", main.prefs.player.toString())
    }

    private fun onActionComplete() {
        // Intentionally empty completion callback
    }

    override fun onBack() {
        // Back does nothing while the result dialog is up, and a second press while the quit
        // dialog is open also does nothing.
        if (resultDialog.hasParent()) return

        if (!confirmationDialog.hasParent()) {
            main.setDialogOverlay(true, DialogSize.SMALL)
            confirmationDialog.show(stage)
            main.playSound(SoundEffect.CLICK)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Rows are added top to bottom: upper bar, board, lower bar.
        root.defaults().pad(5f)
        root.add(upper).row()
        root.add(boardGroup).row()
        root.add(lower)
        root.padBottom(75f)

        // Dialogs still attached are shown again so they are placed for the new size.
        if (resultDialog.hasParent()) resultDialog.show(stage)
        if (confirmationDialog.hasParent()) confirmationDialog.show(stage)
    }

    fun removePiece(playerIndex: Int) {
        GameState.rolling = false
        resultDialog.hide()
        // Needs at least one slot with this player index; with none, removedSlots[0] throws
        // IndexOutOfBoundsException. Only the first match is removed.
        val removedSlots = mutableListOf<PlayerSlot>()
        for (slot in GameState.pieces) {
            if (slot.getPlayerIndex() == playerIndex) {
                removedSlots.add(slot)
            }
        }
        val slotToRemove = removedSlots[0]

        // Detaches the slot from its bar and drops it from pieces before the turn is passed on.
        slotToRemove.remove()
        GameState.pieces.remove(slotToRemove)

        // The next player already sits at turnIndex, so it stays.
        slotToRemove.nextTurn(false)
    }

    override fun show() {
        super.show()
        main.logEvent("game_screen_show_started")
        updateCountLabels()

        // Per-seat x multiplier: seats 0 and 1 sit at x 0, seats 2 and 3 at x 390, paired with
        // parentGroups below.
        val startX = intArrayOf(0, 0, 1, 1)
        GameState.rolling = false
        GameState.turnIndex = 0

        boardGroup = Group().apply {
            val boardSize = 512f
            setSize(boardSize, boardSize)

            for (i in 0 until 100) {
                val cell = Image(main.assets.texture)
                cell.setSize(boardSize / 10, boardSize / 10)

                val row = i / 10
                val col = i % 10
                // Because row * 10 is even, the parity reduces to (col + row % 2) % 2, a
                // checkerboard: row 0 col 0 takes the even color, row 1 col 0 the odd one. These
                // cells use plain row and column, not the serpentine order.
                val colorIndex = if ((row * 10 + col + row % 2) % 2 == 0) {
                    // pastelColors holds one pair per gridType; for example, gridType 1 uses indices
                    // 2 and 3.
                    2 * main.prefs.gridType
                } else {
                    2 * main.prefs.gridType + 1
                }

                cell.color = main.assets.pastelColors[colorIndex]
                cell.setPosition(col * cell.width, row * cell.height)
                addActor(cell)
            }

            // The board art is drawn over the colored cells; an unknown boardType throws here,
            // before any tiles or pieces exist.
            when(main.prefs.boardType) {
                0 -> addActor(Image(main.assets.atlas.findRegion("snl_board")))
                1 -> addActor(Image(main.assets.atlas.findRegion("snl_map")))
                else -> throw GdxRuntimeException("BoardType unexpected.")
            }
        }

        root.defaults().pad(8f)
        populateBoard()
        lower = Group().apply { setSize(512f, 50f) }
        upper = Group().apply { setSize(512f, 50f) }

        upper.addActor(TextButton("BACK", main.assets.skin).apply {
            setSize(120f, 60f)
            // Centers the button in the 512 by 50 upper bar.
            setPosition(256f, 25f, Align.center)
            addListener(object: ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    onBack()
                    super.clicked(event, x, y)
                }
            })
        })

        GameState.pieces.clear()
        // Indexed by seat, so at most four players fit; a fifth would overrun both this array and
        // startX.
        val parentGroups = arrayOf(lower, upper, upper, lower)
        val totalPlayers = main.prefs.player + main.prefs.bot

        for (i in 0 until totalPlayers) {
            val parentGroup = parentGroups[i]
            // Humans take the first seats and bots the rest: with 2 humans and 1 bot, seat 2 is
            // the bot.
            val isBot = (i >= main.prefs.player)

            val slot = PlayerSlot(main, i, isBot).apply {
                setPosition(390f * startX[i], 0f)
            }

            boardGroup.addActor(slot.getToken())
            // Tokens are spaced 50 apart and centered on the 512 width: with 4 players x is (512 -
            // 150) / 2 = 181, then 231, 281 and 331. y is slot.y - 10, which is -10 here, just
            // under the board's bottom edge.
            slot.getToken().setPosition(
                (512f - 50 * (slot.getGame().prefs.player + slot.getGame().prefs.bot - 1)) / 2 + 50 * i,
                slot.y - 10,
                Align.center
            )

            GameState.pieces.add(slot)
            parentGroup.addActor(slot)
        }

        // Frames advance every 0.1 seconds and stop on the last one.
        val diceAnim = Animation<TextureRegion>(0.1f, main.assets.diceFrame, Animation.PlayMode.NORMAL)
        GameState.diceActor = DiceActor(main.assets.diceList, diceAnim).apply {
            setSize(50f, 50f)
        }
        lower.addActor(GameState.diceActor)
        // Sends the dice to the current player, turnIndex 0, with a no-op completion action.
        GameState.diceActor.moveToPlayer(Actions.run { onActionComplete() }, true)
        main.logGameStart(main.prefs.player, main.prefs.bot)

        // Fresh dialogs on every show; input is enabled only after they exist.
        resultDialog = PraiseDialog(main)
        confirmationDialog = QuitDialog(main)
        main.setInputEnabled(true)
        main.logEvent("game_screen_show_completed")
    }

    fun showResult(string: String, index: Int) {
        // Fills the praise dialog with the given text and index, then shows it with a success
        // sound.
        resultDialog.showPraise(string, index)
        resultDialog.show(stage)
        main.playSound(SoundEffect.RIGHT)
    }
}
