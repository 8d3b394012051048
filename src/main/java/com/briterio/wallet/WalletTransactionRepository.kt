/*
 * Adds deletion by owning wallet to the generic transaction storage.
 */
package com.briterio.wallet

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository
import co.novemberfive.android.orm.query.filter.EqualsFilter

class WalletTransactionRepository(dbm: BaseDatabaseManager) : BaseRepository<WalletTransaction>(dbm) {
    /**
     * Deletes every row whose walletId equals the argument exactly.
     */
    fun deleteByWalletId(walletId: String) {
        delete().where(EqualsFilter("walletId", walletId)).run()
    }
}
