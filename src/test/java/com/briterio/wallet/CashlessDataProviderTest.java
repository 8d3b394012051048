/*
 * Tests CashlessDataProvider against ApiServer, run by ApiStandIn. A wallet is fetched by code at
 * wallets/connect, which reads the JSON that api.put writes below WALLETS. That endpoint answers
 * 404 for an unknown code, and 422 with the JSON's input when validation_fields aren't sent back.
 * connect() and update() start the provider's asynchronous calls and block in await() until the
 * callback fills result. The tests cover the stored wallet and its actions, and its transactions
 * in the global database. They also cover replacing and deleting those transactions with the
 * wallet, the hourly refresh keeping the child edition, and the validation dialog.
 */
package com.briterio.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.briterio.base.CoreApp;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.testutil.ApiStandIn;
import com.briterio.wallet.repository.CashlessDataProvider;
import com.briterio.wallet.view.ValidationInputDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CashlessDataProviderTest {
    /**
     * ApiServer maps .../wallets/connect?code=X to the file X.json in this folder.
     */
    private static final String WALLETS = "function/events/briterio/editions/2026/wallets/";

    @Rule
    public ApiStandIn api = new ApiStandIn();

    private final CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
    private final CashlessDataProvider provider = DataProviders.from(app).get(CashlessDataProvider.class);
    private Object[] result;

    /**
     * transactionIds is comma-separated and each id becomes one transaction, so "42,43" gives two
     * and "1" gives one. more follows the transactions array and must be empty or start with a
     * comma.
     */
    private static String wallet(String balance, String transactionIds, String more) {
        StringBuilder transactions = new StringBuilder();
        for (String id : transactionIds.split(",")) {
            transactions.append(transactions.length() == 0 ? "" : ",").append("{\"id\":\"").append(id)
                    .append("\",\"title\":\"Beer\",\"totalPrice\":\"3.00\",\"items\":[{\"title\":\"Pils\",\"quantity\":1}]}");
        }
        // Every wallet built here has id w1 and code C1, so each test deals with one wallet.
        return "{\"id\":\"w1\",\"code\":\"C1\",\"type_identifier\":\"cashless\",\"balance\":\"" + balance
                + "\",\"currency\":\"EUR\",\"actions\":[{\"title\":\"Top up\",\"url\":\"https://pay.invalid\"}],\"transactions\":["
                + transactions + "]" + more + "}";
    }

    /**
     * Looks for the wallet package's ValidationInputDialogFragment, not the ticket one.
     */
    private static AlertDialog dialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ValidationInputDialogFragment) return (AlertDialog) ((ValidationInputDialogFragment) fragment).getDialog();
        }
        return null;
    }

    /**
     * Polls up to 400 times 25 ms, draining the main looper each round so posted callbacks run. It
     * returns quietly on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Object[] connect(String code) throws InterruptedException {
        result = null;
        // Passes no activity, so a validation answer can only come back as a failed callback.
        provider.addPaymentWallet(null, code, null, null, (ok, w, message) -> {
            result = new Object[]{ok, w, message};
            return Unit.INSTANCE;
        });
        await(() -> result != null);
        return result;
    }

    private Object[] update(String id) throws InterruptedException {
        result = null;
        // Refetches the wallet by its id and reports through the same callback shape as connect().
        provider.updateWallet(id, (ok, w, message) -> {
            result = new Object[]{ok, w, message};
            return Unit.INSTANCE;
        });
        await(() -> result != null);
        return result;
    }

    private List<String> transactionIds() {
        List<String> ids = new ArrayList<>();
        // Reads the transactions from the database named global, where they are kept apart from
        // the wallet.
        for (WalletTransaction t : DatabaseStorage.getDatabase(app, "global", null).getRepository(WalletTransaction.class).findAll()) {
            ids.add(t.get_id());
        }
        return ids;
    }

    @Test
    public void connectsAWalletByCodeWithItsTransactions() throws Exception {
        api.put(WALLETS + "C1", wallet("12.50", "42,43", ""));
        Object[] connected = connect("C1");
        assertEquals(true, connected[0]);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> CashlessDataProvider.ACTION_UPDATE_COMPLETE.equals(i.getAction())));
        Wallet wallet = provider.getAllCashless().get(0);
        assertEquals("w1", wallet.get_id());
        assertEquals("cashless", wallet.getIdentifier());
        assertEquals("Top up", wallet.getPaymentActions().get(0).getTitle());
        // The stored ids are expected to join the wallet id and the transaction id with two
        // underscores, so w1 and 42 give w1__42.
        assertEquals("[w1__42, w1__43]", transactionIds().toString());
        assertEquals("Pils", DatabaseStorage.getDatabase(app, "global", null).getRepository(WalletTransaction.class)
                .findById("w1__42").getItems().get(0).getTitle());
    }

    @Test
    public void updateWalletReplacesItsTransactionsAndDeleteByIdDropsThemWithIt() throws Exception {
        api.put(WALLETS + "C1", wallet("12.50", "42,43", ""));
        connect("C1");
        // The same code now answers a lower balance and the single transaction 44.
        api.put(WALLETS + "C1", wallet("9.50", "44", ""));
        update("w1");
        assertEquals("9.50", provider.getCashless("w1").getBalance());
        // Transactions 42 and 43 are expected to be gone, not merged with 44.
        assertEquals("[w1__44]", transactionIds().toString());

        // Deleting the wallet is expected to drop its transactions with it.
        provider.deleteById("w1");
        assertNull(provider.getCashless("w1"));
        assertTrue(transactionIds().isEmpty());
    }

    @Test
    public void updateWalletReportsAValidationRequestAndAnErrorPageThatIsNotJson() throws Exception {
        api.put(WALLETS + "C1", wallet("1.00", "1", ""));
        connect("C1");
        api.put(WALLETS + "C1", wallet("1.00", "1", ",\"validation_fields\":[\"4711\"]"));
        // The refreshed wallet now asks for validation_fields that the update doesn't send, so the
        // server's 422 message reaches the callback.
        assertEquals("Validation required", update("w1")[2]);
        // Registers a context for the connect path, which takes over every later request there
        // from the file lookup.
        api.answer(WALLETS + "connect", 502, "<html>Bad gateway</html>");
        assertEquals(false, update("w1")[0]);
    }

    @Test
    public void theHourlyRefreshKeepsEachWalletsChildEdition() throws Exception {
        api.put(WALLETS + "C1", wallet("1.00", "1", ""));
        // The fourth argument, kids, is the child edition this test expects to survive the
        // refresh. No callback is given.
        provider.addPaymentWallet(null, "C1", null, "kids", null);
        await(() -> provider.getCashless("w1") != null);
        api.put(WALLETS + "C1", wallet("9.50", "1", ""));
        // Triggers the refresh. With no callback, the test waits for the new balance instead.
        provider.requestUpdate();
        await(() -> "9.50".equals(provider.getCashless("w1").getBalance()));
        assertEquals("kids", provider.getCashless("w1").getChildEdition());
    }

    @Test
    public void anUnknownCodeFailsWithTheServersMessageAndAValidationAnswerConnects() throws Exception {
        Object[] failed = connect("NOPE");
        assertEquals(false, failed[0]);
        assertEquals("Unknown code NOPE", failed[2]);

        // The value 4711 must come back as validation_fields[] before the server returns this
        // wallet.
        api.put(WALLETS + "C1", wallet("1.00", "1", ",\"validation_fields\":[\"4711\"],\"input\":[{\"text\":\"PIN\"}]"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Given an activity, the provider can show the validation dialog instead of failing.
        provider.addPaymentWallet(activity, "C1", null, null, null);
        await(() -> dialog(activity) != null);
        AlertDialog dialog = dialog(activity);
        EditText input = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals("PIN", input.getHint().toString());
        input.setText("4711");
        // Resends the request with the typed value, which matches, so the server returns the
        // wallet with status 200.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> provider.getCashless("w1") != null);
        assertEquals("[4711]", provider.getCashless("w1").getValidationFields().toString());
    }
}
