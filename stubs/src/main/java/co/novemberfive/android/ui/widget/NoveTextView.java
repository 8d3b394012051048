// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view. */
public class NoveTextView extends AppCompatTextView {
    public NoveTextView(Context context) {
        super(context);
    }

    public NoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
