package app.screen

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

class GradientBackground(region: TextureRegion) : Sprite(region) {
    // Writes the two colors into the color slots of the four sprite corners
    fun setGradient(from: Color, to: Color, isVertical: Boolean) {
        val vertices = getVertices()
        val f = from.toFloatBits()
        val t = to.toFloatBits()

        vertices[Batch.C1] = if (isVertical) f else t
        vertices[Batch.C2] = f
        vertices[Batch.C3] = if (isVertical) t else f
        vertices[Batch.C4] = t
    }
}
