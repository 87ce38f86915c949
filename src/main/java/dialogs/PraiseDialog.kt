/*
 * Praise popup whose two buttons change meaning with savedIndex. showPraise sets the message,
 * relabels both buttons and stores the index. The callbacks read savedIndex only when clicked, so
 * showPraise must run before the dialog is shown. With -1 the buttons replay and rate; with any
 * other index they remove that piece and replay.
 */
package dialogs

import app.game.DiceGame
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import common.dialog.Callback
import com.badlogic.gdx.math.MathUtils

class PraiseDialog(main: DiceGame) : BaseDialog(main) {

    /**
     * -1 means no piece is involved; only showPraise can change it.
     */
    var savedIndex = -1
        private set

    private val praises = listOf<String>(
        "AWESOME", "WELL DONE", "FANTASTIC",
        "COOL", "GREAT", "TREMENDOUS",
        "IMPRESSIVE", "SUPERB", "UNBELIEVABLE"
    )

    private val messageLabel =
        Label("YOU PLAYED WELL.", skin)

    private val replayButton : TextButton
    private val rateButton: TextButton

    init {
        // MathUtils.random(int) includes both ends, so with 9 praises it picks an index from 0 to
        // 8; the title is chosen once, at construction.
        titleLabel.setText(praises[MathUtils.random(praises.size - 1)])
        titleLabel.setAlignment(Align.center)

        titleTable.defaults().align(Align.center)

        messageLabel.setWrap(true)
        messageLabel.setAlignment(Align.center)
        contentTable.add(messageLabel).width(512f).align(Align.center)

        buttonTable.padBottom(20f)

        // 再戦button
        replayButton = TextButton("REPLAY", main.assets.skin)
        buttonTable.add(replayButton).width(170f).height(buttonHeight).row()
        // The button text set in showPraise must match this branch: REPLAY when savedIndex is -1,
        // REMOVE otherwise.
        setObject(replayButton, object : Callback{
            override fun execute() {
                // Index -1 opens a fresh game screen; any other index is passed to
                // gameScreen.removePiece.
                if (savedIndex == -1) {
                    main.setScreen(main.gameScreen)
                } else {
                    main.gameScreen.removePiece(savedIndex)
                }
            }
        })

        // 評価button
        rateButton = TextButton("RATE", main.assets.skin)
        buttonTable.add(rateButton).width(170f).height(buttonHeight)
        setObject(rateButton, object : Callback{
            override fun execute() {
                // Example: after showPraise(text, 3) this button reads REPLAY and opens the game
                // screen; after showPraise(text, -1) it reads RATE and calls rateGame.
                if (savedIndex == -1) {
                    main.rateGame()
                } else {
                    main.setScreen(main.gameScreen)
                }
            }
        })

        pack()

        color.a = 0f
    }

    /**
     * Only the callback runs here; no click sound or setDialogOverlay call as in the other dialogs.
     */
    override fun result(obj: Any?) {
        (obj as Callback).execute()
    }

    /**
     * Example: showPraise("YOU PLAYED WELL.", 2) makes the buttons read REMOVE and REPLAY, and a
     * REMOVE click calls removePiece(2).
     */
    fun showPraise(text: String, index: Int) {
        messageLabel.setText(text)

        if (index != -1) {
            replayButton.setText("REMOVE")
        } else {
            replayButton.setText("REPLAY")
        }

        if (index != -1) {
            rateButton.setText("REPLAY")
        } else {
            rateButton.setText("RATE")
        }

        // Stored last, but the callbacks only read it at click time, so this order does not change
        // what they do.
        this.savedIndex = index
    }
}
