/*
 * Header row for a bindable list that writes the bound string into a title TextView, which it
 * looks up once its layout has been inflated.
 */
package com.briterio.lineup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.novemberfive.android.collections.bindable.view.IBindableView;

import com.briterio.lineup.R;

public class ArtistSectionHeaderView extends FrameLayout implements IBindableView<String>
{

    private TextView mTxtHeader;

    public ArtistSectionHeaderView(Context context) {
        super(context);
        init(context, null);
    }

    public ArtistSectionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ArtistSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ArtistSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // Found only after inflation, so the view must come from a layout containing txt_title;
        // calling bind before this point finds mTxtHeader still null.
        mTxtHeader = ButterKnife.findById(this, R.id.txt_title);
    }

    private void init(Context context, AttributeSet attributeSet)
    {

    }

    @Override
    public void bind(String value)
    {
        mTxtHeader.setText(value);
    }
}
