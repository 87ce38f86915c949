/*
 * Keeps the list of in-app items, registers them with a gdx-pay PurchaseManager, and routes store
 * results back to the items and the UI. Items are added by addRemoveAdsItems or addAllItems, and
 * install then builds one offer per listed item and installs an observer. The observer marks
 * matching items purchased or restored and fills in their prices. Items report back through the
 * StoreCallback methods, where code 0 closes the dialog and refreshes the UI. storeDialog and main
 * are lateinit, so setStoreDialog and install must run before methods that use them, or an
 * UninitializedPropertyAccessException is thrown.
 */
package ui.store

import com.badlogic.gdx.scenes.scene2d.Stage
import config.StorePlatform
import app.core.AppInfo
import engine.GameContext
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.OfferType
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.Transaction
import app.platform.Analytics
import engine.PlatformServices.PlatformType


class StoreManager(val purchaseManager: PurchaseManager) : StoreCallback {
    private val tag: String = StoreManager::class.java.simpleName
    val inAppItems: MutableList<StoreItem> = ArrayList()
    private var installed = false

    var isRestored = false
    lateinit var main: GameContext

    private lateinit var storeDialog: StoreDialog

    /**
     * Only the code-0 item closes the dialog and refreshes the UI, but every purchase shows the
     * success message.
     */
    override fun onPurchased(inAppItem: StoreItem) {
        if (inAppItem.code() == 0) {
            storeDialog.close()
            main.refreshUi()
        }
        main.showMessage("Purchased Successfully.")
    }

    /**
     * Unlike onPurchased, the message appears only for the code-0 item.
     */
    override fun onRestored(inAppItem: StoreItem) {
        if (inAppItem.code() == 0) {
            storeDialog.close()
            main.refreshUi()
            main.showMessage("Restored successfully.")
        }
    }

    /**
     * Adds a remove-ads item with code 0 that needs no connection, and an entry with code -1.
     */
    fun addRemoveAdsItems(removeIdentifier: String) {
        val productType = OfferType.ENTITLEMENT
        inAppItems.add(
            StoreItem(
                title = "REMOVE ADS",
                supportedVersions = "150",
                identifier = removeIdentifier,
                connectionRequired = false,
                productType = productType,
                allowRestore = false,
                code = 0,
                storeCallback = this
            )
        )
        inAppItems.add(
            StoreItem(
                title = "INVALID",
                supportedVersions = "150",
                identifier = "com.example",
                connectionRequired = false,
                productType = productType,
                allowRestore = false,
                code = -1,
                storeCallback = this
            )
        )
    }

    /**
     * Adds three items: remove-ads (code 0) and a restorable item (code 1), both needing a
     * connection, plus a code -1 entry.
     */
    fun addAllItems(removeIdentifier: String) {
        val productType = OfferType.ENTITLEMENT
        inAppItems.add(
            StoreItem(
                title = "REMOVE ADS",
                supportedVersions = "150",
                identifier = removeIdentifier,
                connectionRequired = true,
                productType = productType,
                allowRestore = false,
                code = 0,
                storeCallback = this
            )
        )
        inAppItems.add(
            StoreItem(
                title = "Coin PURCH 2",
                supportedVersions = "150",
                identifier = "com.example",
                connectionRequired = true,
                productType = productType,
                allowRestore = true,
                code = 1,
                storeCallback = this
            )
        )
        inAppItems.add(
            StoreItem(
                title = "INVALID",
                supportedVersions = "150",
                identifier = "com.example",
                connectionRequired = false,
                productType = productType,
                allowRestore = false,
                code = -1,
                storeCallback = this
            )
        )
    }

    fun setStoreDialog(storeDialog: StoreDialog) {
        this.storeDialog = storeDialog
    }

    fun showDialogIfAttached(stage: Stage) {
        if (storeDialog.hasParent()) {
            storeDialog.show(stage)
        }
    }

    /**
     * Play Store and App Store prices get the currency code appended, so "1.99" and "USD" become
     * "1.99 USD"; other platforms show localPricing alone.
     */
    fun formatPrice(information: Information): String {
        return when (AppInfo.instance.storePlatform) {
            StorePlatform.PLAY_STORE, StorePlatform.APP_STORE -> {
                information.localPricing + " " + information.priceCurrencyCode
            }

            else -> {
                information.localPricing
            }
        }
    }

    /**
     * If the list is empty, last() throws NoSuchElementException.
     */
    fun findItem(identifier: String): StoreItem {
        for (item in inAppItems) {
            if (item.identifier() == identifier) {
                return item
            }
        }
        // No item matches the identifier: fall back to one from the list
        return inAppItems.last()
    }

    fun isDialogAttached(): Boolean {
        return storeDialog.hasParent()
    }

    /**
     * Unlike findItem, this returns null when nothing matches, so the observer can skip
     * transactions for identifiers that are not listed.
     */
    private fun findListedItem(identifier: String): StoreItem? {
        return inAppItems.firstOrNull { it.identifier() == identifier }
    }

    /**
     * Offers are built from inAppItems as it is at this moment, so items added afterwards are
     * never registered with the purchase manager.
     */
    fun install(main: GameContext) {
        this.main = main
        installed = true
        val requestSet = PurchaseManagerConfig()
        for (item in inAppItems) {
            val productRequest =
                Offer().setType(item.productType()).setIdentifier(item.identifier())
            requestSet.addOffer(productRequest)
        }
        val callback = object : PurchaseObserver {
            override fun handlePurchase(transaction: Transaction) {
                val identifier: String = transaction.identifier
                // Transactions for identifiers that are not listed are ignored.
                val item = findListedItem(identifier) ?: return
                item.markPurchased()
            }

            override fun handleRestore(transactions: Array<Transaction>) {
                for (i in transactions.indices) {
                    val identifier: String = transactions[i].identifier
                    val item =
                        findListedItem(identifier) ?: continue
                    item.markRestored()
                }
            }

            override fun handleInstall() {
                // True once installation succeeds. handleInstallError resets it to false.
                isRestored = true
                for (item in inAppItems) {
                    val information = purchaseManager.getInformation(item.identifier())
                    // Information.UNAVAILABLE counts the same as no info, which marks the price
                    // unavailable.
                    if (information != null && information != Information.UNAVAILABLE) {
                        item.setPrice(formatPrice(information))
                        item.setPriceAvailable(true)
                    } else {
                        item.setPriceAvailable(false)
                    }
                }
                // An automatic restore runs only on non-iOS platforms, and only when
                // main.consent.isGiven() is false.
                if (Analytics.platform.type != PlatformType.iOS) {
                    if (!main.consent.isGiven()) {
                        purchaseManager.purchaseRestore()
                    }
                }
            }

            override fun handleInstallError(e: Throwable) {
                isRestored = false
                // Errors are logged to analytics only in non-debug builds, and the same holds for
                // the other error handlers.
                if (!AppInfo.instance.isDebug()) {
                    Analytics.platform.logError(
                        "handleInstallError ",
                        e.message
                    )
                }
            }

            override fun handleRestoreError(e: Throwable) {
                main.showMessage("Unable to restore, Try Again.")
                if (!AppInfo.instance.isDebug()) {
                    Analytics.platform.logError(
                        "Error during restore:",
                        e.message
                    )
                }
            }

            override fun handlePurchaseError(e: Throwable) {
                main.showMessage("Something went wrong, Try Again.")
                if (!AppInfo.instance.isDebug()) {
                    Analytics.platform.logError(
                        "HandlePurchase Error",
                        e.message
                    )
                }
            }

            override fun handlePurchaseCanceled() {
                main.showMessage("Purchase cancelled.")
            }
        }
        // The third argument asks gdx-pay to fetch product information during install, which
        // handleInstall then reads through getInformation.
        purchaseManager.install(callback, requestSet, true)
    }

    fun purchase(inAppItem: StoreItem) {
        // Does nothing, and shows no message, if the purchase manager is not installed; restore
        // behaves the same way.
        if (purchaseManager.installed()) {
            purchaseManager.purchase(inAppItem.identifier())
        }
    }

    fun closeStoreDialog() {
        storeDialog.close()
    }

    fun restore() {
        if (purchaseManager.installed()) {
            purchaseManager.purchaseRestore()
        }
    }

    fun showStoreDialog(stage: Stage) {
        storeDialog.show(stage)
    }
}
