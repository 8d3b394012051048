/*
 * Feeds a RecyclerView with a leading widget row followed by the cards from CardDataProvider, held
 * in an open cursor collection that reloadData, onItemDismiss and close replace or release.
 * Adapter position 0 is the widget and position n maps to cursor row n - 1, so the item count is
 * the card count plus one. Each card's card_type picks its view holder. Holders are started and
 * stopped as they attach, detach or are recycled, and a visibility event goes to analytics on
 * attach.
 */
package com.briterio.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.novemberfive.android.collections.collections.observable.CursorCollection;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.feed.R;
import com.briterio.feed.viewholder.CardViewHolder;
import com.briterio.feed.viewholder.CountdownCardViewHolder;
import com.briterio.feed.viewholder.FavReminderCardViewHolder;
import com.briterio.feed.viewholder.GoodbyeCardViewHolder;
import com.briterio.feed.viewholder.InfoCardViewHolder;
import com.briterio.feed.viewholder.InstagramCardViewHolder;
import com.briterio.feed.viewholder.LoginCardViewHolder;
import com.briterio.feed.viewholder.NewsCardViewHolder;
import com.briterio.feed.viewholder.PlaylistCardViewHolder;
import com.briterio.feed.viewholder.PracticalCardViewHolder;
import com.briterio.feed.viewholder.PromoCardViewHolder;
import com.briterio.feed.viewholder.SocialCardViewHolder;
import com.briterio.feed.viewholder.WarningCardViewHolder;
import com.briterio.feed.viewholder.WidgetViewHolder;

public class FeedListAdapter extends RecyclerView.Adapter
{
    /**
     * Used for position 0 and for any row whose card lookup returns null.
     */
    private static final int VIEWTYPE_WIDGET = -2;

    private CardDataProvider mCardDataProvider;

    private Context mContext;
    private CursorCollection<Card> mCards;
    private Edition mEdition;

    public FeedListAdapter(Context context)
    {
        mContext = context;
        // The provider is kept so later reloads and dismissals query the same source.
        mCardDataProvider = DataProviders.from(context).get(CardDataProvider.class);
        mCards = mCardDataProvider.getAll();
        mEdition = DataProviders.from(mContext).get(EditionDataProvider.class).getEdition();
    }

    public void reloadData()
    {
        Log.d("Card", "FeedListAdapter.reloadData()");
        // The previous cursor is closed before being replaced; a null left by close() is skipped.
        if (mCards != null)
        {
            mCards.close();
        }

        mCards = mCardDataProvider.getAll();
        mEdition = DataProviders.from(mContext).get(EditionDataProvider.class).getEdition();
        notifyDataSetChanged();
    }

    public void onItemDismiss(int position)
    {
        // Adapter positions are offset by the widget row, so the card sits at cursor index
        // position - 1.
        Card card = mCards.getItem(position - 1);
        mCardDataProvider.notifyDismissed(card);
        // The cursor is closed and requeried after the dismissal, so the adapter count matches
        // before notifyItemRemoved runs.
        mCards.close();
        mCards = mCardDataProvider.getAll();

        // The adapter position, not the cursor index, is reported to RecyclerView.
        notifyItemRemoved(position);
    }

    public void close()
    {
        if (mCards != null)
        {
            mCards.close();
            // Cleared so later calls see no cards rather than a closed cursor.
            mCards = null;
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            return VIEWTYPE_WIDGET;
        }

        final Card card = getCard(position);
        if (card == null)
        {
            return VIEWTYPE_WIDGET;
        }
        // Narrowed to int; onCreateViewHolder matches it against the Card.TYPE_ constants.
        return (int) card.card_type;
    }

    @Override
    public long getItemId(int position)
    {
        Card card = getCard(position);
        // The last digit keeps the two id sources apart: a numeric serverId "42" gives 421, while
        // a card without a numeric serverId and with artist_id 7 gives 72.
        if (card == null || TextUtils.isEmpty(card.serverId) || !TextUtils.isDigitsOnly(card.serverId)) {
            if (card == null) {
                // Only the widget row, or a missing card, falls back to the default id.
                return super.getItemId(position);
            }

            return card.artist_id * 10L + 2L;
        }
        return Long.parseLong(card.serverId) * 10L + 1L;
    }

    /**
     * Returns null for the widget row; otherwise reads cursor row position - 1.
     */
    private Card getCard(int position) {
        if (position == 0)
        {
            return null;
        }
        return mCards.getItem(position - 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == VIEWTYPE_WIDGET)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_widget, parent, false);
            return new WidgetViewHolder(view);
        }
        if (viewType == Card.TYPE_WARNING)
        {
            return WarningCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_FAVREMINDER)
        {
            return FavReminderCardViewHolder.from(parent);
        }

        // Info and artist-update cards share one holder.
        if (viewType == Card.TYPE_INFO || viewType == Card.TYPE_ARTISTUPDATE)
        {
            return InfoCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_SOCIALLINK)
        {
            return SocialCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_COUNTDOWN)
        {
            return CountdownCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_GOODBYE)
        {
            return GoodbyeCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_PRACTICAL)
        {
            return PracticalCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_SOCIALLOGIN)
        {
            return LoginCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_INSTAGRAM)
        {
            return InstagramCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_NEWS)
        {
            return NewsCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_PROMO)
        {
            return PromoCardViewHolder.from(parent);
        }

        if (viewType == Card.TYPE_PLAYLIST)
        {
            return PlaylistCardViewHolder.from(parent);
        }

        // Any card_type not listed here fails at once instead of showing an empty row.
        throw new IllegalStateException("No ViewHolder Found");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof WidgetViewHolder)
        {
            // The widget is added only while the row is empty, so binding the same holder again
            // does not insert it twice.
            if (((ViewGroup) holder.itemView).getChildCount() == 0) {
                CoreApp.from(mContext).getWidget(mContext, "com.briterio.performers", "feedwidget", (ViewGroup) holder.itemView, null);
            }
            return;
        }

        Card card = getCard(position);
        if (card == null)
        {
            return;
        }

        if (holder instanceof CardViewHolder)
        {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.bind(card);

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        // Countdown holders are stopped on recycle as well as on detach.
        if (holder instanceof CountdownCardViewHolder) {
            ((CountdownCardViewHolder) holder).stop();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof CardViewHolder)
        {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            // Started on each attach; onViewDetachedFromWindow stops it again.
            cardViewHolder.start();

            final Card card = cardViewHolder.getCard();
            card.getServerCardType();
            // Cards without a title or serverId are shown but not reported to analytics.
            if (card.title == null || card.serverId == null)
            {
                return;
            }

            Analytics analytics = Analytics.getAnalytics();
            analytics.trackCardVisible(card.serverId, card.title, String.valueOf(card.card_type));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        if (holder instanceof CardViewHolder)
        {
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.stop();
        }
    }


    @Override
    public int getItemCount() {

        // With mCards null after close() the count is still 1, for the widget row.
        return (((mCards != null) ? mCards.size() : 0) + 1);
    }
}
