// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that reports its scrolling to one listener. */
public class NoveScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollChangedListener mListener;

    public NoveScrollView(Context context) {
        super(context);
    }

    public NoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (mListener != null) mListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
