/*
 * StoreDialog variant that lists item views in a fixed 480-wide column. buildLayout switches
 * between an empty-state label and the header plus items, and setDimmed restyles the items before
 * applying the dialog's own tint.
 */
package dialogs

import app.game.DiceGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import ui.store.StoreDialog

class ListDialog(main: DiceGame, skin: Skin) : StoreDialog(main, skin) {

    init {
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(5f)
        padBottom(20f)
        padTop(-2f)
    }

    override fun buildLayout() {
        // content
        contentTable.clearChildren()

        // buttons
        buttonTable.clearChildren()

        setContentHeight(200f)
        setButtonsHeight(80f)

        // With no items, only emptyLabel and the close button appear; backButton is added only
        // when the list has content.
        if (items.isEmpty()) {
            contentTable.add(emptyLabel).width(480f).padTop(3f)
        } else {
            contentTable.add(headerLabel).width(480f).padBottom(10f).row()

            for (view in items) {
                // Each item view lays out its own cells as 175 by 70 before being added as a
                // full-width row.
                view.layoutCells(175f, 70f)
                contentTable.add(view).width(480f).row()
            }

            buttonTable.add(backButton).width(buttonWidth).height(buttonHeight).
                padTop(10f).row()
        }
        buttonTable.add(closeButton).width(buttonWidth).height(buttonHeight).row()
    }

    override fun setDimmed(dim: Boolean) {
        for (view in items) {
            // Every call tints each item gray at 0.4 alpha and switches it to the small label
            // style, whatever dim is; only the dialog's own alpha depends on dim.
            view.tintBackground(Color(Color.GRAY).apply { a = 0.4f })
            view.setLabelStyle(skin.get("default-small", Label.LabelStyle::class.java))
        }

        color = main.currentColor

        if (dim) {
            color.a = 0f
        }
    }
}
