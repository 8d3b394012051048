package com.briterio.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.edition.model.provider.EditionDataProvider

/** A spinner of the edition's days; it starts on the day in progress, else the first. */
class DaySelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatSpinner(context, attrs) {
    /**
     * Read once at construction; later changes to the edition's days are not picked up.
     */
    val entries: List<EditionDateEntry> =
            DataProviders.from(context).get(EditionDataProvider::class.java).editionDates.map { EditionDateEntry(it) }

    init {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, entries).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        val today = entries.indexOfFirst { it.date.hasStarted() && !it.date.hasEnded() }
        // Index 0 is already the spinner's default, and -1 (no day in progress) keeps the first.
        if (today > 0) setSelection(today)
    }
}

/** A day of the selector; its text is the day's name. */
class EditionDateEntry(val date: EditionDate) {
    override fun toString() = date.name ?: ""
}
