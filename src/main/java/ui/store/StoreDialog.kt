/*
 * RESTORE asks the store manager to restore purchases, and CLOSE hides the dialog; the rows come
 * from the store manager's items.
 */
package ui.store

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import engine.GameContext
import engine.onClick
import ui.LayoutDialog

/** Lists a row per store item, built afresh on each show so prices and ownership are current. */
abstract class StoreDialog(main: GameContext, skin: Skin) : LayoutDialog(main, skin, "", 220f) {
    val items = ArrayList<StoreItemView>()
    val headerLabel = Label("ITEMS", skin)
    val emptyLabel = Label("NO ITEMS AVAILABLE.", skin)
    val backButton = TextButton("RESTORE", skin)
    val closeButton = TextButton("CLOSE", skin)

    init {
        backButton.onClick(main) { main.storeManager.restore() }
        closeButton.onClick(main) { close() }
    }

    override fun show(stage: Stage): Dialog {
        // The rows are rebuilt before super.show calls buildLayout, so the layout uses the fresh
        // list.
        items.clear()
        for (item in main.storeManager.inAppItems) items.add(StoreItemView(main, skin, item))
        return super.show(stage)
    }

    fun close() {
        // Hides only while attached, so a second close does not act on a dialog that is no longer
        // on a stage.
        if (hasParent()) hide(null)
    }
}
