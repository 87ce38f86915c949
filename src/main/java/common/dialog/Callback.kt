/*
 * A single action with no arguments for a dialog to run.
 */
package common.dialog

interface Callback {
    fun execute()
}
