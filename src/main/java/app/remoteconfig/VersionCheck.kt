/*
 * Decides whether to prompt for an app update by comparing the running version name with two
 * dotted version strings from remote config. Both checks return false unless the config sets
 * isActive. Versions are split on dots, padded with zeros to the longer length and compared
 * segment by segment from the left. Dismissing hides the prompt through shouldShowUpdate but
 * changes neither isUnsupported nor updateMessage.
 */
package app.remoteconfig

import app.core.AppInfo
import com.badlogic.gdx.utils.JsonValue

class VersionCheck() : ConfigReader() {

    private var latestVersion: String = "2"
    private var unsupportedVersion: String = "1"
    private var isActive: Boolean = false

    private var dismissed: Boolean = false

    constructor(jsonValue: JsonValue) : this() {
        latestVersion = readString(jsonValue, VersionCheckKey.LATEST_VERSION.key, latestVersion)
        unsupportedVersion = readString(jsonValue, VersionCheckKey.UNSUPPORTED_VERSION.key, unsupportedVersion)
        isActive = readBoolean(jsonValue, VersionCheckKey.IS_ACTIVE.key, isActive)
    }

    fun shouldShowUpdate(): Boolean {
        return isBehindLatest && !dismissed
    }

    /**
     * Missing trailing segments stay 0, so "1.2" with maxParts 3 gives [1, 2, 0]; a segment that
     * is not an integer, such as "2-beta", throws NumberFormatException.
     */
    private fun parseVersion(version: String, maxParts: Int): IntArray {
        val parts = version.split(".")
        val result = IntArray(maxParts)
        for ((i, part) in parts.withIndex()) {
            result[i] = Integer.parseInt(part)
        }
        return result
    }

    private fun maxSegmentCount(a: String, b: String): Int {
        val aParts = a.split(".")
        val bParts = b.split(".")
        return if (aParts.size > bParts.size) aParts.size else bParts.size
    }

    /**
     * Example: current "1.4" against latest "1.10" compares [1, 4] with [1, 10] and returns true
     * at the second segment; equal versions fall through and return false.
     */
    private val isBehindLatest: Boolean
        get() {
            if (!isActive) return false

            val length = maxSegmentCount(AppInfo.instance.versionName, latestVersion)

            val currentParts = parseVersion(AppInfo.instance.versionName, length)
            val latestParts = parseVersion(latestVersion, length)

            for (i in 0 until length) {
                if (currentParts[i] < latestParts[i]) return true
                if (currentParts[i] > latestParts[i]) return false
            }
            return false
        }

    val updateMessage: String
        get() = if (isUnsupported) {
            "You're on ${AppInfo.instance.versionName}, This version is not supported by us, Please update to continue."
        } else {
            "You're on ${AppInfo.instance.versionName}, Latest version is available on Store, Please update for smooth gameplay."
        }

    /**
     * Unlike isBehindLatest, a version equal to unsupportedVersion counts as unsupported: "1.0"
     * against "1" pads to [1, 0] and [1, 0], the loop ends without a decision and true is
     * returned.
     */
    val isUnsupported: Boolean
        get() {
            if (!isActive) return false

            val length = maxSegmentCount(AppInfo.instance.versionName, unsupportedVersion)

            val currentParts = parseVersion(AppInfo.instance.versionName, length)
            val unsupportedParts = parseVersion(unsupportedVersion, length)

            for (i in 0 until length) {
                if (currentParts[i] < unsupportedParts[i]) return true
                if (currentParts[i] > unsupportedParts[i]) return false
            }
            return true
        }

    enum class VersionCheckKey(val key: String) {
        LATEST_VERSION("latestVersion"),
        UNSUPPORTED_VERSION("unsupportedVersion"),
        IS_ACTIVE("isActive")
    }

    fun setDismissed(dismissed: Boolean) {
        this.dismissed = dismissed
    }
}
