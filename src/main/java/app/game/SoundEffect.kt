/*
 * Maps each sound effect to the internal asset path that SoundManager.register loads.
 */
package app.game

enum class SoundEffect(val file: String) {
    CLICK("sounds/click.wav"),
    DICE("sounds/dice.wav"),
    RIGHT("sounds/right.wav"),
    FINAL("sounds/final.wav"),
    CUT("sounds/cut.wav"),
}
