package com.briterio.base.model.provider;

import com.briterio.base.model.database.DatabaseStorage;

import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.BaseRepository;

/**
 * A data provider whose entities live in the selected database.
 */
public class DBDataProvider extends DataProvider {

    protected <T extends BaseEntity> BaseRepository<T> getRepository(Class<T> cls) {
        // Looked up on each call, so the repository belongs to whichever database is selected at
        // that moment.
        return DatabaseStorage.get(getContext()).getRepository(cls);
    }
}
