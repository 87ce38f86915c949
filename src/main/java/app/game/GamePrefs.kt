/*
 * Game settings and play counters backed by the engine's preferences store. Every setter writes
 * its key and flushes before updating the field, so the in-memory value and storage stay in step.
 * The init block loads the stored values through those same setters.
 */
package app.game

import engine.BasePrefs

class GamePrefs(private val main: DiceGame) : BasePrefs() {
    var ambience: Int = 0
        set(value) {
            preferences.putInteger("ambience", value)
            preferences.flush()
            field = value
        }

    var boardType: Int = 0
        set(value) {
            preferences.putInteger("boardType", value)
            preferences.flush()
            field = value
        }

    var gridType: Int = 0
        set(value) {
            preferences.putInteger("gridType", value)
            preferences.flush()
            field = value
        }

    var player: Int = 0
        set(value) {
            preferences.putInteger("player", value)
            preferences.flush()
            field = value
        }

    var bot: Int = 0
        set(value) {
            preferences.putInteger("bot", value)
            preferences.flush()
            field = value
        }

    private fun saveGamePlayed(value: Int) {
        preferences.putInteger("gamePlayed", value)
        preferences.flush()
        gamePlayed = value
    }

    private fun saveGameWon(value: Int) {
        preferences.putInteger("gameWon", value)
        preferences.flush()
        gameWon = value
    }

    /**
     * These initializers run before the init block below, because Kotlin runs initializers in
     * declaration order; moving init above them would reset the loaded counts to 0.
     */
    private var gamePlayed = 0
    private var gameWon = 0

    fun getGamesPlayed() = gamePlayed

    fun getGamesWon() = gameWon

    init {
        ambience = preferences.getInteger("ambience", 0)
        boardType = preferences.getInteger("boardType", 0)
        gridType = preferences.getInteger("gridType", 0)
        // A fresh install starts with player 2, while every other setting defaults to 0.
        player = preferences.getInteger("player", 2)
        bot = preferences.getInteger("bot", 0)

        saveGamePlayed(preferences.getInteger("gamePlayed", 0))
        saveGameWon(preferences.getInteger("gameWon", 0))
    }
}
