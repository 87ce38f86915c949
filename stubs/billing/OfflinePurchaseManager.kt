// Stand-in for a store's billing service (gdx-pay PurchaseManager): it has no prices, answers
// every purchase as cancelled unless a test's own call marked the identifier paid, and restores
// nothing: every restore answers with no transactions.
package billing

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction

class OfflinePurchaseManager : PurchaseManager {
    private var observer: PurchaseObserver? = null
    private val paid = HashSet<String>()

    /** For tests only: the next purchase of this identifier goes through. */
    fun markPaid(identifier: String) {
        paid.add(identifier)
    }

    override fun storeName() = "offline"

    override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
        this.observer = observer
        observer.handleInstall()
    }

    override fun installed() = observer != null

    override fun dispose() {
        observer = null
    }

    override fun getInformation(identifier: String): Information = Information.UNAVAILABLE

    override fun purchase(identifier: String) {
        val observer = observer ?: return
        if (identifier in paid) {
            observer.handlePurchase(Transaction().apply { this.identifier = identifier })
        } else {
            observer.handlePurchaseCanceled()
        }
    }

    override fun purchaseRestore() {
        observer?.handleRestore(emptyArray())
    }
}
