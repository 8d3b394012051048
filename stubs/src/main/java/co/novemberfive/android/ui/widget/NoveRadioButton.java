// Stands in for the maker's UI library (co.novemberfive.android.ui), which is not served: called members only.
package co.novemberfive.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/** A radiobutton of the maker's widget set. */
public class NoveRadioButton extends AppCompatRadioButton {
    public NoveRadioButton(Context context) {
        super(context);
    }

    public NoveRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
