// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.collections.observable;

/** A read-only indexed collection that list views bind to. */
public interface IObservableCollection<T> {
    int size();

    T getItem(int position);
}
