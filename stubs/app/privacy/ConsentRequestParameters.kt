// Stand-in for the consent service's request parameters (see ConsentProvider).
package app.privacy

class ConsentRequestParameters private constructor(
    val debugSettings: DebugSettings?,
    val tagForUnderAgeOfConsent: Boolean
) {
    class Builder {
        private var debugSettings: DebugSettings? = null
        private var underAge = false

        fun setConsentDebugSettings(settings: DebugSettings) = apply { debugSettings = settings }

        fun setTagForUnderAgeOfConsent(underAge: Boolean) = apply { this.underAge = underAge }

        fun build() = ConsentRequestParameters(debugSettings, underAge)
    }
}
