/*
 * Checks that cards, categories and server cards stored through the DatabaseStorage repositories
 * read back as written. The first test covers the selected database: add, update, a filtered and
 * ordered cursor query, publish and delete. It then counts the rows through a second manager
 * opened on the same file. The second test uses the global database and creates an old Category
 * table by hand. It checks the defaults for missing columns, the ordering of user categories and
 * the resolution of a server card's type relation.
 */
package com.briterio.base.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.briterio.base.model.api.Api;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.cards.model.database.repository.ServerCardTypeRepository;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.repository.CategoryRepository;
import com.briterio.testutil.ApiStandIn;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.orm.base.BaseDatabaseManager;
import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.orm.type.ImageSet;
import co.novemberfive.android.orm.util.Order;
import co.novemberfive.android.orm.util.OrderBy;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an unsaved card whose image set has a 100-wide and a 400-wide image, so a size lookup
     * can be checked.
     */
    private static Card card(String serverId, int feedorder, boolean hidden) {
        Card card = new Card();
        card.serverId = serverId;
        card.feedorder = feedorder;
        card.hiddenByUser = hidden;
        card.card_detail_image = Api.gson.fromJson("[{\"url\":\"http://x/s.png\",\"width\":100},{\"url\":\"http://x/l.png\",\"width\":400}]", ImageSet.class);
        return card;
    }

    @Test
    public void cardsRoundTripThroughTheSelectedDatabase() throws Exception {
        ApiStandIn.awaitFirstSync(); // its card generation would remove these cards
        // The cast relies on the storage returning its card-specific repository for Card.
        CardRepository cards = (CardRepository) DatabaseStorage.get(context).getRepository(Card.class);
        Card first = card("s1", 2, false), second = card("s2", 1, false), hidden = card("s3", 0, true);
        for (Card card : Arrays.asList(first, second, hidden)) cards.add(card);
        // add fills the generated id into the passed card. Consecutive adds get consecutive ids,
        // which the later findById and deleteById calls rely on.
        assertTrue(first.id > 0 && second.id == first.id + 1);

        first.title = "changed";
        // addOrUpdate on a card that already has an id updates its row, so the count stays at
        // three rather than four.
        cards.addOrUpdate(first);
        assertEquals(3, cards.findAll().size());
        Card read = cards.findByServerId("s1");
        assertEquals("changed", read.title);
        // A request for width 200 returns the 400-wide image, not the 100-wide one.
        assertEquals("http://x/l.png", read.card_detail_image.getUrl(200));

        // the feed's query: not hidden, by feedorder
        CursorCollection<Card> feed = new CursorCollection<>(cards, cards.cursorFindBy(
                Collections.singletonMap("hiddenByUser", "0"), Collections.singletonList(OrderBy.create("feedorder", Order.ASC))));
        // The hidden card s3 is filtered out, leaving two. s2 comes first because its feedorder of
        // 1 is below the 2 of s1.
        assertEquals(2, feed.size());
        assertEquals("s2", feed.getItem(0).serverId);

        cards.publishAllUnpublishedCards();
        // Reading by id checks the stored row rather than the in-memory card.
        assertTrue(cards.findById(second.getId()).published);

        cards.deleteById(first.id);
        assertNull(cards.findById(first.getId()));
        // a new manager on the same file sees what was stored
        BaseRepository<Card> again = new BaseDatabaseManager(context, DatabaseStorage.getSelectedDatabase()).getRepository(Card.class);
        // Two of the three cards remain after the delete, and a fresh manager finding both shows
        // the rows are in the database file.
        assertEquals(2, again.findAll().size());
    }

    @Test
    public void columnsAddedToOldTablesAndRelationsLoaded() {
        // "global": no sync creates Category there first
        BaseDatabaseManager db = DatabaseStorage.getDatabase(context, "global", null);
        // The table is created with only _id and name, so the repository has to add its other
        // columns when it opens the table.
        db.getDatabase().execSQL("CREATE TABLE Category (_id INTEGER PRIMARY KEY, name TEXT)");
        db.getDatabase().execSQL("INSERT INTO Category (_id, name) VALUES (4, 'Bars')");
        CategoryRepository categories = (CategoryRepository) db.getRepository(Category.class);
        // The row inserted without those columns reads back with the defaults checked below: type
        // poi and a min zoom level of -1.
        Category old = categories.findById("4");
        assertEquals("poi", old.getType());
        assertEquals(-1, old.getMin_zoom_level());
        // Only the hand-inserted row exists so far, and it is not a user category.
        assertFalse(categories.hasTypeUserCategories());

        // Weights 5 then 1 give fixed ids 15 and 11, inserted in that order. So 11 coming first
        // below comes from the query's ordering, not from insertion order.
        for (int weight : new int[]{5, 1}) {
            Category user = new Category();
            user.fixed_id = 10 + weight;
            user.setType(Category.TYPE_USER);
            user.setWeight(weight);
            categories.add(user);
        }
        assertTrue(categories.hasTypeUserCategories());
        // try-with-resources closes the cursor once it has been turned into a list.
        try (Cursor cursor = categories.cursorFindUserCategories()) {
            java.util.List<Category> users = categories.getObjectListFromCursor(cursor);
            assertEquals(11, users.get(0).fixed_id);
            assertEquals(15, users.get(1).fixed_id);
        }

        ServerCardTypeRepository types = (ServerCardTypeRepository) db.getRepository(ServerCardType.class);
        ServerCardType type = new ServerCardType();
        type.id = 5;
        type.card_type_name = ServerCardType.Info;
        types.addOrReplace(type);
        // The JSON has dimensions of 4 by 2 and no aspect ratio, so the stored 0.5 is derived as
        // height over width.
        ServerCard serverCard = Api.gson.fromJson("{\"id\":1,\"card_type_id\":5,\"instagram_dimensions\":{\"width\":4,\"height\":2}}", ServerCard.class);
        BaseRepository<ServerCard> serverCards = db.getRepository(ServerCard.class);
        serverCards.addOrReplace(serverCard);
        ServerCard stored = serverCards.findById("1");
        // A delta of 0 demands an exact match, which 2/4 gives in float.
        assertEquals(0.5f, stored.instagram_aspectratio, 0f);
        assertEquals(5, types.findByName(ServerCardType.Info).id);
        // The relation resolves through card_type_id 5 to the type stored above.
        assertEquals(ServerCardType.Info, stored.serverCardType.get().card_type_name);
    }
}
