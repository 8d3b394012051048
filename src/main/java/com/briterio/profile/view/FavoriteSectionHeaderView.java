/*
 * Shows a single header string inside a FrameLayout. The text view is looked up after the layout's
 * children are inflated, and bind writes the given string into it. Every constructor passes its
 * arguments through to the matching super constructor and then calls init.
 */
package com.briterio.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.novemberfive.android.collections.bindable.view.IBindableView;

import com.briterio.profile.R;

public class FavoriteSectionHeaderView extends FrameLayout implements IBindableView<String>
{
    private TextView mTxtHeader;

    public FavoriteSectionHeaderView(Context context)
    {
        super(context);
        init(context, null);
    }

    public FavoriteSectionHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public FavoriteSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public FavoriteSectionHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // The child with id txt_title exists only once inflation of this view's children finishes,
        // so the lookup belongs here rather than in the constructors; calling bind before this
        // point would dereference a null field.
        this.mTxtHeader = ButterKnife.findById(this, R.id.txt_title);
    }

    @Override
    public void bind(String header)
    {
        mTxtHeader.setText(header);
    }

    private void init(Context context, AttributeSet attrs)
    {

    }
}
