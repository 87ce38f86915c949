// Stand-in for the game's native icon ad: no ad loads, so the icon is an empty actor.
package ads

import com.badlogic.gdx.scenes.scene2d.Actor

class NativeIconManager {
    fun createIcon() = Actor()
}
