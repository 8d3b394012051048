package com.briterio.credits.view;

import android.os.Bundle;

import com.briterio.base.R;
import com.briterio.base.view.CoreDetailActivity;

/**
 * The app's credits: a static text under a toolbar with a back arrow.
 */
public class CreditsActivity extends CoreDetailActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which reads it to add the back arrow.
        mIsTopLevel = false;
        setContentView(R.layout.credits_activity);
        setToolbarTitle(getString(R.string.credits_title));
    }
}
