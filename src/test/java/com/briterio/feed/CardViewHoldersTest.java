/*
 * Binds the feed's card view holders directly to hand-built Card objects and checks what their
 * views show, without the feed list or any data sync. Holders are created from a FrameLayout
 * parent inside a Robolectric activity. Some tests bind one holder twice to check that a recycled
 * holder resets its colours, backgrounds and images. Image tests load bundled drawables through
 * Picasso and drive the main looper with short real sleeps so that background decoding can finish
 * before the views are checked.
 */
package com.briterio.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.novemberfive.android.orm.type.ImageSet;

import com.briterio.cards.model.database.entity.Card;
import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.feed.viewholder.*;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The feed's card holders bound directly, recycled from one card to the next; native graphics measure their text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardViewHoldersTest {
    /**
     * Recreated before each test by setUp, so no view state carries over from one test to the
     * next.
     */
    Activity activity;
    ViewGroup parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passed as the parent to every holder's from(...) factory.
        parent = new FrameLayout(activity);
    }

    /**
     * Every other Card field keeps its default, so each test sets only the fields it checks.
     */
    static Card card(String title, String body) {
        Card card = new Card();
        card.title = title;
        card.body = body;
        return card;
    }

    /**
     * Builds an android.resource URI from the package name and a drawable id, which Picasso can
     * load the same way as a remote image.
     */
    String image(int drawable) {
        return "android.resource://" + activity.getPackageName() + "/" + drawable;
    }

    /**
     * Measures at exactly 480 by 300 pixels and lays the view out at that size, so image loads and
     * text layout work with a real size rather than zero.
     */
    static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 300);
    }

    /** Waits until Picasso has filled the probe, then lets the loads delivered with it land too. */
    static void awaitImage(ImageView probe) throws Exception {
        // Takes at most 200 steps of 50 ms of looper time, about ten seconds, and then stops
        // without failing.
        for (int i = 0; i < 200 && probe.getDrawable() == null; i++) idle();
        // Ten more steps, half a second of looper time, so that other loads of the same image
        // queued alongside the probe's load are delivered as well.
        for (int i = 0; i < 10; i++) idle();
    }

    static void idle() throws Exception {
        // Advancing the paused looper runs Picasso's due callbacks, and the real sleep gives its
        // background threads time to decode.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(5);
    }

    @Test
    public void badColoursAnEmptyImageAddressAndAVideoTapWithoutPlayerCrashNothing() {
        // "nope" is not a parseable colour, so each holder's colour handling must fall back
        // instead of throwing.
        Card colours = card("C", "B");
        colours.font_color = "nope";
        colours.body_color = "nope";
        colours.bg_color = "nope";
        LoginCardViewHolder login = LoginCardViewHolder.from(parent);
        login.bind(colours);
        // With an unparseable font colour, the title stays white.
        assertEquals(Color.WHITE, ((TextView) login.itemView.findViewById(R.id.txt_title)).getCurrentTextColor());
        PlaylistCardViewHolder playlist = PlaylistCardViewHolder.from(parent);
        playlist.bind(colours);
        // An unparseable background colour leaves no background at all.
        assertNull(playlist.itemView.getBackground());
        InfoCardViewHolder.from(parent).bind(colours);

        Card noImage = card("N", "B");
        // An empty image address must bind without throwing.
        noImage.card_image = "";
        NewsCardViewHolder.from(parent).bind(noImage);

        Card video = card("I", "Clip #tag");
        video.card_image = image(R.drawable.img_action_fav);
        video.instagram_type = "video";
        video.instagram_video_uri = "https://example.org/v.mp4";
        InstagramCardViewHolder instagram = InstagramCardViewHolder.from(parent);
        instagram.bind(video);
        // With activity checking on, starting an intent that no activity resolves throws. This
        // click must therefore neither throw nor start anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        instagram.itemView.findViewById(R.id.img_image_body).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecycledHolderBoundToACardWithoutImageDropsThePreviousPictureAndItsPendingLoad() throws Exception {
        // The probe loads the same background so the test can tell when that image has arrived. By
        // that point, the first holder's load would also have landed if it had stayed pending.
        CountdownCardViewHolder countdown = CountdownCardViewHolder.from(parent);
        CountdownCardViewHolder probe = CountdownCardViewHolder.from(parent);
        measure(countdown.itemView);
        measure(probe.itemView);
        Card withBackground = card("C", null);
        // The image set is read from a JSON string that holds the resource URI.
        withBackground.card_background_image = new ImageSet.Adapter().fromJson("\"" + image(R.drawable.img_card_bg_connect_deezer) + "\"");
        countdown.bind(withBackground);
        probe.bind(withBackground);
        // Rebinding to a card without a background must clear the picture and the load that was
        // started just before.
        countdown.bind(card("D", null));
        awaitImage(probe.itemView.findViewById(R.id.img_bg));
        assertNull(((ImageView) countdown.itemView.findViewById(R.id.img_bg)).getDrawable());

        NewsCardViewHolder news = NewsCardViewHolder.from(parent);
        Card withImage = card("N", "B");
        withImage.card_image = image(R.drawable.img_action_deezer);
        news.bind(withImage);
        ImageView newsProbe = new ImageView(activity);
        // A separate ImageView loads the same URI and is used only to tell when the news holder's
        // load would have finished.
        Picasso.get().load(withImage.card_image).into(newsProbe);
        news.bind(card("M", "B"));
        awaitImage(newsProbe);
        ImageView image = news.itemView.findViewById(R.id.img_image);
        // After rebinding to a card without an image, the news holder shows the
        // img_thumbs_artist_huge drawable, compared bitmap to bitmap.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(((BitmapDrawable) activity.getDrawable(R.drawable.img_thumbs_artist_huge)).getBitmap()));
    }

    @Test
    public void textCardsShowTheirWholeBodyTheirOwnColoursAndALabelledButtonOnly() {
        NewsCardViewHolder news = NewsCardViewHolder.from(parent);
        measure(news.itemView);
        String body = "The gates open at noon and the first act starts at two, so come early to avoid the queues.";
        // The body is long enough to wrap at 480 pixels, and it must come back unshortened.
        news.bind(card("N", body));
        assertEquals(body, ((TextView) news.itemView.findViewById(R.id.txt_body)).getText().toString());

        InfoCardViewHolder info = InfoCardViewHolder.from(parent);
        info.bind(card("A", "Old body"));
        // This card has an empty body and a link with no action tag, and it follows a card that
        // had a body, so the rebind must clear the old text.
        Card linkWithoutTag = card("B", "");
        linkWithoutTag.link = new ItemLink();
        info.bind(linkWithoutTag);
        assertEquals("", ((TextView) info.itemView.findViewById(R.id.txt_body)).getText().toString());
        // Without an action tag, the more-info button container stays hidden.
        assertEquals(View.GONE, info.itemView.findViewById(R.id.btn_more_info_container).getVisibility());

        PracticalCardViewHolder practical = PracticalCardViewHolder.from(parent);
        TextView title = practical.itemView.findViewById(R.id.txt_title);
        // The colour comes from the layout and is read before any bind; a card without colours
        // must restore it.
        int titleColor = title.getCurrentTextColor();
        Card custom = card("P", "B");
        custom.bg_color = "#ff0000";
        custom.font_color = "#00ff00";
        custom.body_color = "#0000ff";
        practical.bind(custom);
        // A plain card rebound after a coloured one must undo both the text colour and the
        // background.
        practical.bind(card("Q", "C"));
        assertEquals(titleColor, title.getCurrentTextColor());
        assertNull(practical.itemView.findViewById(android.R.id.content).getBackground());
    }
}
