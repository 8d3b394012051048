// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button of the maker's widget set. */
public class NoveButton extends AppCompatButton {
    public NoveButton(Context context) {
        super(context);
    }

    public NoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
