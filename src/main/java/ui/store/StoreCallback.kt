/*
 * Receives a store item after StoreItem marks it purchased or restored.
 */
package ui.store

interface StoreCallback {
    fun onPurchased(inAppItem: StoreItem)

    fun onRestored(inAppItem: StoreItem)
}
