// Stands in for the maker's UI utilities (co.novemberfive.android.ui), which are not served.
package co.novemberfive.android.ui.util

import android.app.Activity
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

/** Runs the action once, after the view's next layout pass. */
fun <T : View> T.afterLayout(action: (T) -> Unit) {
    val view = this
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action(view)
        }
    })
}

fun View.setHeight(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}

/** Sets the given margins; null keeps a margin as it is. */
fun View.setMargin(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left ?: params.leftMargin, top ?: params.topMargin, right ?: params.rightMargin, bottom ?: params.bottomMargin)
    layoutParams = params
}

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

val ViewGroup.children: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

/** The activity the view's context belongs to, or null. */
fun getActivity(view: View): Activity? {
    var context = view.context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

val View.activity: Activity?
    @JvmName("activityOfView") get() = getActivity(this)
