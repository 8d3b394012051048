// Stands in for the maker's ORM library (co.novemberfive.android.orm), which is not served.
package co.novemberfive.android.orm.base;

/** A many-to-one reference, loaded from its repository on the first get(); null when no row has the key. */
public class LazyEntity<T extends BaseEntity> {
    private final BaseRepository<T> mRepository;
    private final Object mId;
    private boolean mLoaded;
    private T mEntity;

    public LazyEntity(BaseRepository<T> repository, Object id) {
        mRepository = repository;
        mId = id;
    }

    public synchronized T get() {
        if (!mLoaded) {
            mEntity = mRepository.findById(mId);
            mLoaded = true;
        }
        return mEntity;
    }
}
