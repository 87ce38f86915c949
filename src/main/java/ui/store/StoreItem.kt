/*
 * Holds one product's fixed details along with its price and ownership, which are set later.
 */
package ui.store

import com.badlogic.gdx.pay.OfferType

/** One product of the store; buying or restoring it owns it and tells the callback. */
class StoreItem(
    private val title: String,
    val supportedVersions: String,
    private val identifier: String,
    val connectionRequired: Boolean,
    private val productType: OfferType,
    val allowRestore: Boolean,
    private val code: Int,
    private val storeCallback: StoreCallback
) {
    private var price = ""
    private var priceAvailable = false
    private var owned = false

    fun title() = title

    /**
     * Until setPriceAvailable(true) is called, this returns N/A even if setPrice has been called.
     */
    fun price() = if (priceAvailable) price else "N/A"

    fun identifier() = identifier

    fun productType() = productType

    fun code() = code

    fun isOwned() = owned

    fun setPrice(price: String) {
        this.price = price
    }

    fun setPriceAvailable(available: Boolean) {
        priceAvailable = available
    }

    /**
     * Ownership is set before the callback runs, so the callback already sees isOwned as true.
     */
    fun markPurchased() {
        owned = true
        storeCallback.onPurchased(this)
    }

    fun markRestored() {
        owned = true
        storeCallback.onRestored(this)
    }
}
