package app.dice

import com.badlogic.gdx.scenes.scene2d.Actor

/** One of the 100 board cells; a ladder lifts to ladderTarget, a snake drops to snakeTarget. */
class BoardCell : Actor() {
    var ladderTarget = -1
    var snakeTarget = -1
    private var row = 0
    private var column = 0

    fun hasLadder() = ladderTarget != -1

    fun hasSnake() = snakeTarget != -1

    fun setRow(row: Int) {
        this.row = row
    }

    fun setColumn(column: Int) {
        this.column = column
    }

    fun getCenterX() = x + width / 2

    fun getCenterY() = y + height / 2
}
