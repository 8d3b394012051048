/*
 * Image button that shows and toggles whether one artist is a favourite, storing the choice in
 * FavoritesDataProvider. bind and setType both call refresh, which picks the top-bar or photo icon
 * pair by type and the active or inactive icon by the stored state. A click flips the stored
 * state, refreshes, and pops the icon when animation is on.
 */
package com.briterio.performers.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.provider.FavoritesDataProvider;

/** Makes its artist a favourite or no longer one. */
public class FavoriteArtistButton extends AppCompatImageButton implements View.OnClickListener {
    public enum Type { TopBar, Photo }

    /**
     * Photo look until setType changes it.
     */
    private Type mType = Type.Photo;
    private Artist mArtist;
    /**
     * True by default, so the one-argument bind animates.
     */
    private boolean mAnimate = true;

    public FavoriteArtistButton(Context context) {
        this(context, null);
    }

    public FavoriteArtistButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        mType = type;
        refresh();
    }

    public void bind(Artist artist) {
        bind(artist, true);
    }

    /** animate: whether a toggle pops the icon. */
    public void bind(Artist artist, boolean animate) {
        mArtist = artist;
        mAnimate = animate;
        refresh();
    }

    private FavoritesDataProvider favorites() {
        return DataProviders.from(getContext()).get(FavoritesDataProvider.class);
    }

    private void refresh() {
        // With no artist bound, the inactive icon is shown.
        boolean favorite = mArtist != null && favorites().isFavoritedArtist(mArtist.id);
        setSelected(favorite);
        if (mType == Type.TopBar) {
            setImageResource(favorite ? R.drawable.ico_artist_fav_topbar_active : R.drawable.ico_artist_fav_topbar_inactive);
        } else {
            setImageResource(favorite ? R.drawable.ico_artist_fav_photo_active : R.drawable.ico_artist_fav_photo_inactive);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks before bind change nothing.
        if (mArtist == null) return;
        if (favorites().isFavoritedArtist(mArtist.id)) {
            favorites().unfavoriteArtist(mArtist);
        } else {
            favorites().favoriteArtist(mArtist);
        }
        refresh();
        if (mAnimate) {
            // Example: the icon jumps to 130% at once and shrinks back to 100% over 200 ms; the
            // animator starts by itself on the next frame.
            setScaleX(1.3f);
            setScaleY(1.3f);
            animate().scaleX(1f).scaleY(1f).setDuration(200);
        }
    }
}
