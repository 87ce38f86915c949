package app.platform

import engine.PlatformServices

/** The running platform, for code that has no GameContext at hand. */
object Analytics {
    lateinit var platform: PlatformServices
}
