/*
 * Shows a modal privacy-policy notice with REVIEW and CONTINUE buttons, on a window styled from
 * the theme's font, atlas and colours. Each button is registered with setObject as true or false,
 * so a click reaches result() with that Boolean. REVIEW logs the event and opens the policy URL
 * but cancels the hide, which leaves the dialog up. CONTINUE logs agreement, records consent and
 * runs the switchScreen callback as the dialog closes.
 */
package app.dialog

import com.badlogic.gdx.Gdx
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

class PrivacyDialog(private val main: GameContext, private val switchScreen: Runnable) :
    Dialog("", Window.WindowStyle(main.theme.font, Color.WHITE, NinePatchDrawable(main.theme.atlas.createPatch("button")))) {

    init {

        val theme = main.theme
        val primary = theme.primaryColor
        val secondary = theme.secondaryColor

        val s = Sprite(theme.backgroundTexture)
        s.setColor(Color(0f, 0f, 0f, 0.7f))
        // A black sprite at 70% alpha drawn behind the window dims the whole stage while the
        // dialog is open.
        style.stageBackground = SpriteDrawable(s)

        // Content cells get 10 above and below and 35 at each side; the fixed label widths of 380
        // and 400 give the wrapped text its line length.
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(10f)

        val ls = Label.LabelStyle(main.theme.font, Color.valueOf("#343434"))

        val titleLabelStyle = Label.LabelStyle(theme.titleFont, Color.valueOf("#343434"))

        val titleLabel = Label("Welcome, Please Read!", titleLabelStyle)
        titleLabel.setWrap(true)
        titleLabel.setAlignment(Align.center)
        contentTable.add(titleLabel).width(380f).row()

        val detailsLabel = Label("We've recently updated our privacy policy to make it more clear what data we collect and how we use it to improve our services. Please review updated version of our privacy policy.", ls)
        detailsLabel.setWrap(true)
        detailsLabel.setAlignment(Align.center)
        contentTable.add(detailsLabel).width(400f)


        val bgUp: NinePatch = theme.atlas.createPatch("button")
        bgUp.setColor(primary)
        val bgDown: NinePatch = theme.atlas.createPatch("button")
        bgDown.color = Color.GRAY
        bgDown.color.a = 0.4f
        val bgChecked: NinePatch = theme.atlas.createPatch("button")
        val bgDisabled: NinePatch = theme.atlas.createPatch("button")
        bgDisabled.color = Color(secondary)
        bgDisabled.color.a = 0.2f

        // TextButtonStyle takes up, down, checked and font in that order, so the button rests on
        // the primary-tinted patch and shows the untinted patch while pressed, with its text
        // switching from white to primary.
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
            theme.titleFont
        )
        loudbs.disabled = NinePatchDrawable(bgDisabled)
        loudbs.downFontColor = secondary
        loudbs.fontColor = Color.WHITE
        loudbs.disabledFontColor = secondary

        buttonTable.defaults().padLeft(20f)
        buttonTable.defaults().padRight(20f)

        val reviewButton = TextButton("REVIEW", htbs)
        buttonTable.add(reviewButton).width(160f).height(70f).align(Align.left)
        // Dialog calls result with the object registered for the clicked button, so true means
        // review and false means continue.
        this.setObject(reviewButton, true)

        val continueButton = TextButton("CONTINUE", htbs)
        buttonTable.add(continueButton).width(160f).height(70f).align(Align.left)
        this.setObject(continueButton, false)

        isMovable = false
        this.padTop(30f)
        this.padBottom(30f)
        // The dialog stays transparent until Dialog.show fades it in.
        color.a = 0f


    }

    private fun onReviewClicked() {
        // Logging and opening share one try, so a failure in either is caught; the custom event
        // falls back to an empty message when the exception has none.
        try {
            main.logEvent(AnalyticsEvent.PRIVACY_POLICY_REVIEWED, "Policy_URL", AppInfo.instance.config.policyUrl)
            Gdx.net.openURI(AppInfo.instance.config.policyUrl)
        } catch (e: Exception) {
            main.logError(e)
            main.logCustom(
                "REVIEW_POLICY_EXCEPTION_E",
                "Policy_URL", AppInfo.instance.config.policyUrl,
                "Exception", e.message ?: ""
            )
        }
    }

    override fun result(obj: Any?) {
        super.result(obj)
        if (obj as Boolean) {
            // Review Now
            onReviewClicked()
            // cancel() stops Dialog from hiding after result returns, so the user stays on the
            // notice and can still press CONTINUE.
            cancel()
        } else {
            // Continue
            main.logEvent(AnalyticsEvent.PRIVACY_POLICY_AGREED)
            // Consent is recorded before the switchScreen callback runs.
            main.consent.setAccepted(true)
            switchScreen.run()
        }
    }

}
