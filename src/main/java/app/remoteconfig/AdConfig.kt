/*
 * Holds the ad options read from a remote JSON object: a list of on/off flags and three
 * interstitial thresholds. The empty constructor keeps the defaults. The JSON constructor reads
 * each key through the ConfigReader helpers, passing the current value, so a missing or wrongly
 * typed key leaves that value unchanged.
 */
package app.remoteconfig

import app.ads.AdFlags
import com.badlogic.gdx.utils.JsonValue

class AdConfig() : ConfigReader() {

    /**
     * Starts as six false flags; the JSON constructor updates this object through setFlags instead
     * of replacing it.
     */
    var adSettings: AdFlags = AdFlags.getInstance(false, false, false, false, false, false)
        private set
    var levelToActivateInterstitial: Int = 0
        private set
    var interstitialFrequency: Int = 0
        private set
    var sessionCountToActivateInterstitial: Int = 0
        private set

    constructor(jsonValue: JsonValue) : this() {
        // The current flags are the fallback. A JSON array of any length is passed on as read.
        adSettings.setFlags(readBooleanList(jsonValue, AdConfigKey.IS_AD_ENABLED.key, adSettings.getFlags()))
        levelToActivateInterstitial = readInt(jsonValue, AdConfigKey.LEVEL_TO_ACTIVATE_INTERSTITIAL.key, levelToActivateInterstitial)
        interstitialFrequency = readInt(jsonValue, AdConfigKey.INTERSTITIAL_FREQUENCY.key, interstitialFrequency)
        sessionCountToActivateInterstitial = readInt(jsonValue, AdConfigKey.SESSION_COUNT_TO_ACTIVATE_INTERSTITIAL.key, sessionCountToActivateInterstitial)
    }

    /**
     * Each string is the JSON field name looked up for its property.
     */
    enum class AdConfigKey(val key: String) {
        IS_AD_ENABLED("isAdEnabled"),
        LEVEL_TO_ACTIVATE_INTERSTITIAL("levelToActivateInterstitial"),
        INTERSTITIAL_FREQUENCY("interstitialFrequency"),
        SESSION_COUNT_TO_ACTIVATE_INTERSTITIAL("sessionCountToActivateInterstitial")
    }
}
