/*
 * Common base for these scene2d screens, each owning a stage with a 512 by 720 FitViewport that
 * shares the game's sprite batch. show() rebuilds the root table, its tinted background, the
 * optional back button and the back-key listener, and routes input to the stage. resize() then
 * clears the root so a subclass can lay out afresh. root and topPanel are lateinit, so show() must
 * run before resize() or updateBackground(), the order libGDX's Game.setScreen uses.
 */
package app.about

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

import com.badlogic.gdx.ScreenAdapter
import app.game.DiceGame
import com.badlogic.gdx.utils.viewport.FitViewport

abstract class BaseScreen(val main: DiceGame, showBackButton: Boolean) : ScreenAdapter() {

    /**
     * Shared row height; AboutScreen sizes its buttons with it.
     */
    val headerHeight = 80f

    val hasBackButton: Boolean
        get() = showBackButton

    private val showBackButton: Boolean = showBackButton

    val stage: Stage = Stage(FitViewport(512f, 720f), main.assets.batch)
    lateinit var root: Table
    lateinit var topPanel: Table

    private lateinit var backButton: TextButton

    override fun render(delta: Float) {
        // The white clear goes first, then the game background, then the stage on top; stage.act()
        // with no argument takes its own frame time from Gdx.graphics.
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        main.background.render()

        stage.act()
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        main.background.resize(width, height)

        stage.viewport.update(width, height, true)

        root.clear()

        // A width of 492 leaves 20 units of the 512-unit width around the back-button row.
        if (showBackButton) root.add(topPanel).width(492f).row()
    }

    fun updateBackground() {
        // The cast relies on show() having set a SpriteDrawable as the root background.
        val drawable = root.background as SpriteDrawable
        // In dark mode the texture is tinted fully transparent so the game background, switched to
        // its dark theme below, shows through.
        drawable.sprite.color = if (main.prefs.isDarkMode) Color.CLEAR else main.currentColor

        if (main.prefs.isDarkMode) {
            main.background.applyDarkTheme()
        }
    }

    override fun show() {
        stage.clear()

        root = Table()
        root.setFillParent(true)

        val sprite = Sprite(main.assets.backgroundTexture)
        sprite.color = if (main.prefs.isDarkMode) Color.CLEAR else main.currentColor
        root.background = SpriteDrawable(sprite)

        stage.addActor(root)

        topPanel = Table()
        if (showBackButton) {
            backButton = TextButton("BACK", main.assets.skin)
            backButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    this@BaseScreen.onBack()
                    super.clicked(event, x, y)
                }
            })

            topPanel.right().add(backButton).width(120f).height(60f)
        }

        stage.addListener(object : InputListener() {
            override fun keyDown(event: InputEvent, keycode: Int): Boolean {
                // Android BACK and desktop ESCAPE both route to onBack; the base listener returns
                // false, so the key is not marked handled.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBack()
                }
                return super.keyDown(event, keycode)
            }
        })

        Gdx.input.inputProcessor = stage
    }

    abstract fun onBack()

}
