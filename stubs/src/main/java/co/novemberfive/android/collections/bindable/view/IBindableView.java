// Stands in for the maker's collections library (co.novemberfive.android.collections), which is not served.
package co.novemberfive.android.collections.bindable.view;

/** A view that shows one model object. */
public interface IBindableView<T> {
    void bind(T model);
}
