package ui.summary

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import engine.GameContext

/** The summary popup with a line above the header and a score line below it. */
abstract class DetailedSummaryBase(main: GameContext, skin: Skin) : SummaryDialogBase(main, skin) {
    val topLabel = Label("", skin).apply { setWrap(true) }
    val scoreLabel = Label("", skin).apply { setWrap(true) }
}
