/*
 * Drives start-up for both backends. create builds the prefs and the theme and shows a progress
 * bar on a stage of its own. render then advances the asset manager on each frame until loading
 * finishes and calls onLoaded once. It keeps drawing the bar until the game has a screen, and
 * after that passes every frame to the game.
 */
package engine

import app.loading.LoadState
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.FitViewport
import ui.progress.TexturedProgressBar

/**
 * The listener both backends get: it runs the game's setup hooks, shows the loading bar while
 * the assets load, runs the start checks and opens the menu; then it hands everything on to the
 * game.
 */
class GameLoader(val game: GameContext) : ApplicationListener {
    lateinit var stage: Stage
        private set
    private lateinit var progressBar: TexturedProgressBar
    private var loaded = false

    override fun create() {
        game.basePrefs = game.createPreferences()
        game.theme = game.createAssetsScreen()
        // Skipped when the platform has no consent controller.
        game.platform.consentController?.setLoadState(LoadState.STARTED)

        stage = Stage(FitViewport(512f, 720f), game.theme.batch)
        progressBar = TexturedProgressBar(game.theme.texture)
        progressBar.setPosition((stage.width - progressBar.width) / 2, stage.height / 2)
        stage.addActor(progressBar)
        Gdx.input.inputProcessor = stage
    }

    override fun render() {
        if (game.screen != null) {
            game.render()
            return
        }
        val assets = game.theme.assetManager
        // Because loaded is checked first, update() is not called after loading ends and onLoaded
        // runs only once.
        if (!loaded && assets.update()) {
            loaded = true
            onLoaded()
        }
        progressBar.setProgress(assets.progress)

        Gdx.gl.glClearColor(1f, 1f, 1f, 1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        stage.act()
        stage.draw()
    }

    private fun onLoaded() {
        // theme.load runs first, so the skin, atlas and fonts are set before any setup hook runs.
        game.theme.load()
        game.setupScreens()
        game.initUi()
        game.setupListeners()
        game.storeManager.install(game)
        game.platform.consentController?.setLoadState(LoadState.COMPLETED)
        game.runStartChecks(stage)
    }

    override fun resize(width: Int, height: Int) {
        // Passing true centres the camera, which keeps the 512 by 720 stage centred in any window
        // size.
        stage.viewport.update(width, height, true)
        game.resize(width, height)
    }

    override fun pause() = game.pause()

    override fun resume() = game.resume()

    override fun dispose() = game.dispose()
}
