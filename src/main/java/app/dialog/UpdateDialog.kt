/*
 * Shows a modal update prompt whose message comes from main.updateInfo, with an UPDATE button and,
 * unless the version is marked unsupported, a NOT NOW button. Buttons map to true and false
 * through setObject and arrive in result(). UPDATE logs the store URL, opens the store and cancels
 * the hide so the prompt stays. NOT NOW marks the update dismissed, logs it and runs the
 * switchScreen callback as the dialog closes.
 */
package app.dialog

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align

import app.core.AppInfo
import engine.GameContext
import app.model.AnalyticsEvent

class UpdateDialog(private val main: GameContext, private val switchScreen: Runnable) :
    Dialog("", Window.WindowStyle(main.theme.font, Color.WHITE, NinePatchDrawable(main.theme.atlas.createPatch("button")))) {

    init {

        val theme = main.theme
        val primary = theme.primaryColor
        val secondary = theme.secondaryColor

        val s = Sprite(theme.backgroundTexture)
        s.setColor(Color(0f, 0f, 0f, 0.7f))
        // The window style is built per dialog, so the dimming backdrop set here affects only this
        // dialog.
        style.stageBackground = SpriteDrawable(s)

        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(10f)

        val ls = Label.LabelStyle(main.theme.font, Color.valueOf("#343434"))

        val titleLabelStyle = Label.LabelStyle(theme.titleFont, Color.valueOf("#343434"))

        val titleLabel = Label("UPDATE TIME", titleLabelStyle)
        titleLabel.setWrap(true)
        titleLabel.setAlignment(Align.center)
        contentTable.add(titleLabel).width(380f).row()

        val messageLabel = Label(main.updateInfo.updateMessage, ls)
        messageLabel.setWrap(true)
        messageLabel.setAlignment(Align.center)
        contentTable.add(messageLabel).width(400f)


        val bgUp: NinePatch = theme.atlas.createPatch("button")
        bgUp.setColor(primary)
        val bgDown: NinePatch = theme.atlas.createPatch("button")
        bgDown.color = Color.GRAY
        bgDown.color.a = 0.4f
        val bgChecked: NinePatch = theme.atlas.createPatch("button")
        val bgDisabled: NinePatch = theme.atlas.createPatch("button")
        bgDisabled.color = Color(secondary)
        bgDisabled.color.a = 0.2f

        // Buttons rest on the primary-tinted patch and switch to the untinted one with primary
        // text while pressed; the disabled patch is the secondary colour at 20% alpha.
        val htbs = TextButton.TextButtonStyle(
            NinePatchDrawable(bgUp),
            NinePatchDrawable(bgChecked),
            null,
            theme.font
        )
        htbs.disabled = NinePatchDrawable(bgDisabled)
        htbs.downFontColor = primary
        htbs.fontColor = Color.WHITE
        htbs.disabledFontColor = secondary

        val loudbs = TextButton.TextButtonStyle(
            NinePatchDrawable(bgDown),
            NinePatchDrawable(bgChecked),
            null,
            theme.font
        )
        loudbs.disabled = NinePatchDrawable(bgDisabled)
        loudbs.downFontColor = secondary
        loudbs.fontColor = Color.WHITE
        loudbs.disabledFontColor = secondary

        buttonTable.defaults().padLeft(20f)
        buttonTable.defaults().padRight(20f)

        val updateButton = TextButton("UPDATE", htbs)
        buttonTable.add(updateButton).width(160f).height(70f).align(Align.left)
        this.setObject(updateButton, true)

        // For an unsupported version only UPDATE exists, and because it cancels the hide, the
        // prompt cannot be closed through its buttons.
        if (!main.updateInfo.isUnsupported) {
            val notNowButton = TextButton("NOT NOW", htbs)
            buttonTable.add(notNowButton).width(160f).height(70f).align(Align.left)
            this.setObject(notNowButton, false)
        }

        isMovable = false
        this.padTop(30f)
        this.padBottom(30f)
        color.a = 0f


    }

    private fun onUpdateClicked() {
        // Reading the store URL, logging and opening the store all sit inside the try, so a
        // failure in any of them is logged instead of propagating out of the click.
        try {
            val url: String = AppInfo.instance.config.storeUrl
            main.logEvent(AnalyticsEvent.UPDATE_NOW_CLICKED, "url", url)
            main.openStore()
        } catch (e: Exception) {
            main.logError(e)
            main.logCustom(
                "UPDATE_NOW_CLICKED_E",
                "url", AppInfo.instance.config.storeUrl,
                "Exception", e.message ?: ""
            )
        }
    }

    override fun result(obj: Any?) {
        super.result(obj)
        // The cast holds because only true and false were registered as button objects.
        if (obj as Boolean) {
            // Update Now
            onUpdateClicked()
            // Cancelling the hide keeps the prompt on screen after the store opens.
            cancel()
        } else {
            // Not Now
            main.updateInfo.setDismissed(true)
            main.logEvent(AnalyticsEvent.UPDATE_NOT_NOW_CLICKED)
            switchScreen.run()
        }
    }

}
