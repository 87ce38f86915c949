// Stand-in for the game's banner ad: no ad network runs here, so no banner ever loads or shows.
package ads

import com.badlogic.gdx.scenes.scene2d.Stage

class AdBanner {
    fun attachTo(stage: Stage) {
    }

    fun setVisible(visible: Boolean) {
    }

    fun isVisible() = false
}
