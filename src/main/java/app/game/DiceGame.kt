/*
 * Game context that builds the assets, preferences, screens and dialogs for a dice game and
 * reports game start and end events. Each GameContext hook it overrides fills part of that state:
 * createAssetsScreen sets assets, createPreferences sets prefs, and setupScreens creates the
 * background. create reads prefs and background, while initUi and setupListeners read assets.skin.
 * Those hooks must therefore run after the ones that fill the fields, or the lateinit access
 * throws.
 */
package app.game

import com.badlogic.gdx.graphics.Color
import effects.Effect
import engine.BasePrefs
import engine.GameContext
import engine.PlatformServices
import engine.Theme
import app.about.AboutScreen
import app.about.GameScreen
import app.about.MenuScreen
import app.about.SettingsScreen
import app.screen.BackgroundScreen
import dialogs.DetailedSummaryDialog
import dialogs.ListDialog
import dialogs.SummaryDialog

class DiceGame(platformServices: PlatformServices) : GameContext(platformServices) {
    lateinit var assets: GameAssets
    lateinit var prefs: GamePrefs

    lateinit var gameScreen: GameScreen
    lateinit var homeScreen: MenuScreen
    lateinit var settingsScreen: SettingsScreen
    lateinit var aboutScreen: AboutScreen
    lateinit var background: BackgroundScreen

    override fun create() {
        if (prefs.isBackgroundEnabled()) {
            background.show()
        }

        homeScreen = MenuScreen(this)
        gameScreen = GameScreen(this)
        settingsScreen = SettingsScreen(this, true)
        aboutScreen = AboutScreen(this, true)

        setScreen(homeScreen)
    }

    override fun setupScreens() {
        super.setupScreens()
        background = BackgroundScreen(this)

        // register the sound effects
        soundManager.register(*SoundEffect.values())
    }

    override fun createAssetsScreen(): Theme {
        assets = GameAssets()
        return assets
    }

    override fun initUi() {
        storeManager.setStoreDialog(ListDialog(this, assets.skin))
    }

    override fun createPreferences(): BasePrefs {
        Effect.GRADIENT.setEnabled(true)
        prefs = GamePrefs(this)
        return prefs
    }

    override fun setupListeners() {
        navigation.setDialogs(
            DetailedSummaryDialog(this, assets.skin),
            SummaryDialog(this, assets.skin),
        )
    }

    /**
     * Indexes lightColors by the stored ambience, so ambience 2 gives the third entry; a value
     * outside 0..7 throws IndexOutOfBoundsException.
     */
    override val currentColor: Color get() = assets.lightColors[prefs.ambience]

    /**
     * All values are sent as strings, so a call with 30, 42 and true records player "30", bot "42"
     * and is_bot_won "true".
     */
    fun logGameEnd(playerScore: Int, botScore: Int, botWon: Boolean) {
        trackGameEnd(
            mapOf(
                "player" to "$playerScore",
                "bot" to "$botScore",
                "is_bot_won" to "$botWon",
            )
        )
    }

    fun logGameStart(
        playerCount: Int,
        botCount: Int
    ) {
        trackGameStart(
            mapOf(
                "player" to "$playerCount",
                "bot" to "$botCount",
            )
        )
    }
}
