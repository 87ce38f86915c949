/*
 * Loads the chosen effects into memory with register and plays them by key; an effect that was
 * never registered plays nothing.
 */
package engine

import app.game.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound

class SoundManager {
    private val sounds = HashMap<SoundEffect, Sound>()

    fun register(vararg effects: SoundEffect) {
        for (effect in effects) sounds[effect] = Gdx.audio.newSound(Gdx.files.internal(effect.file))
    }

    fun play(effect: SoundEffect) {
        sounds[effect]?.play()
    }
}
