package com.briterio.fullmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.novemberfive.android.application.util.ScreenUtils
import com.briterio.fullmap.R
import com.briterio.fullmap.view.adapter.CategoryFilterAdapter
import com.briterio.pois.model.database.entity.Category

/**
 * implementation of the filter view
 */
class CategoryFilterView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0,
	defStyleRes: Int = 0
): ConstraintLayout(context, attrs, defStyleAttr, defStyleRes)
{
	private var mAdapter: CategoryFilterAdapter? = null
	private var mRecyclerView: RecyclerView? = null

	/**
	 * Must run after onFinishInflate, because the recycler view is looked up there and
	 * dereferenced with !! here.
	 */
	fun setup(categories:List<Category>) {
		// filter the categories first
		val filteredCategories = categories.filter{c -> c.show_marker && c.type == Category.TYPE_POI}
		mAdapter = CategoryFilterAdapter(context, filteredCategories)
		// assign to the adapter
		mRecyclerView?.adapter = mAdapter
		// now calculate the height of the view
		// the view must fit under the navigation view top position (approx 72dp) or 48 dp times the number of items, whichever is smaller
		val titleHeight = ScreenUtils.dp2px(context, 72F)
		val maxHeight = ScreenUtils.getHeightPx(context) - titleHeight
		val itemHeight = ScreenUtils.dp2px(context, 48F)
		// Height is 48dp per item, capped at screen height minus 72dp; e.g. 20 items at 48dp give
		// 960dp, so on an 800dp screen the list gets 728dp and scrolls. Zero items give zero
		// height.
		val viewHeight = Math.min(maxHeight, mAdapter?.itemCount?.times(itemHeight)!!)
		// set the height of the view params
		val params = mRecyclerView!!.layoutParams
		params.height = viewHeight.toInt()
		mRecyclerView!!.layoutParams = params
	}

	override fun onFinishInflate() {
		super.onFinishInflate()

		// get the layout inflater
		val layoutinflater = LayoutInflater.from(context)
		// inflate
		layoutinflater.inflate(R.layout.fullmap_view_filter, this, true)
		mRecyclerView = findViewById(R.id.listview)
		// Item count changes never alter the list size here; setup sets the height explicitly.
		mRecyclerView?.setHasFixedSize(true)

		// list is the same as grid : only one item per row so it's a list
		mRecyclerView?.layoutManager = LinearLayoutManager(context)

	}

	/**
	 * Resets scale to full before shrinking to 0.85 and fading out over 150 ms, then hides the
	 * view so it stops taking touches.
	 */
	fun runHideAnimation() {
		// Cards animate out here
		visibility = View.VISIBLE
		scaleY = 1f
		scaleX = 1f
		ViewCompat.animate(this)
			.scaleX(0.85f)
			.scaleY(0.85f)
			.alpha(0.0f)
			.setInterpolator(AccelerateInterpolator())
			.setStartDelay(0)
			.setDuration(150)
			.withEndAction { visibility=INVISIBLE }
	}

	fun runShowAnimation() {
		// Cards animate in here
		ViewCompat.setPivotX(this, width * 0.95f)
		ViewCompat.setPivotY(this, height * 0.05f)
		visibility = View.VISIBLE
		scaleY = 0.85f
		scaleX = 0.85f
		// Starting scale and alpha must match where the hide animation ends.
		alpha = 0.0f
		ViewCompat.animate(this)
			.scaleX(1f)
			.scaleY(1f)
			.alpha(1.0f)
			.setInterpolator(DecelerateInterpolator())
			.setStartDelay(0)
			.setDuration(150)
	}


}
