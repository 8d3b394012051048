/*
 * Binds one info card into its inflated views. Title and body text are trimmed to a line budget.
 * Text and background colours come from the card, and a colour that is missing or fails to parse
 * falls back to values from a style. The single image is placed left or right. A 'more info'
 * button opens the card's link or detail. Tapping the card root opens the card through the
 * inherited openUri. The 'more info' container and button use the openUri overload that takes an
 * extra true flag. onBind stores the card in mCard first, because the click handlers read it
 * later.
 */
package com.briterio.feed.viewholder;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.ui.util.ViewUtilsKt;

import com.briterio.base.util.StyleUtil;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

public class InfoCardViewHolder extends CardViewHolder implements View.OnClickListener {

    Card mCard;

    /**
     * When true, handleEllipsize trims text to the width of its line budget. It is protected, so
     * subclasses can turn trimming off.
     */
    protected boolean mHasMaxLines = true;

    // views
    View rootView;
    ImageView imgImage;
    ImageView imgImageRight;
    TextView txtTitle;
    TextView txtBody;
    TextView btnMoreInfo;
    View containerMoreInfo;
    View separatorMoreInfo;

    public static InfoCardViewHolder from(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_info, parent, false);
        return new InfoCardViewHolder(v);
    }

    private boolean hasMoreInfoLink() {
        // True if the inherited detail flag is set or the card has any non-null link.
        return hasDetail() || mCard.link != null;
    }

    /**
     * Matched against card.card_image_alignment by name, ignoring case.
     */
    enum ImageAlignment {
        LEFT,
        RIGHT,
    }

    public InfoCardViewHolder(View itemView) {
        super(itemView);

        // The root is looked up inside the item view. It receives both the click listener and the
        // background colour, so the layout must contain it.
        rootView = ButterKnife.findById(itemView, android.R.id.content);

        imgImage = ButterKnife.findById(itemView, R.id.img_image);
        imgImageRight = ButterKnife.findById(itemView, R.id.img_image_right);

        txtTitle = ButterKnife.findById(itemView, R.id.txt_title);
        txtBody = ButterKnife.findById(itemView, R.id.txt_body);
        btnMoreInfo = ButterKnife.findById(itemView, R.id.btn_more_info);
        containerMoreInfo = ButterKnife.findById(itemView, R.id.btn_more_info_container);
        separatorMoreInfo = ButterKnife.findById(itemView, R.id.more_info_separator);

        rootView.setOnClickListener(this);
        // The 'more info' container is optional in the layout. Every use of it and its button is
        // guarded by this null check.
        if(containerMoreInfo != null) this.containerMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InfoCardViewHolder.this.trackOnClick();
                InfoCardViewHolder.this.openUri(view.getContext(), mCard, true);
            }
        });

        View foregroundBorder = itemView.findViewById(R.id.foregroundBorder);

        // After layout, the border overlay is given the root's height so it covers the whole card.
        // The lambda returns null as the callback's required result.
        ViewUtilsKt.afterLayout(rootView, it -> {
            ViewUtilsKt.setHeight(foregroundBorder, rootView.getHeight());
            return null;
        });

    }

    @Override
    public boolean hasImage() {
        // this card does not have an image -> don't calculate cover image rectangle
        return false;
    }

    /**
     * These three style getters supply fallback colours and backgrounds in onBind. They are public
     * and non-final, so subclasses can point them at other styles.
     */
    public int getContainerStyle() {
        return R.style.cards_info_container;
    }

    public int getTitleStyle() {
        return R.style.cards_info_title;
    }

    public int getBodyStyle() {
        return R.style.cards_info_body;
    }

    @Override
    public void onBind(final Card card) {
        // store card variable (cfr onClick(View view))
        mCard = card;


        // Visibility set here is decided again at the end of onBind, and that later rule is the
        // one that takes effect.
        if(containerMoreInfo != null) {
            // hide the 'more info' button by default
            this.containerMoreInfo.setVisibility(View.GONE);

            // show it when there is an action tag and a link or detail
            if (!TextUtils.isEmpty(card.action_tag)) {
                if (hasMoreInfoLink()) {
                    this.containerMoreInfo.setVisibility(View.VISIBLE);
                }
            }

            // 'more info' button label/color
            int moreInfoColor = StyleUtil.getColorFromStyle(this.btnMoreInfo.getContext(), R.style.detailpages_externallink, android.R.attr.textColor, Color.WHITE);
            // The separator uses isEmpty here, while the body text colour below checks only for
            // null. An empty string therefore gets the fallback in both places: here directly, and
            // below through the parse exception.
            if (!TextUtils.isEmpty(card.body_color)) {
                // A malformed body_color, on which Color.parseColor throws, keeps the defaults.
                try {
                    moreInfoColor = Color.parseColor(card.body_color);
                    this.separatorMoreInfo.setBackgroundColor(moreInfoColor);
                } catch (Exception ex) {
                    this.separatorMoreInfo.setBackgroundColor(StyleUtil.getColorFromStyle(this.separatorMoreInfo.getContext(), R.style.general_list_separator, android.R.attr.background, Color.WHITE));
                }
            } else {
                this.separatorMoreInfo.setBackgroundColor(StyleUtil.getColorFromStyle(this.separatorMoreInfo.getContext(), R.style.general_list_separator, android.R.attr.background, Color.WHITE));
            }
            Drawable externalLinkIco = this.btnMoreInfo.getContext().getResources().getDrawable(R.drawable.ico_external_link);
            if (externalLinkIco != null) {
                try {
                    // mutate gives this button its own drawable state, so the colour filter does
                    // not tint other users of the same icon resource.
                    externalLinkIco = externalLinkIco.mutate();
                    externalLinkIco.setColorFilter(moreInfoColor, PorterDuff.Mode.SRC_ATOP);
                } catch (Exception ignore) {
                }
            }
            // The icon is placed at the start edge, which is left or right depending on layout
            // direction.
            this.btnMoreInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(externalLinkIco, null, null, null);
            this.btnMoreInfo.setTextColor(moreInfoColor);
            this.btnMoreInfo.setText(card.action_tag);
            // The listener is replaced on every bind and captures this bind's card. A recycled
            // holder therefore never opens an older card.
            this.btnMoreInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCard.getServerCardType();
                    InfoCardViewHolder.this.trackOnClick();
                    InfoCardViewHolder.this.openUri(InfoCardViewHolder.this.itemView.getContext(), card, true);
                }
            });
        }

        // title
        if (!TextUtils.isEmpty(card.action_tag)) {
            // With an action tag, the title gets up to 3 lines. The body budget depends on how
            // many lines the title actually takes.
            handleEllipsize(txtTitle, card.title, 3);

            // The title's line count is only known after layout, so the body is trimmed in a
            // posted runnable. Example: a title that wraps to 2 lines leaves the body 2 lines; a
            // one-line title leaves it 3.
            txtTitle.post(new Runnable() {
                @Override
                public void run() {
                    handleEllipsize(txtBody, card.body, txtTitle.getLineCount() > 1 ? 2 : 3);
                }
                });
        } else {
            // Without an action tag, the title gets 2 lines and the body 3.
            handleEllipsize(txtTitle, card.title, 2);
            handleEllipsize(txtBody, card.body, 3);
        }

        // make sure that the container color is correct
        if(card.bg_color != null) {
            try {
                rootView.setBackgroundColor(Color.parseColor(card.bg_color));
            } catch (Exception ex) {
                rootView.setBackgroundDrawable(StyleUtil.getDrawableFromStyle(rootView.getContext(), getContainerStyle(), android.R.attr.background));
            }
        } else {
            rootView.setBackgroundDrawable(StyleUtil.getDrawableFromStyle(rootView.getContext(), getContainerStyle(), android.R.attr.background));
        }

        // apply text color
        if(card.font_color != null) {
            try {
                int color = Color.parseColor(card.font_color);
                txtTitle.setTextColor(color);
            } catch (Exception ex) {
                txtTitle.setTextColor(StyleUtil.getColorFromStyle(this.txtTitle.getContext(), getTitleStyle(), android.R.attr.textColor, Color.WHITE));
            }
        } else {
            txtTitle.setTextColor(StyleUtil.getColorFromStyle(this.txtTitle.getContext(), getTitleStyle(), android.R.attr.textColor, Color.WHITE));
        }

        // body color
        if(card.body_color != null) {
            try {
                int color = Color.parseColor(card.body_color);
                this.txtBody.setTextColor(color);
            } catch (Exception ex) {
                this.txtBody.setTextColor(StyleUtil.getColorFromStyle(this.txtBody.getContext(), getBodyStyle(), android.R.attr.textColor, Color.WHITE));
            }
        } else {
            this.txtBody.setTextColor(StyleUtil.getColorFromStyle(this.txtBody.getContext(), getBodyStyle(), android.R.attr.textColor, Color.WHITE));
        }


        // Defaults to LEFT. Example: "right" or "RIGHT" selects RIGHT, while null or "center"
        // matches nothing and stays LEFT.
        ImageAlignment imageAlignment = ImageAlignment.LEFT;
        for (ImageAlignment ia : ImageAlignment.values()) {
            if (ia.name().equalsIgnoreCase(card.card_image_alignment)) {
                imageAlignment = ia;
            }
        }

        // Images
        if (this.imgImage != null) {
            if (imageAlignment == ImageAlignment.LEFT && !TextUtils.isEmpty(card.card_image)) {
                // Cancelling first stops a pending load for a card this recycled view showed
                // before from finishing over the new image.
                Picasso.get().cancelRequest(this.imgImage);
                Picasso.get().load(card.card_image).into(this.imgImage);
                this.imgImage.setVisibility(View.VISIBLE);
            } else {
                this.imgImage.setVisibility(View.GONE);
            }
        }

        if (this.imgImageRight != null) {
            if (imageAlignment == ImageAlignment.RIGHT && !TextUtils.isEmpty(card.card_image)) {
                Picasso.get().cancelRequest(this.imgImageRight);
                Picasso.get().load(card.card_image).into(this.imgImageRight);
                this.imgImageRight.setVisibility(View.VISIBLE);
            } else {
                this.imgImageRight.setVisibility(View.GONE);
            }
        }


        // Only visible if a link and an action tag for its label are available
        if(containerMoreInfo != null) this.containerMoreInfo.setVisibility(card.link != null && !TextUtils.isEmpty(card.action_tag) ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text, then shortens it so it fits roughly maxLines lines of the view's width. When
     * trimming cuts text, the detail flag is set to true.
     */
    private void handleEllipsize(final TextView  view, final String text, final int maxLines) {
        // Empty text clears the view, so no recycled card's text stays, and is not trimmed.
        view.setText(text);
        if (TextUtils.isEmpty(text))
            return;

        if(mHasMaxLines) {
            // make sure that the 'more info' button is visible if the title is too long
            final Runnable trimTitle = new Runnable() {
                @Override
                public void run() {
                    // The width budget is the measured width minus 16 dp on each side, multiplied
                    // by the line count. Example: a 1000 px view at density 2 gives margins of 32
                    // px and a size of (1000 - 64) × 3 = 2808 px. The whole text is measured as
                    // one run against that width, so line wrapping is only approximated.
                    int margins = (int) ScreenUtils.dp2px(view.getContext(), 16.0F);
                    int size = (view.getMeasuredWidth() - 2 * margins)  * maxLines;
                    CharSequence finalText = TextUtils.ellipsize(text, view.getPaint(), size, TextUtils.TruncateAt.END, false, new TextUtils.EllipsizeCallback() {
                        @Override
                        public void ellipsized(int start, int end) {
                            // the text was  truncated -> show 'more info' button
                            if (start != 0) {
                                // The callback reports the ellipsized range, and a start of 0 is
                                // treated here as no cut. A non-zero start means the end of the
                                // text was dropped.
                                InfoCardViewHolder.this.setHasDetail(true);
                            }
                        }
                    });

                    view.setText(finalText);
                }
            };

            // run the trimtitle runnable
            // measuredWidth will be 0 on the first call in the adapter
            if (view.getMeasuredWidth() == 0) {
                // Posting defers the trim until after the view is laid out, when its measured
                // width is known.
                view.post(trimTitle);
            } else {
                trimTitle.run();
            }
        }
    }

    @Override
    public void onClick(View view) {
        this.trackOnClick();
        // The root click uses the two-argument openUri, unlike the 'more info' handlers, which
        // pass true.
        this.openUri(view.getContext(), mCard);
    }
}
