package engine

import app.game.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

/** Plays the click sound and runs the action on each click. */
fun Actor.onClick(main: GameContext, action: () -> Unit) {
    addListener(object : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            action()
        }
    })
}
