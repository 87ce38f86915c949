package app.dice

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

import app.about.GameState
import app.game.DiceGame
import app.game.SoundEffect

/**
 * One player's avatar, label and token. GameState.pieces holds all slots and GameState.turnIndex
 * indexes whose turn it is.
 */
class PlayerSlot(private val game: DiceGame, private val playerIndex: Int, private val isBot: Boolean) : Group() {
    private val avatar : Image
    /**
     * -1 means the token is off the board. Board cells run 0 to 99, and 99 is the last.
     */
    private var cellIndex = -1
    private val token: TokenImage
    private val moveDuration = 0.25f
    private val nameLabel: Label

    init {
        token = TokenImage(playerIndex, game)

        setSize(100f, 50f)

        avatar = Image(game.assets.frameNinePatch)
        avatar.setSize(56f, 56f)
        avatar.setOrigin(Align.center)
        avatar.setColor(game.assets.accentColors.get(playerIndex))
        avatar.setY(-3f)
        avatar.setX(-3f)
        addActor(avatar)

        // Numbers are one-based: playerIndex 0 shows "USER\n1".
        nameLabel = Label((if (!isBot) "USER\n" + (playerIndex + 1) else "BOT\n" + (playerIndex + 1)),
            Label.LabelStyle(game.assets.skin.getFont("small-font"), game.assets.accentColors.get(playerIndex)))
        nameLabel.setAlignment(Align.center)
        setTransform(true)

        nameLabel.setPosition(60f, 0f)
        addActor(nameLabel)

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // roll the dice on tap only on this player's turn, while no roll
                // is running and no message panel is shown
                if (GameState.pieces.get(GameState.turnIndex) != this@PlayerSlot || GameState.rolling
                    || game.gameScreen.resultDialog.hasParent()) return
                activateDice()
                super.clicked(event, x, y)
            }})
    }

    /** Starts rolling the dice. */
    fun activateDice() {
        // Blocks further taps until onDiceRollDone clears it, after the dice reaches the next
        // player.
        GameState.rolling = true
        avatar.clearActions()
        avatar.setScale(1f)

        game.playSound(SoundEffect.DICE)

        GameState.diceActor.setRolling(true)
        // A state time of 0 restarts the roll animation. DiceActor.draw picks the result when it
        // ends.
        GameState.diceActor.setStateTime(0f)
    }

    fun getPlayerIndex(): Int {
        return this.playerIndex
    }

    fun getGame() : DiceGame {
        return game
    }

    fun getToken() : TokenImage {
        return token
    }

    fun nextTurn(canIncrease: Boolean) {
        // advance the turn index and go back to the first player after the last one
        if (canIncrease) GameState.turnIndex += 1
        // Wraps around, e.g. with 4 pieces index 3 + 1 = 4 becomes 0. Also resets an index left
        // past the end.
        if (GameState.turnIndex >= GameState.pieces.size) GameState.turnIndex = 0

        // add the dice to the board screen
        if (GameState.pieces.get(GameState.turnIndex).playerIndex != 0
            && GameState.pieces.get(GameState.turnIndex).playerIndex != 3)
            game.gameScreen.upper.addActor(GameState.diceActor)
        else game.gameScreen.lower.addActor(GameState.diceActor)

        // move dice next to player and trigger rolling dice
        GameState.diceActor.moveToPlayer(Actions.run {
            onDiceRollDone()
        }, GameState.turnIndex % 2 != 0)
    }

    /** Starts moving the token matching the rolled result. */
    fun rollMove(value : Int) {
        // value is zero-based: 5 means a six.
        if (cellIndex == -1) { // if player not on board
            // user needs to roll a six to put the token on the board
            if (value != 5) {
                // wait, then switch player
                addAction(
                    Actions.sequence(Actions.delay(0.6f), Actions.run {
                        onTurnEndDelayed()
                    })
                )
            } else { // player rolled 6 and keeps the turn after the action
                token.toFront() // move current token to the top to avoid overlapping
                // put the token on the first cell
                game.playSound(SoundEffect.RIGHT)
                // One step from -1 onto cell 0. advanceStep passes passTurn = false, so the player
                // keeps the turn.
                addAction(
                    Actions.sequence(
                        Actions.repeat(1,
                            Actions.sequence(
                                Actions.run { stepForward() },
                                Actions.delay(moveDuration + .1f)
                            )
                        ),
                        Actions.run { advanceStep() }
                    )
                )
            }
        } else { // token is already on the board
            // Example: from cell 95, value 4 (a five) gives 100 > 99, so the token stays. Value 3
            // lands exactly on 99.
            if ((cellIndex + value) + 1 > 99) { // out of the board, can't move
                addAction(
                    Actions.sequence(Actions.delay(0.6f), Actions.run {
                        finishMove(value)
                    })
                )
            } else { // move the token forward
                token.toFront() // move current token to the top to avoid overlapping

                // value + 1 steps, e.g. value 2 (a three) from cell 10 ends on 13.
                val targetCell = cellIndex + value + 1
                game.playSound(SoundEffect.RIGHT)

                addAction(
                    Actions.sequence(
                        Actions.repeat(value + 1,
                            Actions.sequence(
                                Actions.run { moveTokenOneCell() },
                                Actions.delay(moveDuration + .1f)
                            )
                        ),
                        Actions.run { onMoveDone(targetCell, value) }
                    )
                )
            }
        }
    }

    /** Continues the turn when the roll would move the token past the last cell. */
    private fun finishMove(result : Int) {
        // A six keeps the turn even when the token cannot move.
        nextTurn(result != 5)
    }

    /** Passes the turn after a roll that could not bring the token onto the board. */
    private fun onTurnEndDelayed() {
        nextTurn(true)
    }

    /** Advances player token one square. */
    private fun moveTokenOneCell() {
        // set the token on the next cell
        alignTokens(cellIndex++, moveDuration)
        alignTokens(cellIndex, moveDuration)
    }

    /** Puts the token on the first cell of the board. */
    private fun stepForward() {
        cellIndex++
        token.addAction(
            Actions.moveToAligned(
                GameState.tiles[cellIndex].getCenterX(),
                GameState.tiles[cellIndex].getCenterY(),
                Align.center, moveDuration
            )
        )
    }

    /** Resolves the cell reached after entering the board. */
    private fun advanceStep() {
        advance(false, false)
    }

    private fun onMoveDone(targetCell: Int, value: Int) {
        // Reaching 99 wins. A six passes passTurn = false, so the same player rolls again.
        advance(targetCell == 99, value != 5)
    }

    /**
     * Handles the actions after a move: ladder and snake cells, victory detection
     * and switching to the next player.
     *
     * @param hasFinish - true when the token reached the last cell
     * @param passTurn - true when the turn passes to the next player
     */
    private fun advance(hasFinish: Boolean, passTurn: Boolean) {
        // Both checks read the square landed on, never a jump target. If both apply, the snake
        // target wins.
        val currentSquare = GameState.tiles[cellIndex]

        var move = false
        // interact with ladders
        if (currentSquare.hasLadder()) {
            game.playSound(SoundEffect.FINAL)

            // realign the tokens on the current cell
            alignTokens(cellIndex, moveDuration)

            cellIndex = currentSquare.ladderTarget
            alignTokens(cellIndex, moveDuration + .25f)
            move = true
        }

        // interact with snakes
        if (currentSquare.hasSnake()) {

            game.playSound(SoundEffect.CUT)
            alignTokens(cellIndex, moveDuration)

            cellIndex = currentSquare.snakeTarget
            alignTokens(cellIndex, moveDuration + .25f)
            move = true
        }

        // Uses cellIndex after any jump, so a jump onto 99 also counts as a win.
        if (!hasFinish && cellIndex != 99) { // switch to the next player
            getStage().addAction(
                Actions.delay((if (move) moveDuration + .5f else .25f),
                    Actions.run { endTurn(passTurn) }))
        } else { // the current player won
            val typeName = if (isBot) "BOT" else "USER"
            // With two players the other one is named as the loser.
            if (GameState.pieces.size == 2) {
                val otherPlayer = findOtherPlayer()
                val otherTypeName = if (otherPlayer.isBot) "BOT" else "USER"

                game.gameScreen.showResult(typeName + " " +
                    (playerIndex + 1) + " WON, " + otherTypeName + " " +
                    (otherPlayer.getPlayerIndex() + 1) + " LOST THIS GAME.", -1)
                game.logGameEnd(game.prefs.getGamesPlayed(), game.prefs.getGamesWon(), isBot)
            } else if (allOthersBot()) {
                game.gameScreen.showResult(typeName + " " +
                    (playerIndex + 1) + " WON.", -1)
                game.logGameEnd(game.prefs.getGamesPlayed(), game.prefs.getGamesWon(), isBot)
            } else {
                // a player won, remove it from the board
                game.gameScreen.showResult(typeName + " " +
                    (playerIndex + 1) + " WON, REMOVE FROM THE BOARD.", playerIndex)
            }
        }
    }

    /** Switches the turn after current player ends moving his piece. */
    private fun endTurn(advanceNext: Boolean) {
        nextTurn(advanceNext)
    }

    /** Returns tokens whose current cell matches the supplied cell. */
    private fun tokensAtCell(cell: Int): MutableList<TokenImage> {
        // Off-board tokens (-1) never match, so cell -1 gives an empty list.
        val tokens = mutableListOf<TokenImage>()
        for (piece in GameState.pieces) {
            if (piece.cellIndex == -1) continue

            if (piece.cellIndex == cell)
                tokens.add(piece.token)
        }
        return tokens
    }

    /** Spreads the tokens on a cell evenly. */
    private fun alignTokens(cell : Int, moveDuration: Float) {
        // Example: two 20-wide tokens give center - 10 + 10 * i + 5, which is center - 5 and
        // center + 5. Three give -10, 0 and +10. Integer division applies to size * half width.
        val cellTokens = tokensAtCell(cell)
        var posIndex = 0
        for (item in cellTokens) {
            item.addAction(Actions.moveToAligned(
                GameState.tiles[cell].getCenterX() - (cellTokens
                    .size * (item.width / 2).toInt()) / 2 + ((item.width / 2) * posIndex++)
                    + (item.width / 4)
                , GameState.tiles[cell].getCenterY()
                , Align.center, moveDuration))
        }
    }

    /** Called as soon as dice moves and is ready to deliver the result. */
    private fun onDiceRollDone() {
        // Clearing it lets the new player's tap roll again.
        GameState.rolling = false

        // bots roll the dice on their own
        if (GameState.pieces.get(GameState.turnIndex).isBot)
            GameState.pieces.get(GameState.turnIndex).activateDice()
    }

    /** Checks whether every other player controlled is a bot. */
    private fun allOthersBot() : Boolean {
        for (item in GameState.pieces) {
            if (!item.isBot && item.playerIndex != playerIndex) return false
        }
        return true
    }

    /** Finds another active player distinct from current slot. */
    private fun findOtherPlayer() : PlayerSlot {
        for (item in GameState.pieces) {
            if (item.playerIndex != playerIndex) return item
        }
        // If no other slot exists, this falls back to the first slot, which can be this one.
        return GameState.pieces.get(0)
    }
}
