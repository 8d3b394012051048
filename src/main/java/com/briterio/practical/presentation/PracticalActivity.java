/*
 * Shows one node of a tree of practical pages. From the intent's id it loads the child collection
 * and the record itself, then either lists the children or renders the record's body. A record
 * with a link runs that link instead, a childless "credits" record opens the credits screen, and a
 * single child is opened in place of the list. The list view takes the child collection, and
 * onDestroy closes it through that view.
 */
package com.briterio.practical.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.practical.R;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.practical.view.PracticalListView;
import com.briterio.webview.view.RichTextWebView;

public class PracticalActivity extends CoreDetailActivity
{
    RichTextWebView detailView;
    PracticalListView listView;
    View mRootView;

    private Practical mData;
    private boolean mIsList = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing id extra yields -1, which marks this as the top-level screen.
        int id = intent.getIntExtra("id", -1);
        mIsTopLevel = id == -1;

        setContentView(R.layout.practical_activity);

        PracticalDataProvider dataProvider = DataProviders.from(this).get(PracticalDataProvider.class);
        CursorCollection<Practical> data = dataProvider.getChildren(id);

        if (data == null) {
            finish();
            return;
        }

        // With no children the collection is closed here, because it is never handed to the list
        // view that would otherwise close it in onDestroy.
        if (data.size() == 0) {
            data.close();
            mIsList = false;
        } else
            mIsList = true;

        // Looked up by the id as text, so the top level looks up "-1"; a null result gives the
        // fixed pages title and no link or body.
        mData = dataProvider.find(String.valueOf(id));

        mRootView = ButterKnife.findById(this, R.id.root_view);

        listView = ButterKnife.findById(this, R.id.listview);
        detailView = ButterKnife.findById(this, R.id.detailView);

        listView.setVisibility(mIsList ? View.VISIBLE : View.GONE);
        detailView.setVisibility(!mIsList ? View.VISIBLE : View.GONE);

        if (mData != null)
            setToolbarTitle(mData.title);
        else
            setToolbarTitle(getString(R.string.pages_title));

        // Open Link
        if (!mIsList && mData != null && mData.link != null) {
            // A detail page with a link finishes as soon as the action runs; if the action throws,
            // it carries on as a normal detail page.
            try {
                mData.link.executeAction(this, null);
                finish();
                return;
            } catch (Exception e) {
            }
        }

        // Open Credits
        if (mData != null && !TextUtils.isEmpty(mData.title) && mData.title.toLowerCase().contains("credits") && TextUtils.isEmpty(mData.body)) {
            // Matched case-insensitively, so a title like "Festival Credits" with an empty body
            // opens the credits screen.
            startActivity(new Intent(this, CreditsActivity.class));
            finish();
        }

        if (mIsList) {
            listView.setCollection(data);
        } else if (mData != null && mData.body != null) {
            detailView.bind(mData.body);
        }

        // With exactly one child that child is opened in its place and this screen is finished;
        // mIsTopLevel is cleared first so it is not treated as the top level.
        if (data.size() == 1) {
            mIsTopLevel = false;
            startActivity(new Intent(this, PracticalActivity.class).putExtra("id", data.getItem(0).id));
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        CoreApp.from(this).announceMenuitemChange("com.briterio.practical");

        // List screens report an empty id and title; detail screens report the record's id and
        // title.
        if (mIsList)
            Analytics.getAnalytics().trackPracticalView("", "");
        else if (mData != null)
            Analytics.getAnalytics().trackPracticalView(mData.getId(), mData.title);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Closes the cursor-backed collection the list view was given in onCreate; the null checks
        // cover finishing before the view or collection was set.
        if (listView != null && listView.getCollection() != null)
            listView.getCollection().close();
    }
}
