/*
 * Shows the detail screen for one card, chosen by the "id" extra, and closes at once if the extra
 * or the card is absent. onCreate fills the body, the optional more-info button, the header image
 * loaded at screen width, the titles, a warning icon and an optional related-artist block. A
 * visible header image switches on a flyover: the toolbar background and title start invisible,
 * and onScrollChanged fades them in once the scroll passes the image. Without an image, the scroll
 * content is padded below the toolbar title instead. The more-info button and the related block
 * both run the card's link through openUri.
 */
package com.briterio.feed.presentation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.ui.util.ViewUtilsKt;
import co.novemberfive.android.ui.widget.NoveScrollView;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreDetailActivity;
import com.briterio.base.view.ImageViewActivity;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.feed.R;
import com.briterio.performers.view.BookmarkPerformanceButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CardDetailActivity extends CoreDetailActivity implements NoveScrollView.OnScrollChangedListener {

    /**
     * Header image. Its visibility at the end of the image step decides between flyover and
     * padding mode. It is also the shared element under the transition name "imageview".
     */
    private ImageView imageView;

    /**
     * Scroll offset in pixels at which the toolbar turns opaque. Zero means not yet measured,
     * because view heights are unknown during onCreate, so the first onScrollChanged computes it.
     */
    private int mToolbarAlphaTreshold = 0;
    /**
     * Starts true to match the alpha of 0 set in onCreate. It lets onScrollChanged animate only
     * when the state flips.
     */
    private boolean mToolbarTransparent = true;
    /**
     * The toolbar's own background drawable. It is set only in flyover mode, which is also the
     * only mode in which the scroll listener is registered.
     */
    private Drawable mActionBarBackgroundDrawable;
    /**
     * Loaded once in onCreate and read later by the click listeners and bindRelatedArtist.
     */
    private Card mCard;

    private ImageView relatedImgImage;
    private TextView relatedTxtTitle, relatedTxtPerformanceInfo;
    private FrameLayout relatedFriendsContainer;
    private BookmarkPerformanceButton relatedBookmarkPerformanceButton;
    private View relatedRootContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is added, so this comes before
        // setContentView; requesting later makes the window throw.
        getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);

        super.onCreate(savedInstanceState);
        mIsTopLevel = false;

        setContentView(R.layout.card_detail_activity);

        imageView = findViewById(R.id.detail_img);
        TextView detailBody = findViewById(R.id.detail_body);

        TextView detailTitle = findViewById(R.id.detail_title);
        TextView detailSubtitle = findViewById(R.id.detail_subtitle);
        View titleContainer = findViewById(R.id.title_container);
        ImageView titleImg = findViewById(R.id.title_img);

        TextView cancelDetailTitle = findViewById(R.id.cancel_detail_title);
        TextView cancelDetailSubtitle = findViewById(R.id.cancel_detail_subtitle);
        View cancelTitleContainer = findViewById(R.id.cancel_title_container);

        TextView btnMoreInfo = findViewById(R.id.btn_more_info);
        View btnMoreInfoContainer = findViewById(R.id.btn_more_info_container);

        NoveScrollView container = findViewById(R.id.container);

        View relatedContainer = findViewById(R.id.related_container);
        relatedRootContainer = findViewById(R.id.related_root_container);
        // Stays hidden unless bindRelatedArtist shows it.
        relatedRootContainer.setVisibility(View.GONE);
        relatedImgImage = findViewById(R.id.img_image);
        relatedTxtTitle = findViewById(R.id.txt_title);
        relatedTxtPerformanceInfo = findViewById(R.id.txt_performanceinfo);
        relatedFriendsContainer = findViewById(R.id.detail_container);
        relatedBookmarkPerformanceButton = findViewById(R.id.btn_favorite);

        // A click on the related block opens the card's own link, not a link of the related
        // artist.
        relatedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUri(v.getContext(), mCard);
            }
        });


        Bundle args = getIntent().getExtras();
        String id = args.getString("id");
        if (id != null) {

            // Load the card
            CardDataProvider pro = DataProviders.from(this).get(CardDataProvider.class);
            mCard = pro.findCard(id);

            // An unknown ID closes the screen. The return keeps the rest of onCreate from reading
            // a null card.
            if (mCard == null)    {
                finish();
                return;
            }

            // Body
            detailBody.setText(mCard.body);

            // More info button
            if (TextUtils.isEmpty(mCard.action_tag) || mCard.link == null) {
                // The button is shown only when the card has both a label and a link.
                btnMoreInfoContainer.setVisibility(View.GONE);
            } else {
                btnMoreInfo.setText(mCard.action_tag);
                btnMoreInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUri(v.getContext(), mCard);
                    }
                });
            }

            // Images
            if (mCard.card_detail_image == null || mCard.card_detail_image.isEmpty()) {
                imageView.setVisibility(View.GONE);
            } else {
                // Loads the image sized to the screen width in pixels. The view stays VISIBLE
                // while loading, so the flyover check below is decided before the load completes.
                Picasso.get()
                        .load(mCard.card_detail_image.getUrl(this, ScreenUtils.getWidthPx(this)))
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed load hides the header rather than leaving an empty gap.
                                imageView.setVisibility(View.GONE);
                            }
                        });
            }

            // Opens ImageViewActivity with the same URL and a scene transition. It uses the shared
            // element name "imageview", which onScrollChanged clears and restores.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Context context = CardDetailActivity.this;
                    Intent intent = new Intent(CardDetailActivity.this, ImageViewActivity.class);
                    intent.putExtra("URL", mCard.card_detail_image.getUrl(context, ScreenUtils.getWidthPx(context)));
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(CardDetailActivity.this,
                            new Pair<View, String>(imageView, "imageview"));

                    ActivityCompat.startActivity(context, intent, options.toBundle());
                }
            });


            // Titles
            titleContainer.setVisibility(View.GONE);
            cancelTitleContainer.setVisibility(View.GONE);

            // Both title containers were hidden just above. Only the normal one is shown again, so
            // the cancel variant always stays hidden on this screen.
            detailTitle.setText(mCard.title);
            // Only warning cards show the large warning icon.
            if (mCard.card_type != Card.TYPE_WARNING) {
                titleImg.setVisibility(View.GONE);
            } else {
                titleImg.setImageResource(R.drawable.ico_warning_big);
                titleImg.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mCard.subtitle)) {
                detailSubtitle.setVisibility(View.GONE);

            } else {
                detailSubtitle.setText(mCard.subtitle);
                detailSubtitle.setVisibility(View.VISIBLE);
            }
            titleContainer.setVisibility(View.VISIBLE);

            // Related artist, e.g. the one an artist update card replaced
            if (mCard.related_artist_id != 0) bindRelatedArtist();


            // Setup the flyover effect with the background
            if (imageView.getVisibility() == View.VISIBLE)    {

                // Setting alpha 0 makes the toolbar transparent over the header image until
                // scrolling passes the threshold.
                mActionBarBackgroundDrawable = getToolbar().getBackground();
                mActionBarBackgroundDrawable.setAlpha(0);


                // Listen for scroll changes
                container.setOnScrollChangedListener(this);
                // The title starts invisible too, so that it fades in together with the
                // background.
                mToolbarTitle.setAlpha(0);


            } else {

                // On title layout done...
                ViewUtilsKt.afterLayout(mToolbarTitle, new Function1<TextView, Unit>() {
                    // Runs after the toolbar title is laid out. The title's bottom edge (y plus
                    // height) becomes the top padding of the scroll view; for example, y 24 and
                    // height 56 give padding 80.
                    @Override
                    public Unit invoke(TextView textView) {

                        // Update the scroll view
                        container.setPadding(
                                container.getPaddingLeft(),
                                (int) (textView.getHeight() + textView.getY()),
                                container.getPaddingRight(),
                                container.getPaddingBottom()
                        );

                        return null;
                    }
                });
            }

        } else {
            // With no "id" extra there is nothing to show, so the screen closes.
            finish();
        }
    }

    /**
     * Called from onCreate only when related_artist_id is non-zero. Missing title or subtitle text
     * is set to empty, and a missing image falls back to a bundled placeholder.
     */
    public void bindRelatedArtist(){
        relatedRootContainer.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mCard.related_title)) {
            relatedTxtTitle.setText(mCard.related_title);
        } else {
            relatedTxtTitle.setText("");
        }

        if (!TextUtils.isEmpty(mCard.related_card_image)) {
            Picasso.get().load(mCard.related_card_image).into(relatedImgImage);
        } else {
            Picasso.get().load(R.drawable.img_thumbs_artist_bigger).into(relatedImgImage);
        }

        if (!TextUtils.isEmpty(mCard.related_subtitle)) {
            relatedTxtPerformanceInfo.setText(mCard.related_subtitle);
        } else {
            relatedTxtPerformanceInfo.setText("");
        }

        Bundle friendsBundle = new Bundle();
        friendsBundle.putString("artistId", String.valueOf(mCard.related_artist_id));

        // Clears the container first, so a repeated call does not stack a second widget.
        relatedFriendsContainer.removeAllViews();

        // Asks the app for a widget identified by the two string keys. The widget is placed in the
        // container, with the artist ID passed as a string argument.
        CoreApp.from(this).getWidget(this, "com.briterio.facebookconnect", "artistwidget", relatedFriendsContainer, friendsBundle);

        relatedBookmarkPerformanceButton.bind((int) mCard.related_artist_id);


    }


    private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            getToolbar().setBackground(null);
            getToolbar().setBackground(who);
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {

        // The threshold is computed on the first scroll: image height 600 and toolbar height 168
        // give 432.
        if (mToolbarAlphaTreshold == 0) {
            mToolbarAlphaTreshold = imageView.getHeight() - getToolbar().getHeight();
        }

        boolean oldTransparent = mToolbarTransparent;
        // The toolbar stays transparent while y is below the threshold. With 432, y 431 stays
        // transparent and y 432 turns opaque.
        mToolbarTransparent = y < mToolbarAlphaTreshold;

        // Do nothing if the transparency state is unchanged
        if (oldTransparent == mToolbarTransparent) return;

        if (!mToolbarTransparent) {

            // Drops the transition name while the image is covered, so no shared-element
            // transition targets it. It is restored when the image is uncovered again.
            ViewCompat.setTransitionName(imageView, null);

            // Animate the text
            mToolbarTitle.animate().alpha(1).setDuration(250);

            // Animate the background
            ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 255));
            // The animator calls setAlpha on the drawable, starting from its current alpha and
            // reaching 255 over 250 ms.
            a.setDuration(250);
            a.start();

        } else {

            ViewCompat.setTransitionName(imageView, "imageview");

            // Animate the text
            mToolbarTitle.animate().alpha(0).setDuration(250);

            // Animate the background
            ObjectAnimator a = ObjectAnimator.ofPropertyValuesHolder(mActionBarBackgroundDrawable, PropertyValuesHolder.ofInt("alpha", 0));
            // This is the reverse of the opaque case: the background fades back to alpha 0 over
            // the same 250 ms.
            a.setDuration(250);
            a.start();

        }
    }


    /**
     * Does nothing when the card has no link. Otherwise it runs the link's action with the context
     * of the clicked view and null as the second argument.
     */
    public void openUri(Context context, Card card)    {
        // Early exit if the card doesn't have a link
        if (card.link == null) return;

        // Execute the link
        card.link.executeAction(context, null);
    }

}
