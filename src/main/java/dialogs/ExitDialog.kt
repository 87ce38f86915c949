/*
 * Yes/no confirmation for leaving the game. Each button is registered with a Boolean, and the
 * dialog's result override turns a true into exitGame after a click sound.
 */
package dialogs

import app.game.DiceGame
import app.game.SoundEffect
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

// type -> boolean
class ExitDialog(main: DiceGame) : BaseDialog(main) {


    init{
        titleLabel.setText("WANT TO EXIT ?")
        titleLabel.setAlignment(Align.center)

        // An empty spacer cell of 512 minus padding (502) sets the dialog's minimum content width.
        contentTable.add().width(512f - padding)
        buttonTable.defaults().pad(20f, 20f, 20f, 20f)
        contentTable.defaults().padLeft(15f).padRight(15f).padTop(20f)

        // YES Button
        val yesButton = TextButton("YES", skin)
        buttonTable.add(yesButton)
            .width(160f).height(buttonHeight).align(Align.left)
        // This Boolean is what result receives when YES is clicked; NO passes false.
        setObject(yesButton, true)

        // NO Button
        val noButton = TextButton("NO", skin)
        buttonTable.add(noButton)
            .width(160f).height(buttonHeight)
        setObject(noButton, false)

        // Pressing Enter delivers true, the same as clicking YES.
        key(Keys.ENTER, true)
        pack()
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)

        // The cast holds because both registered objects are Booleans; false only plays the click.
        if (obj as Boolean)
            main.exitGame()
    }
}
