/*
 * Row view of a practical item that writes its title into the child txt_title. Only the attribute
 * constructor exists, so the row has to be inflated from a layout that holds that child. bind
 * looks the child up again on each call.
 */
package com.briterio.practical.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.novemberfive.android.collections.bindable.view.IBindableView;

import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;

/**
 * A row of PracticalListView: the item's title.
 */
public class PracticalListItemView extends FrameLayout implements IBindableView<Practical>
{
    public PracticalListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void bind(Practical model)
    {
        ((TextView) findViewById(R.id.txt_title)).setText(model.title);
    }
}
