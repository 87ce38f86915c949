/*
 * Reads and writes settings in the preferences store named NAME. Every write is flushed straight
 * away so it reaches storage at once.
 */
package engine

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import effects.Effect

open class BasePrefs {
    protected val preferences: Preferences = Gdx.app.getPreferences(NAME)

    fun isSoundOn() = preferences.getBoolean("sound", true)

    fun toggleSound() {
        preferences.putBoolean("sound", !isSoundOn())
        preferences.flush()
    }

    /**
     * When nothing is saved yet, the result follows Effect.GRADIENT's current switch.
     */
    fun isGradientOn() = preferences.getBoolean("gradient", Effect.GRADIENT.isEnabled())

    fun setGradientOn(on: Boolean) {
        preferences.putBoolean("gradient", on)
        preferences.flush()
    }

    fun isBackgroundEnabled() = preferences.getBoolean("background", true)

    /**
     * Read only; this class never writes darkMode, and the default is false.
     */
    val isDarkMode: Boolean
        get() = preferences.getBoolean("darkMode", false)

    companion object {
        const val NAME = "snake-ladder"
    }
}
