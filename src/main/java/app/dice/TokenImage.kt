/*
 * Token image for one player, textured by index, sized 20 by 25.
 */
package app.dice

import app.game.DiceGame
import com.badlogic.gdx.scenes.scene2d.ui.Image

class TokenImage(index: Int, game: DiceGame) : Image(game.assets.tokenTexture.get(index)) {
    init {
        setSize(20f, 25f)
    }
}
