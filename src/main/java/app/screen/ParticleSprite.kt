/*
 * An image particle that scales and rotates about its centre and starts each use invisible at
 * scale 0.
 */
package app.screen

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool

class ParticleSprite(textureRegion: TextureRegion) : Image(textureRegion), Pool.Poolable {
    init {
        setOrigin(Align.center)
        setScale(0f)
    }
    /**
     * Clearing actions keeps a reused sprite from running its previous sequence.
     */
    override fun reset() {
        setScale(0f)
        setPosition(0f, 0f)
        setRotation(0f)
        clearActions()
    }
}
