/*
 * Binds one Instagram card into its views. It shows a relative age taken from the card's start
 * date. The text starts with a tappable profile handle, followed by the body with each hashtag
 * styled and tappable. The card image gets an optional play overlay for videos. Handle, hashtag
 * and image taps go through openInstagram, which tries the Instagram app first and falls back to
 * any app that can view the link. A video tap hands the stream to an external player. A tap on the
 * rest of the card opens the card itself through the inherited openUri, using the card kept in
 * mCard.
 */
package com.briterio.feed.viewholder;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.orm.type.ISO8601Date;
import co.novemberfive.android.ui.text.SpannableStringBuilder;
import co.novemberfive.android.ui.util.ViewUtilsKt;
import co.novemberfive.android.ui.widget.NoveImageView;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramCardViewHolder extends CardViewHolder implements  View.OnClickListener {

    /**
     * Kept from the last bind so onClick opens the card currently shown.
     */
    private Card mCard;

    TextView txtBody;
    TextView txtTime;
    NoveImageView imgImageBody;
    ImageView imgPlay;

    public static InstagramCardViewHolder from(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_instagram, parent, false);
        return new InstagramCardViewHolder(v);
    }

    public InstagramCardViewHolder(View itemView) {
        super(itemView);

        this.txtBody = ButterKnife.findById(itemView, R.id.txt_body);
        this.txtTime = ButterKnife.findById(itemView, R.id.txt_time);
        this.imgImageBody = ButterKnife.findById(itemView, R.id.img_image_body);
        this.imgPlay = ButterKnife.findById(itemView, R.id.img_btn_play);

        // The whole item opens the card. The image and the spans in the text have their own
        // handlers.
        itemView.setOnClickListener(this);

        View foregroundBorder = itemView.findViewById(R.id.foregroundBorder);

        ViewUtilsKt.afterLayout(itemView, it -> {
            ViewUtilsKt.setHeight(foregroundBorder, it.getHeight());
            return null;
        });

    }

    @Override
    public void onBind(Card card) {

        mCard = card;

        final Context context = itemView.getContext();

        // Time
        setTimestamp(card);

        // get profile url
        Edition edition = DataProviders.from(context).get(EditionDataProvider.class).getEdition();
        // The handle is the edition's Instagram user when the edition, its links and that user are
        // all present. Otherwise it is the application name.
        String profile;
        if(edition != null && edition.links != null && !TextUtils.isEmpty(edition.links.getInstagram_user())) {
            profile = edition.links.getInstagram_user();
        } else {
            profile = context.getString(R.string.applicationName);
        }

        // text
        String body = card.body != null ? card.body : "";

        // build the text of the card with the profile handle linkable
        SpannableStringBuilder ssb = new SpannableStringBuilder(context, profile);
        // The span covers the handle at offsets 0 to profile.length(). The empty updateDrawState
        // leaves the text's appearance to applyStyle.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("https://instagram.com/" + profile);
                openInstagram(uri, context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // dont give the link a colour, just a clickable action
            }
        }, 0, profile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applyStyle(context, ssb, R.style.cards_instagram_handle, 0, profile.length());

        // add whitespace
        ssb.appendPaddingDp(8);

        // add the body
        SpannableStringBuilder ssbTags = new SpannableStringBuilder(context, body);

        // find the hashtags like (#example...) and stylize them
        Pattern pattern = Pattern.compile("#([A-Za-z0-9_-]+)");
        Matcher matcher = pattern.matcher(body);
        // Check all occurrances
        while (matcher.find()) {
            // The offsets are valid in ssbTags because it holds the body alone. It is appended
            // after the handle only once all spans are set.
            int start = matcher.start();
            int end = matcher.end();
            final String hashtag = matcher.group().substring(1);

            applyStyle(context, ssbTags, R.style.cards_instagram_tags, start, end);
            // Because updateDrawState is empty, the underline is what marks a tag as tappable.
            ssbTags.underline(start, end);

            ssbTags.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse("https://instagram.com/explore/tags/" + hashtag);
                    openInstagram(uri, context);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // dont give the link a colour, just a clickable action
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ssb.append(ssbTags);

        // Without LinkMovementMethod, taps on the ClickableSpans would not reach their onClick.
        this.txtBody.setMovementMethod(new LinkMovementMethod());
        this.txtBody.setText(ssb.build());



        // load image
        if (!TextUtils.isEmpty(card.card_image)) {
            // The aspect ratio is set before loading, so the view sizes itself for the card's
            // image.
            imgImageBody.setAspectRatio(card.instagram_aspectratio);
            imgImageBody.setVisibility(View.VISIBLE);
            Picasso.get().load(card.card_image).into(imgImageBody);

            // The play overlay and the player intent are used only when the type equals the video
            // constant and a video URI is present. Everything else opens the post page.
            if (TextUtils.equals(Card.INSTAGRAM_TYPE_VIDEO, card.instagram_type) && !TextUtils.isEmpty(card.instagram_video_uri)) {
                imgPlay.setVisibility(View.VISIBLE);

                imgImageBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // video path
                        String imagePath = card.instagram_video_uri;

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(imagePath), "video/*");
                        // On a device with no app that can play video, the tap does nothing.
                        try {
                            v.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException ignore) {
                        }
                    }
                });
            } else {
                imgPlay.setVisibility(View.GONE);
                imgImageBody.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post page is addressed by the card's instagram_code.
                        Uri uri = Uri.parse("https://instagram.com/p/" + card.instagram_code);
                        openInstagram(uri, context);
                    }
                });
            }
        } else {
            // Without an image, both the image and the play overlay are hidden.
            imgPlay.setVisibility(View.GONE);
            imgImageBody.setVisibility(View.GONE);
        }
    }

    /**
     * setPackage limits the intent to the Instagram app. If no activity matches, a second intent
     * for the same URI without a package is started, so any viewer such as a browser can open it.
     */
    private void openInstagram(Uri uri, Context context) {
        // launch instagram intent
        Intent instagram = new Intent(Intent.ACTION_VIEW, uri);
        // instagram app - force open
        instagram.setPackage("com.instagram.android");
        try {
            context.startActivity(instagram);
        } catch (ActivityNotFoundException anfe) {
            // if app not present, use browser
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    /**
     * Reads typeface, text size, colour and all-caps from the style resource and applies them to
     * the range from start to end. The size defaults to 12 dp in pixels, and the colour defaults
     * to white.
     */
    private void applyStyle(Context context, SpannableStringBuilder builder, int styleRes, int start, int end){
        String fontName = StyleUtil.getStringFromStyle(context, styleRes, R.attr.typeface);
        float fontSize = StyleUtil.getDimenFromStyle(context, styleRes, android.R.attr.textSize, (int) ScreenUtils.dp2px(context, 12.0F));
        int fontColor = StyleUtil.getColorFromStyle(context, styleRes, android.R.attr.textColor, Color.WHITE);
        // A true boolean attribute reads back as -1 when fetched as an int, so -1 is treated as
        // all-caps on.
        boolean allCaps = StyleUtil.getIntFromStyle(context, styleRes, android.R.attr.textAllCaps, 0) == -1;

        builder.textSize(TypedValue.COMPLEX_UNIT_PX, fontSize, start, end);
        builder.color(fontColor, start, end);
        // Upper-casing affects the whole builder, so it happens only when the range covers all of
        // it. Example: the handle range 0..profile.length() qualifies, since the builder then
        // holds only the handle.
        if (allCaps && start == 0 && (end == -1 || end == builder.build().length())) {
            builder.toUpperCase();
        }
        if (fontName != null) {
            builder.setTypeface(fontName, start, end);
        }
    }

    @Override
    protected boolean supportsOpeningInWebview(String serverType)
    {
        // Returns false whatever the server type is.
        return false;
    }

    /**
     * Shows only the largest whole unit. Example: a start 90 minutes ago gives 0 days and 1 hour,
     * so the text is "1" plus the hours unit. A start date in the future gives a negative
     * difference, which skips days, hours and minutes, and Math.max clamps the seconds to 0.
     */
    private void setTimestamp(Card card) {
        // A missing or unparsable start_date clears txtTime.
        try {
            Calendar startDate = ISO8601Date.ISO8601.toCalendar(card.start_date);
            long diff = (Calendar.getInstance().getTimeInMillis() - startDate.getTimeInMillis());

            long diffDays = diff / (24 * 60 * 60 * 1000);
            if (diffDays > 0) {
                txtTime.setText(diffDays + itemView.getContext().getString(R.string.general_units_time_d));
                return;
            }

            long diffHours = diff / (60 * 60 * 1000);
            if (diffHours > 0) {
                txtTime.setText(diffHours + itemView.getContext().getString(R.string.general_units_time_h));
                return;
            }

            long diffMinutes = diff / (60 * 1000);
            if (diffMinutes > 0) {
                txtTime.setText(diffMinutes + itemView.getContext().getString(R.string.general_units_time_m));
                return;
            }

            long diffSeconds = Math.max(0, diff / 1000);
            txtTime.setText(diffSeconds + itemView.getContext().getString(R.string.general_units_time_s));
        } catch (Exception ex) {
            // Any failure, including a null or unparsable start_date, clears the time text.
            txtTime.setText(null);
        }
    }

    @Override
    public void onClick(View view) {
        this.trackOnClick();
        this.openUri(view.getContext(), mCard);
    }

}
