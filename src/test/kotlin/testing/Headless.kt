/*
 * Runs the real game on libGDX's headless backend for tests. Headless builds a RecordingPlatform
 * and a DiceGame and passes the remote config through a temp file named by a system property. It
 * starts a GameLoader in an App and swaps Gdx.gl and Gdx.net for proxies, so rendering needs no
 * GPU and opened links are recorded. onRender posts a block to the render thread and waits for it,
 * waitUntil polls through onRender, and fastForward steps a stage in fixed ticks. HeadlessTest
 * tracks each run so that tearDown can exit it and delete its preferences.
 */
package testing

import app.about.MenuScreen
import app.game.DiceGame
import app.launcher.DesktopPlatform
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Net
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import engine.GameLoader
import java.io.File
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.fail

/** Records what the game hands to the platform, on top of the desktop platform. */
class RecordingPlatform : DesktopPlatform() {
    /**
     * Kept in call order, so tests read the latest entry with last().
     */
    val messages = ArrayList<String>()
    val events = ArrayList<String>()
    val shared = ArrayList<String>()

    override fun showMessage(text: String) {
        messages.add(text)
    }

    override fun share(text: String) {
        shared.add(text)
    }

    /**
     * Only the event name is kept; params are dropped.
     */
    override fun logEvent(name: String, params: Map<String, String?>) {
        events.add(name)
    }
}

/** Starts games and ends them, with their preferences, after each test. */
abstract class HeadlessTest {
    /**
     * Holds every Headless made by start, including those made through menu, so none outlives its
     * test.
     */
    private val runs = ArrayList<Headless>()

    @After
    fun tearDown() {
        // All apps are exited first, and only then is each run's prefs directory removed.
        runs.forEach { it.exit() }
        runs.forEach { it.deletePrefs() }
    }

    /**
     * Defaults to NO_NOTICE so that runs open on the menu; null uses no config file at all.
     */
    protected fun start(prefsDir: String = newPrefsDir(), config: String? = Headless.NO_NOTICE) =
        Headless(prefsDir, config).also { runs.add(it) }

    /**
     * Blocks until MenuScreen shows, for up to waitUntil's default twenty seconds.
     */
    protected fun menu(prefsDir: String = newPrefsDir()) = start(prefsDir).apply {
        waitUntil("menu") { game.screen is MenuScreen }
    }

    /**
     * nanoTime gives each run its own directory under the user's home, where deletePrefs looks for
     * it.
     */
    private fun newPrefsDir() = ".prefs-test/" + System.nanoTime()
}

class App(loader: GameLoader, config: HeadlessApplicationConfiguration) : HeadlessApplication(loader, config) {
    /**
     * Waits at most ten seconds for the main loop thread to end.
     */
    fun join() = mainLoopThread.join(10000)
}

/** The game as DesktopLauncher joins it, on libGDX's headless backend with a stand-in GL. */
class Headless(val prefsDir: String, config: String?) {
    val platform: RecordingPlatform
    val game: DiceGame
    val app: App
    val loader: GameLoader
    /**
     * Filled by the Net proxy with each URI the game asks to open.
     */
    val openedUris = ArrayList<String>()

    init {
        // Set before the game and the app are built, so they find the GL proxy from the start.
        Gdx.gl = gl
        Gdx.gl20 = gl
        // The config reaches the game through the remoteConfig system property, which names a temp
        // JSON file.
        if (config != null) {
            val file = File.createTempFile("remote", ".json").apply { writeText(config) }
            System.setProperty("remoteConfig", file.path)
        }
        try {
            platform = RecordingPlatform()
            game = DiceGame(platform)
        } finally {
            // Cleared in finally once the game is built, even if construction throws, so the
            // property never leaks into the next run.
            System.clearProperty("remoteConfig")
        }
        // Each run's preferences go to its own directory unless a test reuses prefsDir.
        val configuration = HeadlessApplicationConfiguration().apply { preferencesDirectory = prefsDir }
        loader = GameLoader(game)
        app = App(loader, configuration)
        // The backend's own Net is kept, so every call except openURI is forwarded to it.
        val net = Gdx.net
        // openURI records the link and answers true without opening anything.
        Gdx.net = Proxy.newProxyInstance(Net::class.java.classLoader, arrayOf(Net::class.java)) { _, method, args ->
            if (method.name == "openURI") openedUris.add(args[0] as String).let { true } else method.invoke(net, *(args ?: arrayOf()))
        } as Net
    }

    /** Runs the block on the render thread and waits for it. */
    fun <T> onRender(block: () -> T): T {
        // The latch lets the test thread block until the render thread has run the block.
        val latch = CountDownLatch(1)
        var result: Result<T>? = null
        app.postRunnable {
            // runCatching keeps exceptions, failed asserts included, so that getOrThrow rethrows
            // them on the test thread where JUnit sees them.
            result = runCatching(block)
            latch.countDown()
        }
        // Fails after twenty seconds if the loop never runs the runnable, for example after the
        // app has exited.
        if (!latch.await(20, TimeUnit.SECONDS)) fail("render thread did not answer")
        return result!!.getOrThrow()
    }

    fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
        // Each pass runs the condition on the render thread and sleeps 20 ms while it is false,
        // failing once the deadline has passed.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!onRender(condition)) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Acts the stage for the given simulated seconds, so moves finish at once. */
    fun fastForward(stage: Stage, seconds: Float) = onRender {
        // The tick count is seconds / 0.05 truncated to an Int, so six seconds gives about 120
        // acts and a partial tick is dropped.
        repeat((seconds / 0.05f).toInt()) { stage.act(0.05f) }
    }

    fun exit() {
        // Asks the loop to stop, then waits for its thread.
        app.exit()
        app.join()
    }

    /**
     * Resolves prefsDir under user.home, where the headless backend keeps its preferences files.
     */
    fun deletePrefs() = File(System.getProperty("user.home"), prefsDir).deleteRecursively()

    companion object {
        private const val COMPILE_STATUS = 0x8B81
        private const val LINK_STATUS = 0x8B82

        /** Answers non-zero handles, and status 1 for shader compile and program link. */
        val gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
            when {
                (method.name == "glGetShaderiv" || method.name == "glGetProgramiv") -> {
                    (args[2] as IntBuffer).put(0, if (args[1] == COMPILE_STATUS || args[1] == LINK_STATUS) 1 else 0)
                    // These query methods return void, so null is returned after the status is
                    // written into the caller's buffer.
                    null
                }
                // Every int-returning call answers 1, so handle creators never return 0.
                method.returnType == Int::class.javaPrimitiveType -> 1
                // Boolean queries answer false, strings answer empty, and other calls answer null.
                method.returnType == Boolean::class.javaPrimitiveType -> false
                method.returnType == String::class.java -> ""
                else -> null
            }
        } as GL20

        // Walks in pre-order, each child before its own descendants, so find returns the first
        // match in that order.
        fun <T : Actor> findAll(group: Group, type: Class<T>, test: (T) -> Boolean = { true }): List<T> =
            group.children.flatMap { child ->
                val own = if (type.isInstance(child) && test(type.cast(child))) listOf(type.cast(child)) else emptyList()
                own + if (child is Group) findAll(child, type, test) else emptyList()
            }

        fun <T : Actor> find(group: Group, type: Class<T>, test: (T) -> Boolean = { true }) = findAll(group, type, test).firstOrNull()

        // Invisible buttons are skipped, so a hidden button counts as absent.
        fun button(stage: Stage, text: String) =
            find(stage.root, TextButton::class.java) { it.text.toString() == text && it.isVisible }

        // Unlike button, this matches labels whether or not they are visible.
        fun label(stage: Stage, text: String) = find(stage.root, Label::class.java) { it.text.toString() == text }

        /** A config with the privacy notice off, so the game opens on the menu. */
        const val NO_NOTICE = """{"hasStore": true, "isGenericConsentDialogEnabled": false}"""

        /** A touch down and up in the middle of the actor, as a finger would give. */
        fun tap(actor: Actor) {
            // The events carry the actor's centre in stage coordinates.
            val point = actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2))
            for (type in listOf(InputEvent.Type.touchDown, InputEvent.Type.touchUp)) {
                // fire delivers the event to the actor and its ancestors without hit testing, so a
                // covered actor is still reached; a touchDown followed by a touchUp reads as a
                // click to click listeners.
                actor.fire(InputEvent().apply {
                    this.type = type
                    stage = actor.stage
                    stageX = point.x
                    stageY = point.y
                    pointer = 0
                    button = 0
                })
            }
        }
    }
}
