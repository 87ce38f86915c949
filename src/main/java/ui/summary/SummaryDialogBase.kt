package ui.summary

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import engine.GameContext

/** A popup with a header, a detail line and two buttons; subclasses lay them out. */
abstract class SummaryDialogBase(val main: GameContext, skin: Skin) : Dialog("", skin, "dialog") {
    val headerLabel = Label("", skin).apply { setWrap(true) }
    val detailLabel = Label("", skin).apply { setWrap(true) }
    val leftButton = TextButton("", skin)
    val rightButton = TextButton("", skin)
    val buttonWidth = 200f
    var buttonHeight = 70f
        private set

    init {
        isMovable = false
    }

    fun setContentHeight(height: Float) {
        getCell(contentTable).height(height)
    }

    fun setButtonsHeight(height: Float) {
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
