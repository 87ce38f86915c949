/*
 * Keeps eight particle sprites cycling across the group: each grows in, drifts, shrinks away and
 * is then replaced by a new spawn. Sprites come from a pool whose factory picks one of two atlas
 * regions at random. centerX and centerY bound the spawn area; they start at 512 by 720 and follow
 * setSize, which only affects particles spawned afterwards.
 */
package app.screen

import app.game.DiceGame
import com.badlogic.gdx.math.MathUtils
import app.util.Timing
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Pool

class ParticleBackground(
    val main: DiceGame,
    private var centerX: Float = 512f,
    private var centerY: Float = 720f
) : Group() {
    private val pool: Pool<ParticleSprite> = object : Pool<ParticleSprite>(8) {
        override fun newObject(): ParticleSprite {
            val region = if (MathUtils.randomBoolean()) {
                main.assets.atlas.findRegion("bgParticle1")
            } else {
                main.assets.atlas.findRegion("bgParticle2")
            }
            // findRegion returns null for an unknown name, so this throws if the atlas lacks the
            // region.
            return ParticleSprite(region!!)
        }
    }

    init {
        for (i in 0 until 8) {
            // Delays of 0 to 7 seconds stagger the first cycle so particles appear one per second.
            spawnParticle(i.toFloat())
        }
    }

    private fun releaseParticle(background: ParticleBackground, particle: ParticleSprite, delay: Float) {
        background.pool.free(particle)
        // The replacement keeps the same delay, so particle 3 repeats every 10.5 seconds: a 3 s
        // wait plus 7.5 s of animation.
        background.spawnParticle(delay)
    }

    private fun spawnParticle(delay: Float) {
        val safeArea = 100f

        val travelDistance = 100f
        val travelAngle = MathUtils.random(360f)
        val moveByX = x + travelDistance * MathUtils.cosDeg(travelAngle)
        val moveByY = y + travelDistance * MathUtils.sinDeg(travelAngle)

        val particle = pool.obtain()
        // With the default bounds this places x in 100..412 and y in 100..620.
        particle.setPosition(
            MathUtils.random(safeArea, centerX - safeArea),
            MathUtils.random(safeArea, centerY - safeArea)
        )

        particle.rotation = MathUtils.random(360f)

        val background = this

        particle.addAction(Actions.sequence(
            Actions.delay(delay),
            Actions.parallel(
                Actions.sequence(
                    Actions.scaleTo(0.4f, 0.4f, 3f, Timing.scaleIn),
                    Actions.delay(1.5f),
                    Actions.scaleTo(0f, 0f, 3f, Timing.scaleOut),
                ),
                Actions.sequence(
                    Actions.moveBy(
                        moveByX,
                        moveByY,
                        7.5f
                    )
                )
            ),
            Actions.run { releaseParticle(background, particle, delay) },
            Actions.removeActor()
        ))
        addActor(particle)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        centerX = width
        centerY = height
    }
}
