/*
 * Paints the game's backdrop: a two-colour gradient sprite with a scene2d stage of floating
 * particles on top, both in a fixed 512 by 720 world. Colours come from the ambience preference at
 * construction and can be switched to a dark pair or read again later. show creates the particle
 * layer once, and resize keeps the gradient and particles covering the viewport.
 */
package app.screen

import app.game.DiceGame
import com.badlogic.gdx.utils.viewport.FitViewport
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage

class BackgroundScreen(private val main: DiceGame) {
    private var initialized = false
    private var stage: Stage = Stage(FitViewport(512f, 720f), main.assets.batch)
    private val gradient = GradientBackground(TextureRegion(main.assets.texture))
    private lateinit var particleBackground: ParticleBackground
    /**
     * Guards resize, which may run before show; touching the lateinit particleBackground earlier
     * would throw.
     */
    private var particlesReady = false

    // Two gradient colors per background theme
    private val palette = listOf(
        Color.valueOf("#fdfcfb"), Color.valueOf("#e2d1c3"),
        Color.valueOf("#fbfcdb"), Color.valueOf("#e9defa"),
        Color.valueOf("#a8edea"), Color.valueOf("#fed6e3"),
        Color.valueOf("#ff9a9e"), Color.valueOf("#fad0c4"),
        Color.valueOf("#a1c4fd"), Color.valueOf("#c2e9fb"),
        Color.valueOf("#ebbba7"), Color.valueOf("#cfc7f8"),
        Color.valueOf("#c1dfc4"), Color.valueOf("#deecdd"),
        Color.valueOf("#e9defa"), Color.valueOf("#fbfcdb")
    )



    init {
        // The palette holds 8 colour pairs, so ambience must be 0..7. Index 2 uses palette[4]
        // and palette[5]; 8 or more throws.
        gradient.setGradient(palette[main.prefs.ambience * 2], palette[(main.prefs.ambience * 2) + 1], false)
    }

    fun show() {
        // Repeat calls return here, so only one particle layer is ever added to the stage.
        if (initialized) return
        initialized = true

        particleBackground = ParticleBackground(main)
        stage.addActor(particleBackground)
        particleBackground.setSize(stage.width, stage.height)

        particlesReady = true
    }



    fun render() {
        main.assets.batch.setProjectionMatrix(stage.camera.combined)

        // The gradient gets its own begin and end before stage.draw, which runs the shared batch
        // itself, so it is drawn behind the particles.
        main.assets.batch.begin()
        gradient.draw(main.assets.batch)
        main.assets.batch.end()

        stage.act()
        stage.draw()
    }

    fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        gradient.setSize(stage.width, stage.height)

        if (particlesReady) {
            particleBackground.setSize(stage.width, stage.height)
        }
    }

    fun applyDarkTheme() {
        gradient.setGradient(Color.valueOf("#232526"), Color.valueOf("#414345"), false)
    }

    /**
     * Reads ambience again, which also undoes applyDarkTheme.
     */
    fun refreshColors() {
        gradient.setGradient(palette[main.prefs.ambience * 2], palette[(main.prefs.ambience * 2) + 1], false)
    }
}
