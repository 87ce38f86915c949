/*
 * Shared base for the game's simple dialogs: it fixes the dialog in place, tints it with the
 * game's current colour and starts it fully transparent.
 */
package dialogs

import app.game.DiceGame
import com.badlogic.gdx.scenes.scene2d.ui.Dialog

abstract class BaseDialog(val main: DiceGame, title: String = "")
    : Dialog(title, main.assets.skin, "dialog") {

    val padding = 10f

    val buttonHeight = 75f

    init{
        isMovable = false
        color = main.currentColor
        color.a = 0f
    }


}
