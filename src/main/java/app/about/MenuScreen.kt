/*
 * Main menu: lets the user pick how many humans and bots play, stores the picks in main.prefs, and
 * offers Play, Settings, Share and More Games buttons. The two select boxes and four buttons are
 * built in init, but nothing is added to root until resize, which lays them out below the icon and
 * title and re-shows any open dialog. show tints the select boxes' drop-down lists, creates new
 * exit and player-count dialogs and enables input, so it must run before resize or onBack reads
 * those dialogs.
 */
package app.about

import app.game.DiceGame
import app.game.SoundEffect
import app.ui.DialogSize
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Array as GdxArray
import dialogs.ExitDialog
import dialogs.PlayerCountDialog

// Main menu screen
class MenuScreen(main: DiceGame, showBackButton: Boolean = false) : BaseScreen(main, showBackButton) {
    /**
     * Filled in init in PLAY, SETTINGS, SHARE, MORE GAMES order and added to root by resize.
     */
    private val menuButtons = arrayListOf<TextButton>()

    private val title = Label("SNAKE & LADDER", main.assets.skin, "title")
    private val userCountTable = Table()
    private val botCountTable = Table()
    private val icon = main.nativeIconManager.createIcon()
    private lateinit var exitDialog: ExitDialog
    private lateinit var userCountDialog: PlayerCountDialog
    /**
     * Drop-down lists of the select boxes, kept so show can recolor them with main.currentColor.
     */
    private val scrollPanes = arrayListOf<ScrollPane>()

    fun getBotCountOptions(): IntArray {
        // Caps humans plus bots at four, and a single human always gets at least one bot. With 3
        // humans the choice is 0 or 1 bot, for a total of 3 or 4. Any count outside 1 to 4 gets
        // only 0.
        return when (main.prefs.player) {
            1 -> intArrayOf(1, 2, 3)
            2 -> intArrayOf(0, 1, 2)
            3 -> intArrayOf(0, 1)
            4 -> intArrayOf(0)
            else -> intArrayOf(0)
        }
    }

    private fun createSelectBox(
        items: GdxArray<Int>,
        initialValue: Int
    ): SelectBox<Int> {
        // Position of the current preference value in the list, used as the starting selection.
        val index = items.indexOf(initialValue, true)

        val selectBox = SelectBox<Int>(main.assets.skin).apply {
            setItems(items)
            selectedIndex = index
            val scrollPane = getScrollPane()
            scrollPanes.add(scrollPane)

            addListener(object : ClickListener() {
                // Plays a click when the box is tapped, separate from the change sound added in
                // init.
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    super.clicked(event, x, y)
                }
            })
        }

        return selectBox
    }

    init {
        // Human options run from 1 to 4.
        val userCountBox = createSelectBox(GdxArray(IntArray(4) { it + 1 }.toTypedArray()), main.prefs.player)

        val botCountBox = createSelectBox(GdxArray(getBotCountOptions().toTypedArray()), main.prefs.bot)

        userCountBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)

                with (main.prefs) {
                    // Bot options are rebuilt for the new human count, and prefs.bot is read back
                    // from the box afterwards: switching from 1 to 3 humans narrows the choices to
                    // 0 and 1.
                    player = userCountBox.selected
                    botCountBox.items = GdxArray(getBotCountOptions().toTypedArray())
                    bot = botCountBox.selected
                }
            }
        })

        botCountBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                main.prefs.bot = botCountBox.selected
            }
        })

        userCountTable.add(Label("USER COUNT :", main.assets.skin)).width(270f)
        userCountTable.add(userCountBox).width(110f)

        botCountTable.add(
            Label("BOT COUNT :", main.assets.skin)
        ).width(270f)
        botCountTable.add(botCountBox).width(110f)

        for ((i, menuText) in listOf(
            "PLAY", "SETTINGS", "SHARE", "MORE GAMES"
        ).withIndex()) {
            val button = TextButton(menuText, main.assets.skin)
            button.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // i is the button's position in the label list, so reordering the labels also
                    // reorders the actions.
                    when (i) {
                        0 -> main.setScreen(main.gameScreen)
                        1 -> main.setScreen(main.settingsScreen)
                        2 -> main.shareGame()
                        3 -> main.openMoreGames()
                    }

                    main.playSound(SoundEffect.CLICK)
                    super.clicked(event, x, y)
                }
            })
            menuButtons.add(button)
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        root.add(icon).row()
        root.add(title).row()
        // Both count rows share the 380 width: a 270 label plus a 110 box.
        root.add(userCountTable).width(380f).row()
        root.add(botCountTable).width(380f).padBottom(10f).row()

        for (button in menuButtons) {
            root.add(button).width(270f).height(headerHeight).row()
        }
        root.padBottom(70f)

        // Any dialog still attached is shown again to place it for the new size.
        if (userCountDialog.hasParent()) {
            userCountDialog.show(stage)
        }
        if (exitDialog.hasParent()) {
            exitDialog.show(stage)
        }
    }

    override fun onBack() {
        // While a medium dialog is open, back only plays a click; otherwise it opens the exit
        // dialog once, preparing it first.
        if (main.isDialogOpen(DialogSize.MEDIUM)) {
            main.playSound(SoundEffect.CLICK)
            return
        }

        if (!exitDialog.hasParent()) {
            main.prepareExitDialog()
            exitDialog.show(stage)
            main.playSound(SoundEffect.CLICK)
        }
    }

    override fun show() {
        super.show()

        for (scrollPane in scrollPanes) {
            scrollPane.color = main.currentColor
        }

        root.defaults().pad(3f)
        // Both dialogs are replaced on every show.
        userCountDialog = PlayerCountDialog(main)
        exitDialog = ExitDialog(main)
        main.setInputEnabled(true)
    }
}
