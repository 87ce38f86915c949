/*
 * In-game quit menu with three choices: go home, stay, or restart. Every button is registered with
 * a Callback, and result clears the overlay and plays a click before running that callback. YES
 * and RESTART also close the dialog through main before changing screen, while NO just hides this
 * dialog.
 */
package dialogs

import app.ui.DialogSize
import app.game.DiceGame
import app.game.SoundEffect
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import common.dialog.Callback

class QuitDialog(main: DiceGame) : BaseDialog(main) {

    init {
        titleLabel.setText("WANT TO QUIT THIS GAME ?")

        titleLabel.setAlignment(Align.center)

        // An empty spacer cell 502 wide (512 minus padding) fixes the minimum content width.
        contentTable.add().width(512f - padding)

        contentTable.defaults().pad(20f, 50f, 20f, 50f)

        /// YES BUTTON
        val yesButton = TextButton("YES", skin)
        buttonTable.add(yesButton).width(150f).height(buttonHeight).padTop(15f)
        setObject(yesButton, YesListener(main))


        /// NO BUTTON
        val noButton = TextButton("NO", skin)
        // The 40 left padding separates NO from YES on the first row, and row() ends that row.
        buttonTable.add(noButton).width(150f)
            .height(buttonHeight).padTop(15f).padLeft(40f).row()
        setObject(noButton, object : Callback {
            override fun execute() {
                // The overlay and click are already handled in result before this hide runs.
                this@QuitDialog.hide()
            }
        })

        // RESTART BUTTON
        val restartButton = TextButton("RESTART", skin)
        // colspan(2) centres RESTART under both YES and NO on a row of its own.
        buttonTable.add(restartButton).colspan(2)
            .width(220f).height(buttonHeight).padTop(15f).padBottom(20f)
        setObject(restartButton, RestartListener(main))

        pack()
        color.a = 0f
    }

    private class YesListener(private val main: DiceGame) : Callback {
        override fun execute() {
            // The dialog is closed before the screen switch, so the new screen is not shown behind
            // it.
            main.closeDialog()
            main.setScreen(main.homeScreen)
        }
    }

    private class RestartListener(private val main: DiceGame) : Callback {
        override fun execute() {
            main.closeDialog()
            main.setScreen(main.gameScreen)
        }
    }

    /**
     * Every button here is registered with a Callback, so the cast holds; setDialogOverlay and the
     * click run before the button's own action.
     */
    override fun result(o: Any?) {
        main.setDialogOverlay(false, DialogSize.SMALL)
        main.playSound(SoundEffect.CLICK)

        (o as Callback).execute()
    }

}
