/*
 * An image button whose icon and tap action both come from an action type string. configure sets
 * the type and setStyle picks the big or regular icon set. Each setter stores its value and then
 * calls updateButton, so they can be called in either order and the icon is redrawn each time. The
 * button listens to its own clicks only once onFinishInflate has run, so one built in code without
 * inflation gets no listener from here. onClick uses the same type to open search, practical or
 * the notification centre, and the first two launches carry the button's centre as "cx" and "cy".
 */
package com.briterio.feed.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.briterio.base.CoreApp
import com.briterio.feed.R

class FeedActionButton @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageButton(context, attributeSet, defStyleAttr), View.OnClickListener {

    /**
     * Stays null until configure is called; while it is null, updateButton clears the icon and
     * onClick does nothing.
     */
    private var actionType: String? = null
    private var isBig = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        setOnClickListener(this)
    }

    companion object {
        const val ACTION_PRACTICAL = "practical"
        const val ACTION_SEARCH = "search"
        const val ACTION_NOTIFICATIONS = "notifications"
        const val ACTION_NOTIFICATIONS_UNREAD = "notifications_unread"
        const val ACTION_NOTIFICATIONS_READ = "notifications_read"
    }

    fun configure(actionType: String) {
        this.actionType = actionType

        updateButton()
    }

    fun setStyle(isBig: Boolean) {
        this.isBig = isBig
        updateButton()
    }

    /**
     * Any type not named here but not null falls back to the practical icon, while onClick has no
     * branch for it, so a type of "foo" shows ico_practical and a tap does nothing.
     */
    private fun updateButton() {
        val resId = if (isBig) {
            when (actionType) {
                null -> null
                ACTION_SEARCH -> R.drawable.ico_search_big
                ACTION_PRACTICAL -> R.drawable.ico_practical_big
                ACTION_NOTIFICATIONS_UNREAD -> R.drawable.ico_notification_unread_big
                ACTION_NOTIFICATIONS_READ, ACTION_NOTIFICATIONS -> R.drawable.ico_notification_read_big
                else -> R.drawable.ico_practical_big
            }
        } else {
            when (actionType) {
                null -> null
                ACTION_SEARCH -> R.drawable.ico_search
                ACTION_PRACTICAL -> R.drawable.ico_practical
                ACTION_NOTIFICATIONS_UNREAD -> R.drawable.ico_notification_unread
                ACTION_NOTIFICATIONS_READ, ACTION_NOTIFICATIONS -> R.drawable.ico_notification_read
                else -> R.drawable.ico_practical
            }
        }

        // A null result becomes 0, and setImageResource(0) leaves the button with no drawable.
        setImageResource(resId ?: 0)
    }

    /**
     * Null and unlisted types match no branch, so the click is ignored.
     */
    override fun onClick(v: View) {
        when (actionType) {
            ACTION_SEARCH -> openSearch(v)
            ACTION_PRACTICAL -> openPractical(v)
            ACTION_NOTIFICATIONS_UNREAD, ACTION_NOTIFICATIONS_READ, ACTION_NOTIFICATIONS -> openNotificationCenter(v)
        }
    }

    private fun openPractical(v: View) {
        val app = CoreApp.from(v.context)

        val bundle = Bundle()
        // The window position of the top-left corner plus half the size gives the centre: at (100,
        // 40) a 48x48 button yields cx 124 and cy 64.
        val pos = IntArray(2)
        v.getLocationInWindow(pos)
        bundle.putInt("cx", pos[0] + v.width / 2)
        bundle.putInt("cy", pos[1] + v.height / 2)

        app.open(
                v.context,
                app.uriBuilder
                        .setPath("practical")
                        .build(),
                bundle)
    }

    private fun openSearch(v: View) {
        // The target activity is named by a class-name string, so it is resolved only when the
        // intent is started.
        val intent = Intent().setClassName(v.context, "com.briterio.search.view.SearchActivity")

        val bundle = Bundle()
        val pos = IntArray(2)
        v.getLocationInWindow(pos)
        bundle.putInt("cx", pos[0] + v.width / 2)
        bundle.putInt("cy", pos[1] + v.height / 2)

        intent.putExtras(bundle)
        // v is this button, since it registers itself as its own listener, so this context and
        // v.context are the same.
        context.startActivity(intent)
    }

    /**
     * Unlike the other two launches, no centre position is passed here.
     */
    private fun openNotificationCenter(v: View) {
        val app = CoreApp.from(v.context)

        app.open(
                v.context,
                app.uriBuilder
                        .setPath("notifications")
                        .build())
    }
}
