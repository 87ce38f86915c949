/*
 * Builds a settings screen on a scene2d stage with sound and gradient toggles, a background select
 * box, a board-type select box, a grid chooser, and buttons for the store, ad personalization,
 * data consent and the about screen. The init block creates every widget once and wires listeners
 * that write straight to main.prefs. rebuildLayout clears root and re-adds those same widgets each
 * time it runs, so rows appear or disappear according to current prefs and main flags. Select
 * boxes built by createSelectBox register their drop-down scroll panes, which
 * refreshScrollPaneColors tints with main.currentColor.
 */
package app.about

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Array as GdxArray
import app.game.DiceGame
import app.game.SoundEffect.CLICK
import app.dice.BoardType
import app.model.AnalyticsEvent

class SettingsScreen(main: DiceGame, showTopBar: Boolean) :
    BaseScreen(main, showTopBar) {
    private val toggleRow = Table()
    private val contentTable = Table()
    /**
     * Filled only by createSelectBox and read by refreshScrollPaneColors, so only select boxes
     * built through that helper get tinted.
     */
    private val scrollPanes = ArrayList<ScrollPane>()

    private val gradientBox = CheckBox("GRADIENT", main.assets.skin)
    private val backgroundRow = Table()
    private val boardRow = Table()

    private val storeButton = TextButton("STORE", main.assets.skin)
    private val consentButton = TextButton("DATA CONSENT", main.assets.skin)
    private val aboutButton = TextButton("ABOUT US", main.assets.skin)
    private val gridTable = Table()

    private val soundBox = CheckBox("SOUND", main.assets.skin)
    private val selectRow = Table()
    private val personalizeButton = TextButton("PERSONALIZE ADS", main.assets.skin)
    /**
     * Finds the starting index with identity comparison (indexOf with true), so the selected value
     * is matched by reference, not equals; no match gives -1.
     */
    private fun <T> createSelectBox(items: GdxArray<T>, selected: T): SelectBox<T> {
        val index = items.indexOf(selected, true)

        val selectBox = SelectBox<T>(main.assets.skin)
        selectBox.setItems(items)
        // Runs before the caller adds its ChangeListener, so a change event fired by this initial
        // selection writes no prefs and plays no sound.
        selectBox.selectedIndex = index
        val scrollPane = selectBox.scrollPane
        scrollPanes.add(scrollPane)
        // Plays a click whenever the box itself is clicked, which is separate from the sound the
        // caller's ChangeListener plays once a value is picked.
        selectBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(CLICK)
                super.clicked(event, x, y)
            }
        })
        return selectBox
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Rebuilds after the base class has handled the new size, so widths and heights are
        // applied to the resized stage.
        rebuildLayout()
    }

    /**
     * Goes to the home screen only when no store dialog is attached and the ad banner is hidden;
     * in every other case only the click sound plays and the screen stays.
     */
    override fun onBack() {
        if (!main.storeManager.isDialogAttached()) {
            if (!main.adBanner.isVisible()) {
                main.playSound(CLICK)
                main.setScreen(main.homeScreen)
                return
            }
        }
        main.playSound(CLICK)
    }

    /**
     * Each container is cleared before anything is added back, so repeated calls reuse the same
     * widget instances without duplicating rows; the order of add calls sets the vertical order.
     */
    fun rebuildLayout() {
        root.clear()
        if (hasBackButton) {
            root.add(topPanel).width(492f).row()
        }
        toggleRow.clear()
        toggleRow.add(soundBox)
        toggleRow.add(gradientBox)

        selectRow.clear()
        selectRow.add(backgroundRow)
        selectRow.add(boardRow)

        contentTable.clear()
        contentTable.top().add(toggleRow).row()
        contentTable.add(selectRow).padBottom(15f).width(512f).row()
        // The grid chooser row is shown only when the stored board index is not 0, the first
        // BoardType entry.
        if (main.prefs.boardType != 0) {
            contentTable.add(gridTable).row()
        }

        if (main.isStoreEnabled()) {
            contentTable.add(storeButton).width(275f).height(headerHeight).row()
        }

        if (main.isPersonalizeEnabled()) {
            contentTable.add(personalizeButton).width(275f).height(headerHeight).row()
        }


        if (main.isConsentRequired()) {
            contentTable.add(consentButton).width(275f).height(headerHeight).row()
        }
        contentTable.add(aboutButton).width(275f).height(headerHeight).row()

        // The content column gets a fixed height of 650 whatever the screen size.
        root.add(contentTable).height(650f)
        root.padBottom(20f)
        // root.clear removed every actor, so a store dialog that still has a parent is shown again
        // on this stage.
        main.storeManager.showDialogIfAttached(stage)
        main.adBanner.attachTo(stage)
    }

    init {
        gridTable.add(Label("GRID", main.assets.skin)).colspan(4).row()
        val group = ButtonGroup<CheckBox>()
        // Makes one box per pair of pastel colors, for example 8 colors give boxes "0" to "3", and
        // the GRID label spans 4 columns.
        val gridCount = main.assets.pastelColors.size / 2
        // Each listener captures its own gridIndex, so a click saves the index of that box.
        for (gridIndex in 0 until gridCount) {
            val box = CheckBox("" + gridIndex, main.assets.skin)
            // The ButtonGroup keeps only one grid box checked at a time.
            group.add(box)
            box.setChecked(gridIndex == main.prefs.gridType)
            box.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.prefs.gridType = gridIndex
                    main.playSound(CLICK)
                    super.clicked(event, x, y)
                }
            })
            gridTable.add(box)
        }

        consentButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(CLICK)
                // The consent form opens only through runAfterAd, with openConsent passed as the
                // callback.
                main.runAfterAd({ openConsent() }, true)
                super.clicked(event, x, y)
            }
        })
        aboutButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(CLICK)
                main.setScreen(main.aboutScreen)
                super.clicked(event, x, y)
            }
        })
        storeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.storeManager.closeStoreDialog()
                // Any open store dialog is closed before it is shown on this stage.
                main.storeManager.showStoreDialog(stage)
                main.playSound(CLICK)
            }
        })

        soundBox.isChecked = main.prefs.isSoundOn()
        soundBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // The click plays before toggleSound, so it uses the sound setting as it was
                // before this click.
                main.playSound(CLICK, true)
                main.prefs.toggleSound()
                super.clicked(event, x, y)
            }
        })

        gradientBox.isChecked = main.prefs.isGradientOn()
        gradientBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Flips the stored flag first; the later isGradientOn calls read the new value, so
                // colors refresh and the event logs "Enable" only when gradient was just turned
                // on.
                main.prefs.setGradientOn(!main.prefs.isGradientOn())
                main.playSound(CLICK)
                updateBackground()
                if (main.prefs.isGradientOn()) {
                    main.background.refreshColors()
                }
                main.logEvent(
                    AnalyticsEvent.GRADIENT_CLICKED,
                    "Status", if (main.prefs.isGradientOn()) "Enable" else "Disable"
                )
                super.clicked(event, x, y)
            }
        })
        // Items are the integers 0 to size-1, for example 5 light colors give 0 to 4, so the
        // selected index equals the item value and is stored directly as ambience.
        val size = main.assets.lightColors.size
        val indices = IntArray(size)
        for (index in 0 until size) {
            indices[index] = index
        }
        val integers = indices.toTypedArray()
        val backgroundBox = createSelectBox(
            GdxArray(integers),
            main.prefs.ambience
        )
        backgroundBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(CLICK)
                main.prefs.ambience = backgroundBox.selectedIndex
                updateBackground()
                // Re-tints the drop-downs after updateBackground, so they use main.currentColor as
                // it stands after the new background is applied.
                refreshScrollPaneColors()
            }
        })
        val boardBox = createSelectBox(
            GdxArray(BoardType.values()),
            BoardType.values()[main.prefs.boardType]
        )
        boardBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(CLICK)
                main.prefs.boardType = boardBox.selectedIndex
                // Rebuilding after a board change adds or removes the grid row according to the
                // new index.
                rebuildLayout()
            }
        })
        backgroundRow.add(Label("BG :", main.assets.skin)).width(100f)
        backgroundRow.add(backgroundBox).width(110f)
        boardRow.add(Label("BOARD :", main.assets.skin)).width(150f)
        boardRow.add(boardBox).width(110f)
    }

    /**
     * Shows the consent form, then sets main.settingsScreen as the current screen again.
     */
    fun openConsent() {
        main.showConsentForm()
        main.setScreen(main.settingsScreen)
        main.playSound(CLICK)
    }

    fun refreshScrollPaneColors() {
        for (scrollPane in scrollPanes) {
            scrollPane.setColor(main.currentColor)
        }
    }

    override fun show() {
        super.show()
        main.storeManager.closeStoreDialog()
        // Cell defaults apply only to cells added afterwards, such as those added by
        // rebuildLayout.
        contentTable.defaults().pad(5f)
        refreshScrollPaneColors()
        main.setBannerVisible(true)
    }
}
