/*
 * Ticket storage with only the generic operations its base repository gives.
 */
package com.briterio.ticket

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository

class TicketRepository(dbm: BaseDatabaseManager) : BaseRepository<Ticket>(dbm)
