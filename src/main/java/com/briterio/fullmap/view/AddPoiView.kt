package com.briterio.fullmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import co.novemberfive.android.ui.util.afterLayout
import co.novemberfive.android.ui.util.getActivity
import co.novemberfive.android.ui.util.onClick
import com.briterio.base.tabs.MainActivity
import com.briterio.base.view.CoreActivity
import com.briterio.fullmap.R
import com.briterio.fullmap.databinding.FullmapIncludeAddpoiBinding
import com.briterio.fullmap.view.adapter.AddPoiRecyclerViewAdapter
import com.briterio.pois.model.database.entity.Category

/**
 * This screen asks the user to select the category of a POI, which will be created at the coordinates of the center of the map
 */
class AddPoiView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

	private lateinit var binding:FullmapIncludeAddpoiBinding

	/**
	 * Triggered when the user selects a category in the recyclerview
	 */
	var onCategorySelectedCallback: ((Category) -> Unit)? = null

	/**
	 * Back slides the view down by its own height over 150 ms, and the overlay is removed only
	 * once the slide ends.
	 */
	private val onBackPressedCallback:OnBackPressedCallback = object: OnBackPressedCallback(true) {
		override fun handleOnBackPressed() {
			animate()
				.translationY(height.toFloat())
				.setDuration(150)
				.setInterpolator(AccelerateInterpolator())
				.withEndAction {
					(getActivity(this@AddPoiView) as? MainActivity)?.removeOverlay()
				}
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		// register the back call back
		(getActivity(this) as? CoreActivity)?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
		binding = FullmapIncludeAddpoiBinding.bind(this)
		// setup recyclerview
		binding.recyclerview.layoutManager = LinearLayoutManager(context)
		// The adapter takes the callback as it is at inflate time; anything set later only reaches
		// it through onAttachedToWindow.
		adapter = AddPoiRecyclerViewAdapter(context, onCategorySelectedCallback)
		binding.recyclerview.adapter = adapter
		// bind the close button
		binding.btnClose.onClick{onBackPressedCallback.handleOnBackPressed()}
	}

	/**
	 * Disables back handling, takes the back callback off the dispatcher and drops the adapter
	 * callback so a detached view neither consumes back presses, stays referenced nor reports
	 * selections.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		onBackPressedCallback.isEnabled = false
		onBackPressedCallback.remove()
		adapter?.setOnCategorySelectedCallback(null)
	}

	/**
	 * Re-enables back handling, registering it again after a detach, and re-passes the current
	 * callback on every attach, covering a callback set after inflation.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		if (!onBackPressedCallback.isEnabled) (getActivity(this) as? CoreActivity)?.onBackPressedDispatcher?.addCallback(onBackPressedCallback)
		onBackPressedCallback.isEnabled = true
		adapter?.setOnCategorySelectedCallback(onCategorySelectedCallback)
	}

	// adapter
	private var adapter:AddPoiRecyclerViewAdapter? = null



	// companion
	companion object {
		/**
		 * Inflate the view instance, after layout runs the animation
		 */
		fun inflate(parent:ViewGroup):AddPoiView = (LayoutInflater.from(parent.context)
			.inflate(R.layout.fullmap_include_addpoi, parent, false) as AddPoiView).also { view ->
				view.afterLayout {
					// slide in from the bottom
					view.translationY = view.height.toFloat()
					// Starts from one full height below its place, set after layout because height
					// is zero before it.
					view.animate().translationY(0f).setDuration(150)
				}
		}

	}


}
