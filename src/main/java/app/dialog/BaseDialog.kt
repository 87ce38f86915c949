/*
 * Base for modal dialogs built on a GameContext: construction pins the window in place, hides it
 * until shown, and gives it a dim backdrop made from the theme's background texture tinted black
 * at 70% opacity.
 */
package app.dialog

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

import engine.GameContext

abstract class BaseDialog(val main: GameContext, skin: Skin, title: String = "") : Dialog(title, skin) {
    var topInset = 75f
    var dialogMaxHeight = 150f
    private val margin = 10f

    init {
        isMovable = false

        // starts fully transparent
        color.a = 0f

        applyBackground()
    }

    private fun applyBackground() {
        // The style comes from the skin and may be shared, so an existing backdrop is kept rather
        // than replaced.
        if (style.stageBackground != null) return
        val s = Sprite(main.theme.backgroundTexture)
        s.setColor(Color(0f, 0f, 0f, 0.7f))
        style.stageBackground = SpriteDrawable(s)
    }

    open fun callToAction(button: Button, value: Int = 0) {
    }

}
