/*
 * Draws the dice: while the roll animation runs it shows the current key frame, and once the
 * animation has finished it shows a face region. activateDice in PlayerSlot sets rolling and
 * resets stateTime to 0. act then advances time, and the first draw after the animation ends picks
 * a random face once and hands it to the current player's slot.
 */
package app.dice

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction

import app.about.GameState
import com.badlogic.gdx.math.MathUtils
import app.util.Timing

/**
 * Animated dice overlay that plays a roll animation and reveals the face result.
 */
class DiceActor(
    private val diceNumber: com.badlogic.gdx.utils.Array<*>,
    private val animation: Animation<*>
) : Actor() {
    private var rolling = false
    private var diceValue = 0
    private var stateTime: Float
    private var selected: TextureRegion

    init {
        // Starting at the full duration makes the animation count as finished, so before any roll
        // draw shows face 0.
        stateTime = animation.animationDuration
        selected = animation.getKeyFrame(stateTime) as TextureRegion
        // Touches pass through the dice to the player slots.
        setTouchable(Touchable.disabled)
    }

    fun setRolling(rolling: Boolean) {
        this.rolling = rolling
    }

    fun setStateTime(stateTime: Float) {
        this.stateTime = stateTime
    }

    override fun act(delta: Float) {
        super.act(delta)
        stateTime += delta
        selected = animation.getKeyFrame(stateTime) as TextureRegion
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val color = color
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha)
        if (!animation.isAnimationFinished(stateTime)) {
            batch.draw(selected, getX(), getY(), width, height)
        } else {
            if (rolling) {
                // MathUtils.random(5) gives 0 to 5 inclusive; PlayerSlot treats 5 as a six.
                // Clearing rolling keeps this to one draw per roll.
                diceValue = MathUtils.random(5)
                rolling = false

                applyFace()
            }
            // diceNumber must hold at least six regions, since the index reaches 5.
            batch.draw(diceNumber.get(diceValue) as TextureRegion, getX(), getY(), width, height)
        }
    }

    private fun applyFace() {
        // The result goes to the slot whose turn it is, GameState.turnIndex.
        GameState.pieces.get(GameState.turnIndex).rollMove(diceValue)
    }

    /** Moves the dice next to the active player and triggers the supplied callback action. */
    fun moveToPlayer(run: RunnableAction, isCurrentPlayer: Boolean) {
        // Duration 0f moves the dice at once to the current player's coordinates, then the given
        // action runs.
        addAction(
            Actions.sequence(
                Actions.moveTo(
                    (GameState.pieces.get(GameState.turnIndex).x),
                    (GameState.pieces.get(GameState.turnIndex).y),
                    0f,
                    Timing.moveInterpolation
                ),
                run
            )
        )
    }
}
