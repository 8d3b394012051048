// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.collections.observable;

import java.util.List;

/** Wraps a list, which add() also grows. */
public class ArrayListObservable<T> implements IObservableCollection<T> {
    private final List<T> mItems;

    public ArrayListObservable(List<T> items) {
        mItems = items;
    }

    public void add(T item) {
        mItems.add(item);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
}
