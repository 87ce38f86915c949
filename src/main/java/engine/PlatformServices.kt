package engine

import app.consent.ConsentController
import com.badlogic.gdx.pay.PurchaseManager

/**
 * What the game asks of the device it runs on: analytics, messages, sharing, billing, consent
 * and the remote config text.
 */
interface PlatformServices {
    enum class PlatformType { Android, Desktop, iOS }

    val type: PlatformType
    val purchaseManager: PurchaseManager
    val consentController: ConsentController?

    fun post(runnable: Runnable)

    fun logEvent(name: String, params: Map<String, String?>)

    fun logError(tag: String, message: String?)

    fun setUserProperty(key: String, value: String)

    fun showMessage(text: String)

    fun share(text: String)

    fun remoteConfig(): String
}
