/*
 * Shows a promo card made of a single image loaded from the card's detail image at screen width.
 * The image stays hidden until Picasso reports success; then it is shown and, after layout, the
 * border overlay is sized to the image's height. A tap on the image records tracking and opens the
 * card through the base class, with webview opening allowed.
 */
package com.briterio.feed.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.novemberfive.android.application.util.ScreenUtils;
import co.novemberfive.android.ui.util.ViewUtilsKt;

import com.briterio.cards.model.database.entity.Card;
import com.briterio.feed.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class PromoCardViewHolder extends CardViewHolder implements View.OnClickListener {

    private ImageView imgImage;
    private View foregroundBorder;
    private Card mCard;

    public PromoCardViewHolder(View itemView) {
        super(itemView);

        imgImage = itemView.findViewById(R.id.imageView);
        foregroundBorder = itemView.findViewById(R.id.foregroundBorder);
        imgImage.setOnClickListener(this);
        // The image is clipped to its view's outline.
        imgImage.setClipToOutline(true);
    }

    public static PromoCardViewHolder from(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_promo, parent, false);
        return new PromoCardViewHolder(view);
    }

    @Override
    public void onBind(Card card) {
        mCard = card;

        // Hidden, cleared and its earlier load cancelled first, so a recycled holder shows nothing
        // while the new image loads or if it fails.
        Picasso.get().cancelRequest(imgImage);
        imgImage.setVisibility(View.GONE);
        imgImage.setImageBitmap(null);

        if(card.card_detail_image != null) {
            Context context = itemView.getContext();
            // The URL is picked for the screen width in pixels; a null result leaves the image
            // hidden.
            String url = card.card_detail_image.getUrl(context, ScreenUtils.getWidthPx(context));

            if(url != null) {
                Picasso.get().load(url).into(imgImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The view becomes visible only once pixels are in place, so a failed load
                        // never shows an empty frame.
                        imgImage.setVisibility(View.VISIBLE);

                        // Stretch the border overlay to the loaded image's height
                        ViewUtilsKt.afterLayout(imgImage, (it) -> {
                            ViewUtilsKt.setHeight(foregroundBorder, it.getHeight());
                            return null;
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        trackOnClick();
        openUri(v.getContext(), mCard);
    }

    @Override
    protected boolean supportsOpeningInWebview(String url) {
        return true;
    }
}
