/*
 * Shows one point of interest as a card, using child views found after inflation and filled in by
 * bind. The category decides the fallback thumbnail and the tint colours; when no category was set
 * beforehand, bind takes it from the model. Picasso loads both images at the pixel size each
 * subclass gives, and a tap on the background view opens the point through the app's URI router.
 * onFinishInflate must run before bind, and bind before onClick or getModel, because those read
 * the stored model.
 */
package com.briterio.pois.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import co.novemberfive.android.media.graphics.ResourceUtils
import co.novemberfive.android.ui.util.activity

import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.model.service.LocationService
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import com.squareup.picasso.Picasso

import java.util.Locale

abstract class AbstractPoiView : FrameLayout, PoiView, View.OnClickListener {

    var imgContainer: View? = null
    var imgPoi: ImageView? = null
    var imgPoiBg: ImageView? = null
    var txtName: TextView? = null
    var txtBody: TextView? = null
    var txtCapacity: TextView? = null
    var bg: Button? = null

    /**
     * Zero means no fallback thumbnail, and bind then clears the image instead of using a
     * resource.
     */
    private var mDefaultIconId = 0
    /**
     * Once set, this is kept across later bind calls, since bind only fills it in while it is
     * still null.
     */
    private var mCategory: Category? = null
    private var mPoi: Poi? = null
    private var mBtnFavorite: BookmarkPoiButton? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A layout may leave out any of these ids; the field then stays null and bind skips its
        // step.
        imgContainer = findViewById(R.id.img_container)
        imgPoi = findViewById(R.id.img_poi)
        imgPoiBg = findViewById(R.id.img_poi_bg)
        txtName = findViewById(R.id.txt_name)
        txtBody = findViewById(R.id.txt_body)
        txtCapacity = findViewById(R.id.txt_capacity)
        bg = findViewById(R.id.bg)
        mBtnFavorite = findViewById(R.id.btn_favorite)

        bg?.setOnClickListener(this)
        mBtnFavorite?.setType(BookmarkPoiButton.Type.List)
    }

    override fun setCategory(category: Category?) {
        mCategory = category
        // The resource name comes from the category's fixed_id, so fixed_id 7 gives
        // "img_thumbs_poi_7_big"; a null category resets the id to zero.
        mDefaultIconId = if (category != null) ResourceUtils.getDrawableId(context, "img_thumbs_poi_" + category.fixed_id + "_big") else 0
    }

    override fun bind(model: Poi) {
        mPoi = model

        // The non-short-circuit and evaluates both sides, but the !! only runs when the whole
        // condition is true, so model.category is known to be non-null there.
        if ((mCategory == null) and (model.category != null)) {
            setCategory(model.category!!.get())
        }

        if (mBtnFavorite != null) {
            mBtnFavorite?.bind(model)
            // Tracking info is set only when the fragment in the content container has a class
            // name containing one of the three names checked below, and all three pass the same
            // name and id.
            val activity = this.activity as AppCompatActivity?
            if (activity != null) {
                val f = activity.supportFragmentManager.findFragmentById(R.id.content)
                if (f != null) {
                    val fName = f.javaClass.name
                    if (fName.contains("ExploreFragment")) {
                        mBtnFavorite!!.setTrackingInfo(mPoi!!.name, mPoi!!.id.toString())
                    }
                    if (fName.contains("MapFragment")) {
                        mBtnFavorite!!.setTrackingInfo(mPoi!!.name, mPoi!!.id.toString())
                    }
                    if (fName.contains("ProfileFragment")) {
                        mBtnFavorite!!.setTrackingInfo(mPoi!!.name, mPoi!!.id.toString())
                    }
                }
            }
        }

        if (imgContainer != null) {
            if (mCategory != null) {
                if (!TextUtils.isEmpty(mCategory!!.color)) {
                    imgContainer!!.setBackgroundColor(Color.parseColor(mCategory!!.color))
                } else {
                    imgContainer!!.setBackgroundColor(Color.TRANSPARENT)
                }
            } else {
                imgContainer!!.setBackgroundColor(Color.TRANSPARENT)
            }
        }

        if (imgPoi != null) {
            val image = model.list_image

            // An absent or empty image list falls back to the category thumbnail, or to no image
            // at all.
            if (image == null || image.size() == 0) {
                if (mDefaultIconId == 0) imgPoi!!.setImageDrawable(null)
                else imgPoi!!.setImageResource(mDefaultIconId)
            } else {
                Picasso.get().load(image.getUrl(imageSizePx)).into(imgPoi)
            }
        }

        if (imgPoiBg != null) {
            val image = model.back_ground_image

            if (image == null || image.size() == 0) {
                imgPoiBg!!.setImageDrawable(null)
            } else {
                Picasso.get().load(image.getUrl(imageSizePx)).into(imgPoiBg)
            }
        }

        if (txtName != null) {
            txtName!!.text = model.name ?: ""
        }

        if (txtBody != null) {
            txtBody!!.text = model.near
        }

        // Subclasses can override coloriseNearbyText to keep the body text in its layout colour.
        if (coloriseNearbyText()) {
            // A null or empty color is skipped here, as for the image container above.
            if (!TextUtils.isEmpty(mCategory?.color)) {
                if (txtBody != null) {
                    txtBody!!.setTextColor(Color.parseColor(mCategory!!.color))
                }
            }
        }

        //set capacity
        val capacity = model.capacity

        //set distance
        val distance = LocationService.getFormattedDistanceTo(context, model.coordinatesList)

        if (txtCapacity != null) {
            // The line is hidden only when there is neither a capacity nor a formatted distance.
            txtCapacity!!.visibility = if ((capacity != null || !distance.isNullOrEmpty())) View.VISIBLE else View.GONE
        }

        if (txtCapacity != null) {
            val capacityName = capacity?.name

            var capacityStr: CharSequence?
            val capacityObject = model.capacity

            val capacityDescription: CharSequence?
            if (capacityObject != null) {
                if (!distance.isNullOrEmpty()) {
                    // A capacity named "High" with distance "1.2 km" gives "High - 1.2 km"; the
                    // fixed English locale keeps the format independent of device settings.
                    capacityDescription = String.format(Locale.ENGLISH, "%s - %s", capacityName, distance)
                } else {
                    capacityDescription = capacityName
                }
                capacityStr = capacityDescription
            } else {
                // With no capacity, only the distance is shown, which may be null or empty while
                // the view is hidden.
                capacityStr = distance
            }

            txtCapacity!!.text = capacityStr
            if (capacityObject != null) {
                // The capacity icon is tinted with the capacity's colour; any exception here is
                // swallowed, leaving the text already set in place.
                try {
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ico_capacity)
                    txtCapacity?.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    TextViewCompat.setCompoundDrawableTintList(txtCapacity!!, ColorStateList.valueOf(Color.parseColor(capacityObject.color)))
                } catch (e: Exception) {
                }

            } else {
                txtCapacity?.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    fun getModel(): Poi {
        // This throws if bind has not stored a model yet.
        return mPoi!!
    }

    override fun onClick(v: View) {
        val app = CoreApp.from(context)

        // The path carries the POI id, so id 42 gives "dynamicmap/poi/42", and the extra parameter
        // asks the router to keep the current menu selection.
        val uri = app.uriBuilder
                .setPath("dynamicmap/poi/" + mPoi!!.id)
                .setParam("keep_current_menu_selection", "true")
                .build()

        app.open(context, uri, null)
    }

    /**
     * This is the pixel size passed to getUrl for both the thumbnail and the background image.
     */
    protected abstract val imageSizePx: Int

    /**
     * Returns true by default, so the body text takes the category colour whenever that colour is
     * non-empty.
     */
    protected open fun coloriseNearbyText(): Boolean {
        return true
    }
}
