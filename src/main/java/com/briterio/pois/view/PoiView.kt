package com.briterio.pois.view

import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi

/** A row or panel that shows one Poi in the colours of its category. */
interface PoiView : IBindableView<Poi> {
    /**
     * The category may be null.
     */
    fun setCategory(category: Category?)
}
