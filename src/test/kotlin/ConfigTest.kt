/*
 * Checks how the remote config classes read JSON parsed by libGDX's JsonReader. RemoteConfig and
 * AdConfig keep their defaults for missing or wrongly typed keys, and they accept numbers and
 * booleans written as strings. VersionCheck compares dotted versions with the app's own 1.2
 * segment by segment. The system host resolver must answer localhost with loopback addresses.
 */
import app.remoteconfig.AdConfig
import app.remoteconfig.RemoteConfig
import app.remoteconfig.VersionCheck
import com.badlogic.gdx.utils.JsonReader
import dns.HostResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigTest {
    /**
     * Parses the text into the JsonValue tree that every config constructor here takes.
     */
    private fun json(text: String) = JsonReader().parse(text)

    @Test
    fun missingOrWronglyTypedKeysKeepTheDefaultsAndStringsAreConverted() {
        // An object, an array and a null under these keys must all be ignored, leaving the
        // defaults checked on the next line.
        val defaults = RemoteConfig(json("""{"hasStore": {"a": 1}, "configVersion": [1], "gameName": null}"""))
        assertEquals(listOf("", 60L, 0, false), listOf(defaults.gameName, defaults.fetchTimeInSec, defaults.configVersion, defaults.hasStore))

        // Shows the conversions expected: the string "30" becomes 30L, the float 4.0 becomes the
        // Int 4, and the string "true" becomes true.
        val read = RemoteConfig(json("""{"gameName": "G", "fetchTimeInSec": "30", "configVersion": 4.0, "hasStore": "true", "isCOPPAEnabled": true, "isUMPEnabled": 1}"""))
        assertEquals(listOf("G", 30L, 4, true, true), listOf(read.gameName, read.fetchTimeInSec, read.configVersion, read.hasStore, read.coppaEnabled))
    }

    @Test
    fun adFlagsComeFromAnArrayOnly() {
        // A plain boolean for isAdEnabled and an array for interstitialFrequency are both
        // rejected, so the flags stay six falses and the frequency stays 0.
        val defaults = AdConfig(json("""{"isAdEnabled": true, "interstitialFrequency": [2]}"""))
        assertEquals(List(6) { false }, defaults.adSettings.getFlags())
        assertEquals(0, defaults.interstitialFrequency)
        // An array gives one flag per element in order, and the string "3" converts to 3.
        val config = AdConfig(json("""{"isAdEnabled": [true, false], "interstitialFrequency": "3"}"""))
        assertEquals(listOf(true, false), config.adSettings.getFlags())
        assertEquals(3, config.interstitialFrequency)
    }

    /**
     * isActive goes into the template unquoted, so it reaches the parser as a JSON boolean.
     */
    private fun check(latest: String, unsupported: String, active: Boolean = true) =
        VersionCheck(json("""{"latestVersion": "$latest", "unsupportedVersion": "$unsupported", "isActive": $active}"""))

    @Test
    fun versionsCompareSegmentBySegmentWithShorterOnesPadded() {
        // The app is on 1.2.
        assertTrue(check("1.2.1", "1").shouldShowUpdate())
        // 1.2 is padded to 1.2.0, which equals latest, so no prompt shows.
        assertFalse(check("1.2.0", "1").shouldShowUpdate())
        // With isActive false no prompt shows, even for a newer version.
        assertFalse(check("1.10", "1", active = false).shouldShowUpdate())
        // Segments compare as numbers, and 10 > 2, so 1.10 is newer than 1.2 even though it sorts
        // lower as text.
        assertTrue(check("1.10", "1").shouldShowUpdate())
        // The app's 1.2 padded to 1.2.0 equals unsupportedVersion and counts as unsupported, while
        // 1.1.9 lies below it and does not.
        assertTrue(check("2", "1.2.0").isUnsupported)
        assertFalse(check("2", "1.1.9").isUnsupported)
        assertTrue(check("2", "1.3").updateMessage.contains("not supported"))

        // Dismissing hides the prompt but leaves isUnsupported set, so dismissal only affects
        // shouldShowUpdate.
        val dismissed = check("2", "1.3").apply { setDismissed(true) }
        assertFalse(dismissed.shouldShowUpdate())
        assertTrue(dismissed.isUnsupported)
    }

    @Test
    fun systemResolverFindsLoopbackForLocalhost() {
        // Uses the real system lookup, so the host running the test must resolve localhost.
        val addresses = HostResolver.systemResolver.lookup("localhost")
        assertTrue(addresses.isNotEmpty() && addresses.all { it.isLoopbackAddress })
    }
}
