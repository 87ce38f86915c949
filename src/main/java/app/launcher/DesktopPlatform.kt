/*
 * Implements the platform services on desktop. Posting goes to the libGDX render thread, analytics
 * and errors go to the application log, messages go to standard output, and sharing copies the
 * text to the clipboard. There is no consent controller, so the game's consent check goes straight
 * to the main menu.
 */
package app.launcher

import app.consent.ConsentController
import billing.OfflinePurchaseManager
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.PurchaseManager
import engine.PlatformServices
import engine.PlatformServices.PlatformType
import remote.RemoteConfigServer

/** Desktop services: logs through Gdx.app, shares to the clipboard, prints messages. */
open class DesktopPlatform : PlatformServices {
    override val type = PlatformType.Desktop
    override val purchaseManager: PurchaseManager = OfflinePurchaseManager()
    override val consentController: ConsentController? = null

    /**
     * Needs Gdx.app, so it works only once the Lwjgl3Application has started.
     */
    override fun post(runnable: Runnable) = Gdx.app.postRunnable(runnable)

    override fun logEvent(name: String, params: Map<String, String?>) = Gdx.app.log("Analytics", "$name $params")

    override fun logError(tag: String, message: String?) = Gdx.app.error(tag, message.toString())

    override fun setUserProperty(key: String, value: String) = Gdx.app.log("Analytics", "$key = $value")

    override fun showMessage(text: String) = println(text)

    override fun share(text: String) {
        Gdx.app.clipboard.contents = text
        showMessage("Copied to the clipboard: $text")
    }

    override fun remoteConfig() = RemoteConfigServer.fetch()
}
