/*
 * Lays out the about screen on top of BaseScreen: its labels, three link buttons and a row of item
 * icons are built once at construction, then re-added to a cleared content table on every resize,
 * after BaseScreen.resize has reset the root. Nested ClickListeners play the click sound first.
 * The website and privacy listeners then open a link and log an analytics event, the rate listener
 * shows main.navigation on the stage, and each icon opens its game.
 */
package app.about

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

import java.util.Locale

import app.core.AppInfo
import app.game.DiceGame
import app.game.SoundEffect
import app.model.AnalyticsEvent
import app.model.Item

class AboutScreen(main: DiceGame, showBackButton: Boolean) : BaseScreen(main, showBackButton) {
    private val content = Table()

    private val titleLabel = Label(AppInfo.appName, main.assets.skin)
    /**
     * Locale.ENGLISH keeps the uppercasing independent of the device locale, so a Turkish locale
     * cannot turn i into a dotted capital.
     */
    private val byLabel = Label("By ${AppInfo.developer}".uppercase(Locale.ENGLISH), main.assets.skin, "default-small")
    private val subtitleLabel = Label(AppInfo.instance.tagline, main.assets.skin, "default-small")

    private val websiteButton = TextButton("VISIT WEBSITE", main.assets.skin)
    private val rateButton = TextButton("RATE US", main.assets.skin)
    private val privacyButton = TextButton("PRIVACY POLICY", main.assets.skin)

    private val followLabel = Label("follow for updates", main.assets.skin)

    private val iconsTable = Table()

    init {
        websiteButton.addListener(WebsiteClickListener(main))
        rateButton.addListener(RateClickListener(main, this))
        privacyButton.addListener(PrivacyClickListener(main))

        // Each icon cell gets 10 units above and below and 15 at each side, so one 44-wide icon
        // spans 44 + 15 + 15 = 74 units across; the loop never calls row(), so all icons share one
        // row.
        iconsTable.defaults().pad(10f, 15f, 10f, 15f)

        for (i in 0 until AppInfo.instance.config.items.size) {
            val item = AppInfo.instance.config.items[i]
            // Atlas region names are the item kind's name lowercased with a fixed locale, so a
            // kind named DICE would look up the region "dice".
            val region = main.assets.atlas.findRegion(item.kind.name.lowercase(Locale.ENGLISH))

            val img = Image(region)
            img.addListener(GameIconClickListener(main, item))
            iconsTable.add(img).width(44f).height(44f)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // Clearing first keeps repeated resizes from stacking duplicate rows, since the same
        // labels and buttons are reused in every layout.
        content.clear()
        content.add(titleLabel).row()
        content.add(byLabel).height(30f).row()
        content.add(subtitleLabel).height(30f).padTop(20f).row()
        content.add(websiteButton).width(300f).height(headerHeight).padBottom(5f).row()
        content.add(rateButton).width(300f).height(headerHeight).padBottom(5f).row()
        content.add(privacyButton).width(300f).height(headerHeight).padBottom(5f).row()
        content.add(followLabel).row()
        content.add(iconsTable).width(512f).row()

        // The content block is fixed at 520 units tall and the root is padded 150 at the bottom,
        // so together they take 670 of the 720-unit virtual height.
        root.add(content).height(520f)
        root.padBottom(150f)

        main.navigation.attach(stage)
    }

    override fun onBack() {
        // At the navigation root the back action only plays the click and stays here; otherwise
        // the game switches to the settings screen.
        if (main.navigation.isRoot) {
            main.playSound(SoundEffect.CLICK)
            return
        }
        main.setScreen(main.settingsScreen)
        main.playSound(SoundEffect.CLICK)
    }

    override fun show() {
        super.show()

        // The label was filled once at construction, so the tagline is read again on each show to
        // pick up its current value.
        subtitleLabel.setText(AppInfo.instance.tagline)
    }

    class PrivacyClickListener(private val main: DiceGame) : ClickListener() {

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            Gdx.net.openURI(AppInfo.instance.config.policyUrl)
            main.logEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED)
            super.clicked(event, x, y)
        }
    }

    class WebsiteClickListener(private val main: DiceGame) : ClickListener() {

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            Gdx.net.openURI(AppInfo.websiteUrl)
            main.logEvent(AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED)
            super.clicked(event, x, y)
        }
    }

    class RateClickListener(private val main: DiceGame, private val screen: AboutScreen) : ClickListener() {

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            // The listener holds the screen only to hand its stage to main.navigation.show.
            main.navigation.show(screen.stage)
            super.clicked(event, x, y)
        }
    }


    class GameIconClickListener(private val main: DiceGame, private val item: Item) : ClickListener() {

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            main.openGame(item)
            super.clicked(event, x, y)
        }
    }
}
