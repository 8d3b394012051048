/*
 * The ORM repository for Performance, with nothing beyond what BaseRepository provides.
 */
package com.briterio.performers.model.database.repository;

import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;

import com.briterio.performers.model.database.entity.Performance;

/** select(id) (inherited) finds a performance by id. */
public class PerformanceRepository extends BaseRepository<Performance> {

    /**
     * Takes the database manager that BaseRepository queries through.
     */
    public PerformanceRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }
}
