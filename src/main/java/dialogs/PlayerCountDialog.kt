/*
 * Player-count picker built without the shared skin dialog style: its window and button looks come
 * from tinted sprites of one game texture. Each of the three buttons carries a PlayerCountListener
 * holding its count. On click, result runs that listener, which stores the count in GameState.mode
 * and then switches to the game screen.
 */
package dialogs

import app.about.GameState
import app.game.DiceGame
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import common.dialog.Callback

/**
 * Color.WHITE serves both as the title font colour and as the tint of the background sprite.
 */
private fun windowStyle(main: DiceGame): WindowStyle{
    val font = main.assets.skin.getFont("default-font")

    val color = Color.WHITE
    val drawable = SpriteDrawable(Sprite(main.assets.texture).apply {
        setColor(color)})

    return WindowStyle(font, color, drawable)
}

class PlayerCountDialog(main: DiceGame)
    : Dialog("Select Player Count", windowStyle(main)) {

    private class PlayerCountListener(
        private val count: Int, private val main: DiceGame
    ) : Callback {
        override fun execute() {
            // Receives 2, 3 or 4, taken from the button that was clicked.
            GameState.mode = count
            main.setScreen(main.gameScreen)
        }
    }

    init {
        buttonTable.defaults().pad(25f)
        // Padding is given as top, left, bottom, right: 48 above, 22 at the sides and 100 below
        // the buttons.
        pad(48f, 22f, 100f, 22f)
        titleLabel.setAlignment(Align.center)

        /// STYLE
        val style = TextButton.TextButtonStyle(
            (SpriteDrawable(Sprite(main.assets.texture).apply {
                // The up and checked states use light gray and the pressed state uses gray, so a
                // press shows as a darker button with black text.
                setColor(Color.LIGHT_GRAY)
            })),
            (SpriteDrawable(Sprite(main.assets.texture).apply {
                setColor(Color.GRAY)
            })),
            (SpriteDrawable(Sprite(main.assets.texture).apply {
                setColor(Color.LIGHT_GRAY)
            })),
            main.assets.skin.getFont("default-font")
        ).apply {
            fontColor = Color.BLACK
        }
        ///////////



        for (i in 2..4) {
            // The loop makes three 75 by 75 buttons labelled 2P, 3P and 4P, all in one row, since
            // row() is never called.
            val button = TextButton("${i}P", style)
            buttonTable.add(button)
                .width(75f).height(75f)
            // Each button gets its own listener, so the count reaching GameState is fixed when the
            // button is created.
            setObject(button, PlayerCountListener(i, main))

        }

        // Starts invisible, like the other dialogs, so something else has to raise alpha when it
        // is shown.
        color.a = 0f
        pack()
    }

    override fun result(obj: Any?) {
        (obj as Callback).execute()
    }

}
