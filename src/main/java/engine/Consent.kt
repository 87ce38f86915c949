package engine

import com.badlogic.gdx.Gdx

/** Whether the player accepted the privacy notice, kept in the game's preferences. */
class Consent {
    private val preferences get() = Gdx.app.getPreferences(BasePrefs.NAME)

    fun setAccepted(accepted: Boolean) {
        preferences.putBoolean("consentAccepted", accepted)
        preferences.flush()
    }

    fun isGiven() = preferences.getBoolean("consentAccepted", false)
}
