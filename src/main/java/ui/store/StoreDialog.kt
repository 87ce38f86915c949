package ui.store

import app.game.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import engine.GameContext

/** Lists a row per store item, built afresh on each show so prices and ownership are current. */
abstract class StoreDialog(val main: GameContext, skin: Skin) : Dialog("STORE", skin, "dialog") {
    val items = ArrayList<StoreItemView>()
    val headerLabel = Label("ITEMS", skin)
    val emptyLabel = Label("NO ITEMS AVAILABLE.", skin)
    val backButton = TextButton("RESTORE", skin)
    val closeButton = TextButton("CLOSE", skin)
    val buttonWidth = 220f
    var buttonHeight = 60f
        private set

    init {
        isMovable = false
        onClick(backButton) { main.storeManager.restore() }
        onClick(closeButton) { close() }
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
        items.clear()
        for (item in main.storeManager.inAppItems) items.add(StoreItemView(main, skin, item))
        buildLayout()
        setDimmed(true)
        return super.show(stage)
    }

    fun close() {
        if (hasParent()) hide(null)
    }

    private fun onClick(button: TextButton, action: () -> Unit) {
        button.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                action()
            }
        })
    }
}
