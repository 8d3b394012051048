/*
 * A schedule entry view that shows a stage host's name and an optional image, and runs the host's
 * link action when tapped. The layout manager reads categoryIndex, startTime and endTime from it
 * to place it in the grid. The binding is only created in onFinishInflate, so bind must not be
 * called before the view has been inflated.
 */
package com.briterio.schedule.view.scheduleview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import co.novemberfive.android.application.util.ScreenUtils
import co.novemberfive.android.collections.bindable.view.IBindableView
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.schedule.databinding.ScheduleViewStagehostHorizontalBinding
import com.briterio.stagehosts.entity.StageHost
import com.squareup.picasso.Picasso

class StageHostView : FrameLayout, IBindableView<StageHost>, ScheduleEntryView {

    override val entryType = ScheduleEntryView.EntryType.StageHost

    override var categoryIndex: Int = 0
    override var startTime: Long = 0
    override var endTime: Long = 0

    private lateinit var binding: ScheduleViewStagehostHorizontalBinding

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ScheduleViewStagehostHorizontalBinding.bind(this)
    }

    override fun bind(model: StageHost) {
        binding.txtTitle.text = model.name
        // The image is requested at 48dp converted to pixels; when the model has no image or no
        // URL is returned, the image view is hidden instead.
        val imgUrl = model.image?.getUrl(ScreenUtils.dp2px(context, 48f).toInt())
        if (imgUrl != null) {
            binding.imgStageHost.visibility = View.VISIBLE
            Picasso.get().load(imgUrl).into(binding.imgStageHost)
        } else {
            // Cancelling here stops a load started for this view's previous model from filling the
            // now hidden image view.
            Picasso.get().cancelRequest(binding.imgStageHost)
            binding.imgStageHost.visibility = View.GONE
        }

        // The listener is set again on every bind so it always acts on the current model; a null
        // link makes the tap do nothing.
        binding.root.setOnClickListener { it:View ->
            model.link?.executeAction(it.context)
        }
    }
}
