// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.collections.observable;

import android.database.Cursor;

import co.novemberfive.android.orm.base.BaseEntity;
import co.novemberfive.android.orm.base.BaseRepository;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** The rows of a cursor (null counts as empty), each read into an entity when asked for. */
public class CursorCollection<T extends BaseEntity> implements IObservableCollection<T>, Iterable<T> {
    private final BaseRepository<T> mRepository;
    private final Cursor mCursor;

    public CursorCollection(BaseRepository<T> repository, Cursor cursor) {
        mRepository = repository;
        mCursor = cursor;
    }

    @Override
    public int size() {
        return mCursor == null || mCursor.isClosed() ? 0 : mCursor.getCount();
    }

    public int getSize() {
        return size();
    }

    /** The entity at this position, or null when out of range. */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= size() || !mCursor.moveToPosition(position)) return null;
        return mRepository.getObjectFromCursor(mCursor);
    }

    public void close() {
        if (mCursor != null) mCursor.close();
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int mPosition = 0;

            @Override
            public boolean hasNext() {
                return mPosition < size();
            }

            @Override
            public T next() {
                if (!hasNext()) throw new NoSuchElementException();
                return getItem(mPosition++);
            }
        };
    }
}
