/*
 * Draws one store row with a title, a price, and either a BUY button or a BOUGHT label, on a dark,
 * mostly transparent nine-patch background. The labels and button are created once in init.
 * layoutCells clears the table and re-adds them, choosing between button and label from
 * item.isOwned(), so calling setRowHeight or layoutCells again after a purchase swaps the button
 * for the label. A BUY click is passed to main.storeManager.purchase.
 */
package ui.store

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import engine.GameContext
import app.game.SoundEffect

class StoreItemView(main: GameContext, skin: Skin, val item: StoreItem) :
    Table(skin) {
    private var titleLabel: Label
    private var priceLabel: Label
    private var boughtLabel: Label
    private var buyButton: TextButton

    init {
        // The patch gets dark gray and then alpha 0.2, so the row background is mostly
        // transparent.
        val patch: NinePatch = main.theme.skin.getPatch("button")
        patch.setColor(Color.DARK_GRAY)
        patch.color.a = 0.2f
        background = NinePatchDrawable(patch)

        titleLabel = Label(item.title(), skin).apply { setAlignment(Align.center) }
        priceLabel = Label(item.price(), skin).apply { setAlignment(Align.center) }
        boughtLabel = Label("BOUGHT", skin).apply { setAlignment(Align.center) }
        buyButton = TextButton("BUY", skin)

        buyButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK, false)
                main.storeManager.purchase(item)
                super.clicked(event, x, y)
            }
        })

        setRowHeight(72f)
    }

    fun tintBackground(backgroundColor: Color) {
        // Relies on background still being the NinePatchDrawable set in init; any other drawable
        // makes this cast throw ClassCastException.
        val drawable = background as NinePatchDrawable
        val patch = drawable.patch
        patch.setColor(backgroundColor)
    }

    fun setLabelStyle(labelStyle: Label.LabelStyle) {
        titleLabel.setStyle(labelStyle)
        priceLabel.setStyle(labelStyle)
        boughtLabel.setStyle(labelStyle)
    }

    fun setRowHeight(rowHeight: Float) {
        // Uses a fixed column width of 164 for the title and price cells.
        layoutCells(164f, rowHeight)
    }

    fun layoutCells(columnWidth: Float, rowHeight: Float) {
        clear()
        add(titleLabel).width(columnWidth).height(rowHeight)
        add(priceLabel).width(columnWidth).height(rowHeight)
        if (item.isOwned()) {
            // With width 164 and height 72, the BOUGHT label is 82 wide, while the BUY button is
            // 90.2 wide and 62 high, ten short of the row.
            add(boughtLabel).width(columnWidth * 0.5f).height(rowHeight)
        } else {
            add(buyButton).width(columnWidth * 0.55f).height(rowHeight - 10)
        }
    }
}
