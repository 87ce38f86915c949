package ads

import android.app.Activity

/** What the Android launcher tells the ad networks. */
interface AdNetworkHooks {
    fun onPause(activity: Activity)

    fun onResume(activity: Activity)

    fun setTestDevices(activity: Activity)

    fun applyConsent(consented: Boolean, param: Int, activity: Activity)
}
