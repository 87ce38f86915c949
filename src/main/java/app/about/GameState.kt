package app.about

import app.dice.BoardCell
import app.dice.DiceActor
import app.dice.PlayerSlot

/**
 * Shared across screens; GameScreen.show resets rolling, turnIndex, pieces and tiles.
 */
object GameState {
    var mode = 2
    val tiles = arrayListOf<BoardCell>()
    var turnIndex = 0
    val pieces = arrayListOf<PlayerSlot>()
    var rolling = false
    lateinit var diceActor: DiceActor
}
