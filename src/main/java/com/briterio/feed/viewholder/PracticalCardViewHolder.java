/*
 * Binds a plain text feed card with an optional image and optional colours taken from the card.
 * The constructor saves the layout's background and text colours, and each bind restores them
 * before applying the card's own colours, so a recycled holder does not keep an earlier card's
 * look. After layout, the border overlay is sized to the root's height. A click records tracking
 * and opens an app URI whose path is "practical" or "practical/" followed by the card's practical
 * id.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.novemberfive.android.ui.util.ViewUtilsKt;

import com.briterio.base.CoreApp;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Picasso;

public class PracticalCardViewHolder extends CardViewHolder implements View.OnClickListener {

    View rootView;
    ImageView imgImage;
    TextView txtTitle;
    TextView txtBody;
    View foregroundBorder;

    Card mCard;

    // The layout's colours, which a card without its own gets back on a recycled holder.
    Drawable defaultBackground;
    ColorStateList defaultTitleColors;
    ColorStateList defaultBodyColors;

    public PracticalCardViewHolder(View itemView) {
        super(itemView);

        rootView  = itemView.findViewById(android.R.id.content);
        imgImage = itemView.findViewById(R.id.img_image);
        txtTitle = itemView.findViewById(R.id.txt_title);
        txtBody = itemView.findViewById(R.id.txt_body);
        foregroundBorder = itemView.findViewById(R.id.foregroundBorder);
        rootView.setOnClickListener(this);
        // These are read before any bind, so they hold the values from the inflated layout.
        defaultBackground = rootView.getBackground();
        defaultTitleColors = txtTitle.getTextColors();
        defaultBodyColors = txtBody.getTextColors();

        // The border height is copied from the root once layout has given it a size.
        ViewUtilsKt.afterLayout(rootView, (it) -> {
            ViewUtilsKt.setHeight(foregroundBorder, it.getHeight());
            return null;
        });
    }

    public static PracticalCardViewHolder from(ViewGroup parent) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_practical, parent, false);
        return new PracticalCardViewHolder(card);
    }


    @Override
    public void onBind(Card card) {

        mCard = card;

        txtTitle.setText(card.title);
        txtBody.setText(card.body);

        //Custom colours
        rootView.setBackground(defaultBackground);
        txtTitle.setTextColor(defaultTitleColors);
        txtBody.setTextColor(defaultBodyColors);
        // A malformed colour string throws and is ignored, leaving the default restored above.
        if(card.bg_color != null) {
            try {
                rootView.setBackgroundColor(Color.parseColor(card.bg_color));
            } catch (Exception e) {}
        }
        if(card.font_color != null) {
            try {
                final int color = Color.parseColor(card.font_color);
                txtTitle.setTextColor(color);
            } catch (Exception e) {}
        }
        if(card.body_color != null) {
            try {
                final int color = Color.parseColor(card.body_color);
                txtBody.setTextColor(color);
            } catch (Exception e) {}
        }

        if (imgImage != null) {

            // The previous image and its pending load are cleared first, so a card without
            // card_image shows no picture.
            resetImage();

            if(!TextUtils.isEmpty(card.card_image)) {
                imgImage.setVisibility(View.VISIBLE);
                Picasso.get().load(card.card_image).into(imgImage);
            }
        }
    }



    protected void resetImage() {
        if(imgImage != null) {
            imgImage.setImageDrawable(null);
            Picasso.get().cancelRequest(imgImage);
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();

        Context context = v.getContext();
        String uriSuffix = "practical";
        // A practical_id of 0 means the card has none and the path is "practical"; an id of 42
        // gives "practical/42".
        if(mCard.practical_id != 0) {
            uriSuffix = "practical/" + mCard.practical_id;
        }

        // The app's URI builder gets only the path set here, and the result is opened through
        // CoreApp.
        CoreApp.from(context).open(context, CoreApp.from(context).getUriBuilder().setPath(uriSuffix).build());
    }
}
