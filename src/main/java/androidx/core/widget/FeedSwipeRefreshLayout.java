package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The feed's pull-to-refresh container.
 */
public class FeedSwipeRefreshLayout extends SwipeRefreshLayout {

    public FeedSwipeRefreshLayout(Context context) {
        super(context);
    }

    public FeedSwipeRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
