package engine

import com.badlogic.gdx.scenes.scene2d.Stage
import ui.summary.DetailedSummaryBase
import ui.summary.SummaryDialogBase

/**
 * The rating popups: the first asks whether the player enjoys the game, YES leads to the second,
 * which asks for a rating.
 */
class Navigation(private val main: GameContext) {
    private lateinit var detailed: DetailedSummaryBase
    private lateinit var summary: SummaryDialogBase
    private var openDialog: SummaryDialogBase? = null

    /** True while one of the popups is open. */
    val isRoot: Boolean
        get() = openDialog != null

    fun setDialogs(detailed: DetailedSummaryBase, summary: SummaryDialogBase) {
        this.detailed = detailed
        this.summary = summary

        detailed.topLabel.setText("HELLO!")
        detailed.headerLabel.setText("DO YOU ENJOY THIS GAME?")
        detailed.scoreLabel.setText("YOUR ANSWER HELPS US.")
        detailed.leftButton.setText("NO")
        detailed.rightButton.setText("YES")
        detailed.leftButton.onClick(main) { close() }
        detailed.rightButton.onClick(main) { open(summary, detailed.stage) }

        summary.headerLabel.setText("RATE US")
        summary.detailLabel.setText("A RATING ON THE STORE HELPS OTHER PLAYERS FIND US.")
        summary.leftButton.setText("LATER")
        summary.rightButton.setText("RATE")
        summary.leftButton.onClick(main) { close() }
        summary.rightButton.onClick(main) {
            close()
            main.rateGame()
        }
    }

    fun show(stage: Stage) = open(detailed, stage)

    /** Shows the open popup again on a rebuilt stage. */
    fun attach(stage: Stage) {
        openDialog?.let { open(it, stage) }
    }

    private fun open(dialog: SummaryDialogBase, stage: Stage) {
        openDialog?.hide(null)
        openDialog = dialog
        dialog.show(stage)
    }

    private fun close() {
        openDialog?.hide(null)
        openDialog = null
    }
}
