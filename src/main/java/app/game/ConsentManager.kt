/*
 * Forwards one user consent decision to several ad SDKs and relays activity pause and resume to
 * IronSource. applyConsent is the single entry point: it calls each per-network helper in a fixed
 * sequence, passing the same consent flag, number and activity, and each helper talks only to its
 * own SDK. setTestDevices gives AppLovin a list built by splitting the platform type name.
 */
package app.game

import ads.AdNetworkHooks
import app.platform.Analytics
import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import util.StringSplitter

class ConsentManager : AdNetworkHooks {

    private fun applyUnityConsent(consented: Boolean, param: Int, activity: Activity) {
        val metaData = MetaData(activity)
        // The value is only staged on the metadata object here; commit is what hands it to Unity
        // Ads.
        metaData["gdpr.consent"] = consented
        metaData.commit()
    }

    private fun applyAdColonyConsent(consented: Boolean, param: Int, activity: Activity) {
        AdColonyMediationAdapter.getAppOptions().apply {
            // AdColony takes consent as a string, so true becomes "1" and false "0", and GDPR is
            // marked as required whichever way the user chose.
            setGDPRConsentString(if (consented) "1" else "0")
            setGDPRRequired(true)
        }
    }

    private fun applyNoConsentAction(consented: Boolean, param: Int, activity: Activity) {
    }

    private fun applyIronSourceConsent(consented: Boolean, param: Int, activity: Activity) {
        IronSource.setConsent(consented)
    }

    private fun applyAppLovinConsent(consented: Boolean, param: Int, activity: Activity) {
        AppLovinPrivacySettings.setHasUserConsent(consented, activity)
        // Only values below 18 set the age-restricted flag: 16 sets it, while 18 skips the call
        // and leaves any earlier setting in place.
        if (param < 18) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity)
        }
    }

    private fun applyEmptyConsent(consented: Boolean, param: Int, activity: Activity) {

    }

    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    override fun setTestDevices(activity: Activity) {
        AppLovinSdk.getInstance(activity).settings.setTestDeviceAdvertisingIds(
            StringSplitter.split(Analytics.platform.type.name).asList()
        )
    }

    override fun applyConsent(consented: Boolean, param: Int, activity: Activity) {
        applyNoConsentAction(consented, param, activity)
        applyUnityConsent(consented, param, activity)
        applyAdColonyConsent(consented, param, activity)
        applyIronSourceConsent(consented, param, activity)
        applyEmptyConsent(consented, param, activity)
        applyAppLovinConsent(consented, param, activity)
    }
}
