/*
 * Keys for the dialog overlays that GameContext records as open or closed.
 */
package app.ui

enum class DialogSize { SMALL, MEDIUM }
