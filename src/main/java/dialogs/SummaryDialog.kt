/*
 * Lays out SummaryDialogBase's header and detail labels in a 470-wide column above two
 * side-by-side buttons. The constructor sets the small label style and padding once. buildLayout
 * clears and refills both tables, so repeated calls give the same layout.
 */
package dialogs

import app.game.DiceGame
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import ui.summary.SummaryDialogBase

class SummaryDialog(main: DiceGame, skin: Skin)
    : SummaryDialogBase(main, skin) {

    init {
        detailLabel.setStyle(skin.get("default-small",
            LabelStyle::class.java))

        buttonTable.defaults().pad(10f, 8f, 20f, 8f)

        padTop(-5f)
        padBottom(0f)
    }

    override fun buildLayout() {
        // content
        contentTable.clearChildren()
        // Clearing first keeps repeated buildLayout calls from duplicating the label rows.
        contentTable.add(headerLabel).width(470f).row()
        contentTable.add(detailLabel).width(470f).row()
        setContentHeight(150f)

        // buttons
        setButtonsHeight(80f)
        buttonTable.clearChildren()
        buttonTable.add(leftButton)
            .width(buttonWidth).height(buttonHeight)
        // Both buttons sit on one row; only the right one is aligned left within its cell.
        buttonTable.add(rightButton)
            .width(buttonWidth).height(buttonHeight).align(Align.left)
    }

    /**
     * Colour is reset from main.currentColor on every call; dim only changes alpha afterwards.
     */
    override fun setDimmed(dim: Boolean) {
        color = main.currentColor
        if (dim) color.a = 0f
    }
}
