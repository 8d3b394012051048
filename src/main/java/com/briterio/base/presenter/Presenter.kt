package com.briterio.base.presenter

/**
 * Base of the screens' presenters: holds the attached view; attaching null detaches it.
 */
abstract class Presenter<V> {
    var view: V? = null
        private set

    /**
     * Always detaches first, so attaching the same view again runs onViewDetached then
     * onViewAttached.
     */
    fun attachView(view: V?) {
        if (this.view != null) {
            // Cleared before the callback, so onViewDetached already sees a null view.
            this.view = null
            onViewDetached()
        }
        if (view != null) {
            this.view = view
            onViewAttached(view)
        }
    }

    protected open fun onViewAttached(view: V) {}

    protected open fun onViewDetached() {}
}
