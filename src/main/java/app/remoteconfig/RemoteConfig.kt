/*
 * Holds general game settings read from a remote JSON object: a name, a fetch interval in seconds,
 * a config version and several store and consent switches. The JSON constructor reads each field
 * through ConfigReader with the field's own value as fallback, so any absent or non-scalar key
 * keeps the initial value shown here. Setters are private, so values change only during
 * construction.
 */
package app.remoteconfig

import com.badlogic.gdx.utils.JsonValue

class RemoteConfig() : ConfigReader() {

    var gameName: String = ""
        private set
    /**
     * Stays 60 unless the JSON supplies a scalar under fetchTimeInSec; a decimal such as 90.5 is
     * truncated to 90 by asLong.
     */
    var fetchTimeInSec: Long = 60L
        private set
    var configVersion: Int = 0
        private set

    var hasStore: Boolean = false
        private set
    var genericConsentDialogEnabled: Boolean = false
        private set
    var coppaEnabled: Boolean = false
        private set

    var fundingChoiceEnabled: Boolean = false
        private set
    var umpEnabled: Boolean = false
        private set

    constructor(jsonValue: JsonValue) : this() {
        // --- General variables ---
        gameName = readString(jsonValue, RemoteConfigKey.GAME_NAME.key, gameName)
        fetchTimeInSec = readLong(jsonValue, RemoteConfigKey.FETCH_TIME_IN_SEC.key, fetchTimeInSec)
        configVersion = readInt(jsonValue, RemoteConfigKey.CONFIG_VERSION.key, configVersion)
        hasStore = readBoolean(jsonValue, RemoteConfigKey.HAS_STORE.key, hasStore)
        genericConsentDialogEnabled = readBoolean(jsonValue, RemoteConfigKey.IS_GENERIC_CONSENT_DIALOG_ENABLED.key, genericConsentDialogEnabled)
        coppaEnabled = readBoolean(jsonValue, RemoteConfigKey.IS_COPPA_ENABLED.key, coppaEnabled)
        fundingChoiceEnabled = readBoolean(jsonValue, RemoteConfigKey.IS_FUNDING_CHOICE_ENABLED.key, fundingChoiceEnabled)
        umpEnabled = readBoolean(jsonValue, RemoteConfigKey.IS_UMP_ENABLED.key, umpEnabled)
    }

    /**
     * Each entry maps a property to its JSON field name; changing a string changes which field is
     * read.
     */
    enum class RemoteConfigKey(val key: String) {
        GAME_NAME("gameName"),
        FETCH_TIME_IN_SEC("fetchTimeInSec"),
        CONFIG_VERSION("configVersion"),
        HAS_STORE("hasStore"),
        IS_GENERIC_CONSENT_DIALOG_ENABLED("isGenericConsentDialogEnabled"),
        IS_COPPA_ENABLED("isCOPPAEnabled"),
        IS_FUNDING_CHOICE_ENABLED("isFundingChoiceEnabled"),
        IS_UMP_ENABLED("isUMPEnabled"),
    }

}
