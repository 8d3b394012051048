/*
 * Wallet storage with only the generic operations its base repository gives.
 */
package com.briterio.wallet

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository

class WalletRepository(dbm: BaseDatabaseManager) : BaseRepository<Wallet>(dbm)
