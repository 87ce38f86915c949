package app.screens

import app.dialog.PrivacyDialog
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Stage
import engine.GameContext

/** Shows the privacy notice on the stage that has the input now; closing it runs the callback. */
class ConsentFormRunnable(
    private val main: GameContext,
    private val onDismissed: Runnable,
    private val isPrivacyForm: Boolean
) : Runnable {
    override fun run() {
        PrivacyDialog(main, onDismissed).show(Gdx.input.inputProcessor as Stage)
    }
}
