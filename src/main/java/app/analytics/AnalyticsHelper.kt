/*
 * Sends an event's name and parameters to Analytics.platform, which GameContext's init must have
 * set first.
 */
package app.analytics

import app.model.AnalyticsEvent
import app.platform.Analytics

class AnalyticsHelper {
    fun logEvent(event: AnalyticsEvent, params: Map<String, String?>) =
        Analytics.platform.logEvent(event.eventName, params)
}
