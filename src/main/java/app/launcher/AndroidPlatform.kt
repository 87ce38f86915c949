/*
 * Implements the platform services on Android. Posting goes to the UI thread, analytics and errors
 * go to Logcat, messages appear as short toasts, and sharing opens a plain-text chooser. Purchases
 * go through an offline manager, and the remote config text comes from RemoteConfigServer.fetch.
 */
package app.launcher

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.analytics.AnalyticsHelper
import app.consent.GoogleConsentController
import billing.OfflinePurchaseManager
import com.badlogic.gdx.pay.PurchaseManager
import engine.PlatformServices
import engine.PlatformServices.PlatformType
import remote.RemoteConfigServer

/** Android services: the UI thread, Log, Toast, a share intent and the consent controller. */
class AndroidPlatform(private val activity: Activity) : PlatformServices {
    override val type = PlatformType.Android
    override val purchaseManager: PurchaseManager = OfflinePurchaseManager()
    override val consentController = GoogleConsentController(activity, AnalyticsHelper())

    /**
     * Runs on Android's UI thread, not on libGDX's render thread; showMessage posts here because a
     * Toast has to be created on the UI thread.
     */
    override fun post(runnable: Runnable) = activity.runOnUiThread(runnable)

    override fun logEvent(name: String, params: Map<String, String?>) {
        Log.i("Analytics", "$name $params")
    }

    /**
     * A null message becomes the text "null" through toString, because Log.e needs a non-null
     * string.
     */
    override fun logError(tag: String, message: String?) {
        Log.e(tag, message.toString())
    }

    override fun setUserProperty(key: String, value: String) {
        Log.i("Analytics", "$key = $value")
    }

    override fun showMessage(text: String) = post { Toast.makeText(activity, text, Toast.LENGTH_SHORT).show() }

    override fun share(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // A null title leaves the chooser with the system's default heading.
        activity.startActivity(Intent.createChooser(send, null))
    }

    override fun remoteConfig() = RemoteConfigServer.fetch()
}
