/*
 * A visual effect that can be switched on or off; GRADIENT's current value is BasePrefs' default
 * for the gradient setting.
 */
package effects

enum class Effect {
    GRADIENT;

    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled() = enabled
}
