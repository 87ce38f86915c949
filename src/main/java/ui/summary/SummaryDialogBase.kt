package ui.summary

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import engine.GameContext
import ui.LayoutDialog

/** A popup with a header, a detail line and two buttons; subclasses lay them out. */
abstract class SummaryDialogBase(main: GameContext, skin: Skin) : LayoutDialog(main, skin, "", 200f) {
    val headerLabel = Label("", skin).apply { setWrap(true) }
    val detailLabel = Label("", skin).apply { setWrap(true) }
    val leftButton = TextButton("", skin)
    val rightButton = TextButton("", skin)
}
