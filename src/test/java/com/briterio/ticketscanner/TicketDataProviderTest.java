/*
 * Tests TicketDataProvider against ApiServer, run by ApiStandIn. A ticket is looked up by code at
 * the tickets/validate endpoint, which reads the JSON that api.put writes below TICKETS. That
 * endpoint answers 404 for an unknown code, and 422 with the JSON's input when its
 * validation_fields are not sent back. add() starts an asynchronous add and blocks in await(),
 * which sleeps and drains the main looper until the callback has stored its arguments in result.
 * Tests check the callback's success flag, ticket and message, the stored tickets, and the dialog
 * that asks for validation values when an activity is given.
 */
package com.briterio.ticketscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.identityprovider.Identity;
import com.briterio.identityprovider.IdentityProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.testutil.ApiStandIn;
import com.briterio.ticket.Ticket;
import com.briterio.ticket.TicketType;
import com.briterio.ticketscanner.repository.TicketDataProvider;
import com.briterio.ticketscanner.view.ValidationInputDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TicketDataProviderTest {
    /**
     * Relative to the server's data folder. ApiServer maps .../tickets/validate?code=X to the file
     * X.json here, and POST .../tickets to the files in this folder.
     */
    private static final String TICKETS = "function/events/briterio/editions/2026/tickets/";

    @Rule
    public ApiStandIn api = new ApiStandIn();

    private final CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
    private final TicketDataProvider provider = DataProviders.from(app).get(TicketDataProvider.class);
    /**
     * Written by add()'s callback and polled by await(). It is reset to null before each add.
     */
    private Object[] result;

    /**
     * more is pasted right after meta_list, so it must be empty or start with a comma.
     */
    private static String ticket(String order, String code, String more) {
        return "{\"id\":\"" + order + "\",\"code\":\"" + code + "\",\"code_type\":\"qr\",\"email\":\"a@x.io\","
                + "\"meta_list\":[{\"title\":\"Day\",\"value\":\"Fri\"}]" + more + "}";
    }

    /**
     * Returns the dialog of the first ValidationInputDialogFragment found, or null while none is
     * shown yet.
     */
    private static AlertDialog dialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ValidationInputDialogFragment) return (AlertDialog) ((ValidationInputDialogFragment) fragment).getDialog();
        }
        return null;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 25 ms, about 10 s. Each round drains the main looper so callbacks
        // posted there can run. It also returns on timeout, leaving the outcome to the caller's
        // asserts.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object[] add(String code) throws InterruptedException {
        result = null;
        // Passes no activity and no type, so a validation request can't show a dialog. The Kotlin
        // callback must return Unit.INSTANCE.
        provider.addTicket(null, null, code, null, false, (ok, t, message) -> {
            result = new Object[]{ok, t, message};
            return Unit.INSTANCE;
        });
        await(() -> result != null);
        return result;
    }

    /**
     * A ticket made locally and stored directly, with no file on the server behind it.
     */
    private static Ticket stored(String code, boolean shouldRefresh) {
        Ticket ticket = new Ticket();
        ticket.setCode(code);
        ticket.setShouldRefresh(shouldRefresh);
        return ticket;
    }

    @Test
    public void addsATicketByCodeAndASameOrderReplacesIt() throws Exception {
        api.put(TICKETS + "ABC123", ticket("ORD-1", "ABC123", ",\"should_refresh\":true"));
        api.put(TICKETS + "XYZ789", ticket("ORD-1", "XYZ789", ""));
        // ABC123 carries should_refresh true, which is checked below.
        Object[] added = add("ABC123");
        assertEquals(true, added[0]);
        assertEquals("ORD-1", ((Ticket) added[1]).getOrderNumber());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> TicketDataProvider.ACTION_UPDATE_COMPLETE.equals(i.getAction())));
        Ticket ticket = provider.getTicket("ABC123");
        assertEquals(TicketType.QR, ticket.getType());
        assertEquals("Fri", ticket.getCustomDataList().get(0).getValue());
        assertTrue(ticket.getShouldRefresh());

        // XYZ789 has the same order number, ORD-1, so it replaces ABC123 instead of adding a
        // second ticket.
        add("XYZ789");
        assertEquals(1, provider.getTickets().size());
        assertEquals("XYZ789", provider.getTickets().get(0).getCode());
    }

    @Test
    public void anUnknownCodeFailsWithTheServersMessage() throws Exception {
        // No file exists for NOPE, so ApiServer answers 404 with "Unknown code NOPE", and that
        // message reaches the callback unchanged.
        Object[] added = add("NOPE");
        assertEquals(false, added[0]);
        assertEquals("Unknown code NOPE", added[2]);
        assertTrue(provider.getTickets().isEmpty());
    }

    @Test
    public void aValidationRequestWithoutActivityAndAnErrorPageThatIsNotJsonFailTheAdd() throws Exception {
        api.put(TICKETS + "V1", ticket("ORD-2", "V1", ",\"validation_fields\":[\"1990-01-01\"]"));
        // The request sends no validation_fields, so the server answers validation_required. With
        // no activity there is no dialog, and the message is passed on.
        assertEquals("Validation required", add("V1")[2]);
        // The HTTP server picks the longest matching context, so from now on every validate
        // request gets this 502 HTML page, which is not JSON.
        api.answer(TICKETS + "validate", 502, "<html>Bad gateway</html>");
        assertEquals(false, add("V1")[0]);
    }

    @Test
    public void aValidationRequestShowsTheDialogWhoseAnswerAddsTheTicket() throws Exception {
        api.put(TICKETS + "V1", ticket("ORD-2", "V1", ",\"validation_fields\":[\"1990-01-01\"],\"input\":[{\"text\":\"Birth date\"}]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With an activity, the validation answer opens the dialog. The callback is null, so only
        // the stored ticket shows the outcome.
        provider.addTicket(activity, TicketType.QR, "V1", null, false, null);
        await(() -> dialog(activity) != null);
        AlertDialog dialog = dialog(activity);
        // The dialog's view is a LinearLayout whose first child is the field built from the first
        // entry of input.
        EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("Birth date", input.getHint().toString());

        input.setText("1990-01-01");
        // The typed value equals validation_fields, so the resent request gets the ticket JSON
        // with status 200.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> provider.getTicket("V1") != null);
        assertEquals("1990-01-01", provider.getTicket("V1").getValidationFields().get(0));
    }

    @Test
    public void requestUpdateDropsRefreshableTicketsTheServerNoLongerKnowsOnceAnHour() throws Exception {
        // GONE1 may be refreshed and has no file on the server. KEEP is marked not to refresh, so
        // it is expected to stay, although the server doesn't know it either.
        provider.store(stored("GONE1", true));
        provider.store(stored("KEEP", false));
        provider.requestUpdate();
        await(() -> provider.getTicket("GONE1") == null);
        assertNull(provider.getTicket("GONE1"));
        assertEquals(1, provider.getTickets().size());

        provider.store(stored("GONE2", true));
        // A second update right after the first is expected not to run, so GONE2 should still be
        // stored after the wait.
        provider.requestUpdate();
        // Sleeps without draining the looper, giving any background update time to act.
        Thread.sleep(500);
        assertEquals(2, provider.getTickets().size());
    }

    @Test
    public void fetchUserTicketsStoresTheSignedInUsersTickets() throws Exception {
        // Turns on syncTicketsForLinkedAccount and syncs the edition so the provider sees the
        // flag.
        api.edition("", "{\"name\":\"Edition\",\"syncTicketsForLinkedAccount\":true}");
        DataProviders.from(app).get(EditionDataProvider.class).sync();
        // Once the tickets folder exists, POST .../tickets lists those of its files whose email
        // equals the form's email.
        api.put(TICKETS + "MINE", ticket("ORD-3", "MINE", ""));
        // The second ticket's email is swapped for another, so it belongs to a different user.
        api.put(TICKETS + "OTHER", ticket("ORD-4", "OTHER", "").replace("a@x.io", "b@y.io"));
        IdentityProviderManager manager = IdentityProviderManager.getInstance();
        IdentityProvider email = manager.getIdentityProvider(IdentityProvider.IDENTITY_PROVIDER_ID_EMAIL);
        // Signs in through the email identity provider with the same email that MINE carries.
        manager.setIdentity(app, email, new Identity("a@x.io", null, null, "a@x.io", "Ann", "Lee"));
        provider.fetchUserTickets();
        await(() -> !provider.getTickets().isEmpty());
        assertEquals(1, provider.getTickets().size());
        assertEquals("MINE", provider.getTickets().get(0).getCode());
    }
}
