/*
 * Arranges DetailedSummaryBase's three labels in one 470-wide column above a row of two buttons.
 * The constructor restyles the labels and the button padding once, and buildLayout rebuilds both
 * tables from scratch on each call.
 */
package dialogs

import app.game.DiceGame
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import ui.summary.DetailedSummaryBase

class DetailedSummaryDialog(main: DiceGame, skin: Skin)
    : DetailedSummaryBase(main, skin) {

    init {
        headerLabel.setStyle(skin.get("default-small", LabelStyle::class.java))
        // Scales relative to the font's current X scale, so a font at scale 1.0 ends up at 0.95.
        scoreLabel.setFontScale(scoreLabel.style.font.scaleX * 0.95f)

        buttonTable.defaults().pad(10f, 8f, 20f, 8f)

        padTop(-5f)
        padBottom(0f)
    }

    override fun buildLayout() {
        // content
        contentTable.clearChildren()
        // Both tables are cleared before anything is added, so calling buildLayout again does not
        // stack duplicate rows.
        contentTable.add(topLabel).width(470f).row()
        contentTable.add(headerLabel).width(470f).row()
        contentTable.add(scoreLabel).padLeft(30f).width(470f).row()
        setContentHeight(215f)

        // buttons
        setButtonsHeight(90f)
        buttonTable.clearChildren()
        // No row() between the two adds, so leftButton and rightButton share one row.
        buttonTable.add(leftButton).align(Align.left)
            .width(buttonWidth).height(buttonHeight)
        buttonTable.add(rightButton)
            .width(buttonWidth).height(buttonHeight)
    }

    /**
     * Colour is reset from main.currentColor each call; only a dimmed dialog gets its alpha zeroed.
     */
    override fun setDimmed(dim: Boolean) {
        color = main.currentColor
        if (dim) color.a = 0f
    }
}
