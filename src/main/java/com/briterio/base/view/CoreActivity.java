/*
 * Base activity whose subclasses call injectViews after setting their layout, which binds their
 * ButterKnife-annotated views.
 */
package com.briterio.base.view;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's activities.
 */
public class CoreActivity extends AppCompatActivity {
    protected void injectViews() {
        ButterKnife.bind(this);
    }
}
