/*
 * Repository of UserPoi entities that adds nothing to the ORM's BaseRepository and works on the
 * database manager it is given.
 */
package com.briterio.pois.model.database.repository

import co.novemberfive.android.orm.base.BaseDatabaseManager
import co.novemberfive.android.orm.base.BaseRepository

import com.briterio.pois.model.database.entity.UserPoi

class UserPoiRepository(dbm: BaseDatabaseManager) : BaseRepository<UserPoi>(dbm)
