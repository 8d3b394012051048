package com.briterio.fullmap.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.media.graphics.ResourceUtils
import co.novemberfive.android.ui.util.onClick
import com.briterio.base.model.service.LocationService
import com.briterio.fullmap.R
import com.briterio.fullmap.databinding.FullmapFragmentIncludeUserpoiviewBinding
import com.briterio.pois.model.database.entity.UserPoi
import com.squareup.picasso.Picasso

/**
 * This view represents a user created POI
 */
class UserPoiView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
	private lateinit var binding: FullmapFragmentIncludeUserpoiviewBinding
	var onDelete:(()->Unit)? = null


	override fun onFinishInflate() {
		super.onFinishInflate()
		binding = FullmapFragmentIncludeUserpoiviewBinding.bind(this)
	}

	/**
	 * sets the data from the userPoi to display on this view
	 */
	fun bind(userPoi:UserPoi) {
		// set the name of the user poi
		binding.txtName.text = userPoi.name

		// set the color for map poi marker
		val category = userPoi.category?.get()
		// No category or no colour string gives 0, a fully transparent background.
		val color = category?.color?.let { Color.parseColor(it) } ?: Color.TRANSPARENT
		binding.imgContainer.setBackgroundColor(color)
		// Requests an image sized to the 48dp thumbnail in pixels.
		var url = userPoi.listImage?.getUrl(ScreenUtils.dp2px(context, 48f).toInt())

		if (!url.isNullOrEmpty()) Picasso.get().load(url).into(binding.imgPoi)
		else {
			// if there is no image url, load specific poi gfx from resources
			val resource = category?.let { ResourceUtils.getDrawableId(context, "img_thumbs_poi_${it.fixed_id}_big") }

			// A missing category or drawable falls back to resource 0, which clears the image.
			binding.imgPoi.setImageResource(resource ?: 0)
		}

		// Distance is formatted from the user's location to this single point.
		val distance = LocationService.getFormattedDistanceTo(context, listOf(userPoi.location))

		binding.txtBody.text = distance

		// bind events
		binding.btnDelete.onClick {
			// Deleting always asks for confirmation first; onDelete runs only on OK.
			showDeleteConfirmation()
		}
	}

	private fun showDeleteConfirmation() {
		AlertDialog.Builder(context)
			.setTitle(R.string.dynamicmap_addpin_alert_delete_title)
			.setMessage(R.string.dynamicmap_addpin_alert_delete_body)
			.setPositiveButton(R.string.general_alert_btn_ok) { _, _ ->
				onDelete?.invoke()
			}
			.setNegativeButton(R.string.general_alert_btn_cancel, null)
			.show()
	}

	/**
	 * Clears onDelete so a confirmation answered after detach does nothing.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// remove the callback
		onDelete = null
	}

}
