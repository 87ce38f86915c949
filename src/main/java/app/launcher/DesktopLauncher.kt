/*
 * Opens the game in a 512 by 720 window titled with the app name, wrapped in GameLoader with the
 * desktop services.
 */
package app.launcher

import app.core.AppInfo
import app.game.DiceGame
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import engine.GameLoader

object DesktopLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        val config = Lwjgl3ApplicationConfiguration()
        config.setTitle(AppInfo.appName)
        // Matches the stage's 512 by 720 FitViewport in GameLoader, so no bars show at start.
        config.setWindowedMode(512, 720)
        // -DnoAudio turns sound off, e.g. under Xvfb with no sound device.
        if (System.getProperty("noAudio") != null) config.disableAudio(true)
        Lwjgl3Application(GameLoader(DiceGame(DesktopPlatform())), config)
    }
}
