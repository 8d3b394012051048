/*
 * Binds a feed card that asks the user to link a social network. Title, body, icon, background
 * image, border and colours come from the card's own fields, or from per-network styles when the
 * card names Facebook, Spotify or Deezer. The constructor finds the views, puts the click listener
 * on the content view and, after the first layout, stretches the background image and border to
 * that view's height. onBind first clears earlier images and pending Picasso loads, then fills
 * every view. A click records tracking and opens the card through the base class.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.application.util.TypefaceUtils;
import co.novemberfive.android.ui.util.ViewUtilsKt;

import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

public class LoginCardViewHolder extends CardViewHolder implements View.OnClickListener {

    View rootView;
    ImageView imgImage;
    ImageView imgBg;
    TextView txtTitle;
    TextView txtBody;
    View foregroundBorder;

    /**
     * Last bound card, read by onClick; it stays null until onBind has run once.
     */
    Card mCard;

    public LoginCardViewHolder(View itemView) {
        super(itemView);

        // The clickable, styled root is the android.R.id.content view inside the item, not the
        // item view itself.
        rootView  = itemView.findViewById(android.R.id.content);
        imgImage = itemView.findViewById(R.id.img_image);
        imgBg = itemView.findViewById(R.id.img_bg);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtBody = itemView.findViewById(R.id.txt_body);
        foregroundBorder = itemView.findViewById(R.id.foregroundBorder);
        rootView.setOnClickListener(this);

        // Heights are only known after layout, so they are copied then; the lambda's null return
        // is needed only by the callback's function type.
        ViewUtilsKt.afterLayout(rootView, (it) -> {
            ViewUtilsKt.setHeight(imgBg, rootView.getHeight());
            ViewUtilsKt.setHeight(foregroundBorder, rootView.getHeight());
            return null;
        });
    }

    /**
     * The view is inflated with attachToRoot false because the RecyclerView attaches item views
     * itself.
     */
    public static LoginCardViewHolder from(ViewGroup parent) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_login, parent, false);
        return new LoginCardViewHolder(card);
    }

    @Override
    public void onBind(Card card) {

        Context context = itemView.getContext();
        mCard = card;

        // findViewById returns null when the inflated layout has no such view, so the icon branch
        // runs only when it exists.
        if(imgImage != null) {

            // Holders are recycled, so any previous image and background and their pending Picasso
            // loads are cleared before a new one starts.
            resetImage();
            // A custom image wins over the network artwork. For example, a card with both
            // card_image and Facebook as its network shows the custom image, and this block sets
            // neither the Facebook icon nor the Facebook background.
            if (!TextUtils.isEmpty(card.card_image)) {
                // Custom image
                imgImage.setVisibility(View.VISIBLE);
                Picasso.get().load(card.card_image).into(imgImage);

            } else if(Card.NTWRK_FB.equals(card.social_link_name)) {

                imgImage.setImageResource(R.drawable.img_action_facebook);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_facebook);
                styleBorder(context, R.style.cards_login_facebook_border);

            } else if(Card.NTWRK_SPOTIFY.equals(card.social_link_name)) {

                imgImage.setImageResource(R.drawable.img_action_spotify);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_spotify);
                styleBorder(context, R.style.cards_login_spotify_border);

            } else if(Card.NTWRK_DEEZER.equals(card.social_link_name)) {

                imgImage.setImageResource(R.drawable.img_action_deezer);
                imgBg.setImageResource(R.drawable.img_card_bg_connect_deezer);
                styleBorder(context, R.style.cards_login_deezer_border);

            }
        }


        // This runs whether or not the layout has an icon view, so the border follows the network
        // even without one.
        if(Card.NTWRK_FB.equals(card.social_link_name)) {
            styleBorder(context, R.style.cards_login_facebook_border);
        } else if(Card.NTWRK_SPOTIFY.equals(card.social_link_name)) {
            styleBorder(context, R.style.cards_login_spotify_border);
        } else if(Card.NTWRK_DEEZER.equals(card.social_link_name)) {
            styleBorder(context, R.style.cards_login_deezer_border);
        }

        // The URL is chosen for the screen width in pixels. fit() and centerCrop() scale it to the
        // view's laid-out size, and a loaded image replaces any network background set above. A
        // null URL leaves that network background in place.
        if(imgBg != null && card.card_background_image != null) {
            String url = card.card_background_image.getUrl(ScreenUtils.getWidthPx(imgBg.getContext()));

            if(url != null) {
                Picasso.get().load(url).fit().centerCrop().into(imgBg);
            }
        }

        txtTitle.setText(card.title);
        txtBody.setText(card.body);

        // Color.parseColor throws on a malformed string; such a colour stays white, as a missing one.
        int font_color = Color.WHITE;
        // Each colour is parsed in its own try, so one bad value does not discard the other.
        int body_color = Color.WHITE;
        try {
            if (card.font_color != null) font_color = Color.parseColor(card.font_color);
        } catch (Exception e) {}
        try {
            if (card.body_color != null) body_color = Color.parseColor(card.body_color);
        } catch (Exception e) {}

        //Custom colours
        Drawable bgDrawable = null;
        String titleFont = null;
        String bodyFont = null;
        // A card's own bg_color skips every network style. For example, bg_color "#000000" on a
        // Facebook card gives a black background and white text unless font_color or body_color is
        // set, and the typefaces stay unchanged.
        if(card.bg_color != null) {
            try {
                rootView.setBackgroundColor(Color.parseColor(card.bg_color));
            } catch (Exception e) {}

            //Facebook
        } else if(Card.NTWRK_FB.equals(card.social_link_name)) {

            // For Facebook only, a style without a background drawable falls back to a
            // ColorDrawable of its background colour, which is transparent if the style has none.
            bgDrawable = StyleUtil.getDrawableFromStyle(context, R.style.cards_login_facebook_container, android.R.attr.background);
            if(bgDrawable == null) {
                int resColor = StyleUtil.getColorFromStyle(context, R.style.cards_login_facebook_container, android.R.attr.background, Color.TRANSPARENT);
                bgDrawable = new ColorDrawable(resColor);
            }

            // Network styles override the colours parsed above; the current value is passed as the
            // last argument.
            font_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_facebook_title, android.R.attr.textColor, font_color);
            titleFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_facebook_title, R.attr.typeface);
            body_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_facebook_body, android.R.attr.textColor, font_color);
            bodyFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_facebook_body, R.attr.typeface);

            //Spotify
        } else if(Card.NTWRK_SPOTIFY.equals(card.social_link_name)) {

            font_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_spotify_title, android.R.attr.textColor, font_color);
            titleFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_spotify_title, R.attr.typeface);
            body_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_spotify_body, android.R.attr.textColor, font_color);
            bodyFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_spotify_body, R.attr.typeface);
            bgDrawable = StyleUtil.getDrawableFromStyle(context, R.style.cards_login_spotify_container, android.R.attr.background);

            //Deezer
        } else if(Card.NTWRK_DEEZER.equals(card.social_link_name)) {

            font_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_deezer_title, android.R.attr.textColor, font_color);
            titleFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_deezer_title, R.attr.typeface);
            body_color = StyleUtil.getColorFromStyle(context, R.style.cards_login_deezer_body, android.R.attr.textColor, font_color);
            bodyFont = StyleUtil.getStringFromStyle(context, R.style.cards_login_deezer_body, R.attr.typeface);
            bgDrawable = StyleUtil.getDrawableFromStyle(context, R.style.cards_login_deezer_container, android.R.attr.background);
        }

        // The background is replaced only when a style supplied a drawable.
        if(bgDrawable != null) {
            rootView.setBackground(bgDrawable);
        }

        // A null or empty font name keeps the text view's current typeface.
        if(!TextUtils.isEmpty(titleFont)) {
            txtTitle.setTypeface(TypefaceUtils.load(context, titleFont));
        }

        if(!TextUtils.isEmpty(bodyFont)) {
            txtBody.setTypeface(TypefaceUtils.load(context, bodyFont));
        }

        // The colours are applied last, after every style lookup has had its chance to change
        // them.
        txtTitle.setTextColor(font_color);
        txtBody.setTextColor(body_color);
    }

    /**
     * Reads the style's android:background drawable and sets it on the border overlay, even when
     * the lookup returns null.
     */
    private void styleBorder(Context context, int style) {
        Drawable border;

        border = StyleUtil.getDrawableFromStyle(context, style, android.R.attr.background);
        foregroundBorder.setBackground(border);
    }

    /**
     * Clearing the images and cancelling their Picasso requests stops a load started for an
     * earlier card from landing in this recycled holder.
     */
    protected void resetImage() {
        if(imgImage != null) {
            imgImage.setImageResource(0);
            Picasso.get().cancelRequest(imgImage);
        }
        if(imgBg != null) {
            imgBg.setImageDrawable(null);
            Picasso.get().cancelRequest(imgBg);
        }
    }

    /**
     * Tracking is recorded before the card's URI is opened, using the card from the most recent
     * bind.
     */
    @Override
    public void onClick(View v) {
        trackOnClick();
        openUri(v.getContext(), mCard);
    }
}
