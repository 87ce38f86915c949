/*
 * Draws a bar by stretching one texture twice, first as a full-width track in the track color and
 * then as a fill in the fill color that is scaled to the current progress.
 */
package ui.progress

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor

import app.util.Timing

import com.badlogic.gdx.graphics.Texture

class TexturedProgressBar(private val texture: Texture) : Actor() {
    private val trackColor = Color.valueOf("#cccccc")
    private val fillColor = Color.valueOf("#009783")

    private var progress: Float = 0F

    init {
        setSize(300f, 5f)
        setPosition(100f, 100f)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        batch.setColor(trackColor)
        batch.draw(texture, x, y, width, height)
        batch.setColor(fillColor)
        // The fill width scales with progress, so at progress 0.5 and the default width 300 the
        // fill spans 150 units from the left edge.
        batch.draw(texture, x, y, progress * width, height)
    }

    // Moves the shown progress a step toward the given value instead of jumping to it.
    fun setProgress(input: Float) {
        progress = Timing.approach(progress, input, 0.1F)
    }
}
