// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that can keep a height/width ratio. */
public class NoveImageView extends AppCompatImageView {
    private float mAspectRatio;

    public NoveImageView(Context context) {
        super(context);
    }

    public NoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height as a multiple of the width; 0 leaves the measured height as it is. */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0) {
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * mAspectRatio));
        }
    }
}
