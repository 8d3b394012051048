package com.briterio.base.view;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.briterio.base.R;

/**
 * Base of the detail screens: a layout with a toolbar and its title, and a back arrow unless the
 * screen is top level.
 */
public class CoreDetailActivity extends CoreActivity {
    /**
     * Subclasses must set this before setContentView, the only place it is read.
     */
    protected boolean mIsTopLevel = true;
    protected TextView mToolbarTitle;
    private Toolbar mToolbar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = findViewById(R.id.txt_toolbar_title);
        // Layouts without a toolbar are allowed; the toolbar and title then stay null.
        if (mToolbar != null && !mIsTopLevel) {
            mToolbar.setNavigationIcon(R.drawable.ico_back_bidirection);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setToolbarTitle(CharSequence title) {
        // Without a title view in the layout this does nothing.
        if (mToolbarTitle != null) mToolbarTitle.setText(title);
    }
}
