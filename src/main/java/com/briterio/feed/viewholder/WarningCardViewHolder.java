/*
 * A warning feed card that reuses InfoCardViewHolder's binding with the warning layout and the
 * three warning styles for container, title and body. It also turns off the inherited mHasMaxLines
 * flag.
 */
package com.briterio.feed.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterio.feed.R;

public class WarningCardViewHolder extends InfoCardViewHolder {

    public WarningCardViewHolder(View itemView) {
        super(itemView);
        mHasMaxLines = false;
    }

    public static WarningCardViewHolder from(ViewGroup parent) {
        View card = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_card_warning, parent, false);
        return new WarningCardViewHolder(card);
    }

    /**
     * These three overrides give the style resources the inherited binding uses.
     */
    @Override
    public int getContainerStyle() {
        return R.style.cards_warning_container;
    }

    @Override
    public int getTitleStyle() {
        return R.style.cards_warning_title;
    }

    @Override
    public int getBodyStyle() {
        return R.style.cards_warning_body;
    }
}
