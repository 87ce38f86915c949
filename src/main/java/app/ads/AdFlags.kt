/*
 * Holds six placement switches in a fixed order: banner, interstitial, rewarded, native, app-open
 * and exit. getInstance builds them, and setFlags replaces the whole list at once.
 */
package app.ads

/** Which ad placements the remote config turns on. */
class AdFlags private constructor(private var flags: List<Boolean>) {
    fun getFlags(): List<Boolean> = flags

    fun setFlags(flags: List<Boolean>) {
        this.flags = flags
    }

    companion object {
        fun getInstance(
            banner: Boolean, interstitial: Boolean, rewarded: Boolean,
            nativeAd: Boolean, appOpen: Boolean, exitAd: Boolean
        ) = AdFlags(listOf(banner, interstitial, rewarded, nativeAd, appOpen, exitAd))
    }
}
