package com.briterio.explore.view

import co.novemberfive.android.collections.bindable.adapters.grouped.IBindableGroup
import co.novemberfive.android.collections.collections.observable.ArrayListObservable
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi

/** A category header with its POIs, as one section of a grouped list. */
class CategorySection(private val category: Category, private val pois: ArrayListObservable<Poi>) : IBindableGroup {
    /**
     * The category is the section's header item and the POIs are its rows. The same list is
     * returned, so changes to it show in the section.
     */
    override fun getGroupItem(): Any = category

    override fun getChildren(): ArrayListObservable<Poi> = pois
}
