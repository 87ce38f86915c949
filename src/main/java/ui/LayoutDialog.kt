/*
 * Base for dialogs that stay fixed in place. On every show it first rebuilds its layout and dims
 * the background through two subclass hooks.
 */
package ui

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import engine.GameContext

/** A dialog whose subclass lays it out and dims it each time before it shows. */
abstract class LayoutDialog(val main: GameContext, skin: Skin, title: String, val buttonWidth: Float) :
    Dialog(title, skin, "dialog") {
    var buttonHeight = 60f
        private set

    init {
        isMovable = false
    }

    fun setContentHeight(height: Float) {
        getCell(contentTable).height(height)
    }

    fun setButtonsHeight(height: Float) {
        // Leaves 10 units of the given height free: 70 gives buttons 60, which is the default.
        buttonHeight = height - 10f
    }

    abstract fun buildLayout()

    abstract fun setDimmed(dim: Boolean)

    override fun show(stage: Stage): Dialog {
        buildLayout()
        setDimmed(true)
        return super.show(stage)
    }
}
