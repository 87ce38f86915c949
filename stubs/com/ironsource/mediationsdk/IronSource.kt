// Stand-in for the IronSource SDK (ad network, not served here): it keeps what it was told.
package com.ironsource.mediationsdk

import android.app.Activity

object IronSource {
    var consent: Boolean? = null
        private set
    var resumed = false
        private set

    @JvmStatic
    fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        resumed = false
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        resumed = true
    }
}
