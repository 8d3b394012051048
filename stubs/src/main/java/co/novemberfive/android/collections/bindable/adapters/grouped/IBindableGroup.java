// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.bindable.adapters.grouped;

import co.novemberfive.android.collections.collections.observable.IObservableCollection;

/** A section of a grouped list: its header item and its children. */
public interface IBindableGroup {
    Object getGroupItem();

    IObservableCollection<?> getChildren();
}
