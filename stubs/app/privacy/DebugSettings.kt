// Stand-in for the consent service's debug settings (see ConsentProvider): geography 1 is the EEA.
package app.privacy

import android.content.Context

class DebugSettings private constructor(val debugGeography: Int, val testDeviceIds: List<String?>) {
    class Builder(context: Context) {
        private var geography = 0
        private val ids = ArrayList<String?>()

        fun setDebugGeography(geography: Int) = apply { this.geography = geography }

        fun addTestDeviceId(id: String?) = apply { ids.add(id) }

        fun build() = DebugSettings(geography, ids)
    }
}
