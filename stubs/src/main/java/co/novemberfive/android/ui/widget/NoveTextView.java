// Stands in for the maker's NoveTextView (co.novemberfive.android.ui.widget), which is not served: a plain TextView.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoveTextView extends AppCompatTextView {
    public NoveTextView(Context context) {
        super(context);
    }

    public NoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
