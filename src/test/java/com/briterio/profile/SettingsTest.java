/*
 * Drives the settings screen through deep links to check the profile block, the single e-mail
 * account row and the sign-in dialog behind that row's toggle. Sign-in goes through the dialog's
 * positive button and is read back from IdentityProviderManager and from a restarted screen.
 * Sign-out is the same toggle pressed again. The second test covers rejected or incomplete input.
 */
package com.briterio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.briterio.base.tabs.MainActivity;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.testutil.LineupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the text of the TextView with this id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The app's only provider, the e-mail one: its row in the one "Accounts" section. */
    private static View emailRow(Activity activity) {
        // Asserts the whole section layout before returning the row, so a changed layout fails
        // here and not in a later lookup.
        ViewGroup sections = activity.findViewById(R.id.settings_container);
        assertEquals(1, sections.getChildCount());
        assertEquals("Accounts", text(sections.getChildAt(0), R.id.txtSectionTitle));
        ViewGroup items = sections.getChildAt(0).findViewById(R.id.section_item_container);
        assertEquals(1, items.getChildCount());
        assertEquals("E-mail", text(items.getChildAt(0), R.id.txtTitle));
        return items.getChildAt(0);
    }

    /** Fills the open sign-in form and presses a button. */
    private static void form(String email, String firstName, String lastName, int button) {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens the form.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.edit_email)).setText(email);
        ((EditText) form.findViewById(R.id.edit_first_name)).setText(firstName);
        ((EditText) form.findViewById(R.id.edit_last_name)).setText(lastName);
        form.getButton(button).performClick();
        // Idles so that the result of the button press is applied before the test asserts.
        LineupData.idle();
    }

    @Test
    public void theFormSignsInTheProfileShowsItAndTheToggleSignsOut() {
        MainActivity activity = LineupData.start("briterio://settings?nav_title=Prefs");
        assertEquals("Prefs", text(activity.findViewById(R.id.toolbar), R.id.txt_toolbar_title));
        // The version line is read from the activity's content view.
        assertEquals("Briterio 1.0", text(activity.findViewById(android.R.id.content), R.id.txtVersionInfo));
        View profile = activity.findViewById(R.id.profile_container);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals("Your profile", text(profile, R.id.txtTitle));
        assertEquals("Tell us who you are.", text(profile, R.id.txtDescription));
        SwitchCompat toggle = emailRow(activity).findViewById(R.id.btnToggle);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        form(" a@x.io ", "Ann", "Lee", DialogInterface.BUTTON_POSITIVE);
        assertTrue(toggle.isChecked());
        assertEquals("a@x.io", text(emailRow(activity), R.id.txtDescription));
        assertEquals("a@x.io", IdentityProviderManager.getInstance().getCurrentIdentity().getId());

        // Restarting rebuilds the profile block from the stored identity: the greeting uses the
        // first and last names, and the description uses the e-mail.
        activity = LineupData.start("briterio://settings");
        profile = activity.findViewById(R.id.profile_container);
        assertEquals("Hi Ann Lee", text(profile, R.id.txtTitle));
        assertEquals("Signed in as a@x.io", text(profile, R.id.txtDescription));
        assertEquals("Edit profile", text(profile, R.id.btnEditTitle));
        // The edit button opens a dialog filled with the stored first name; the negative button
        // closes it with nothing changed.
        profile.findViewById(R.id.btnEdit).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(edit.isShowing());
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.edit_first_name)).getText().toString());
        edit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        toggle = emailRow(activity).findViewById(R.id.btnToggle);
        assertTrue(toggle.isChecked());
        // Pressing the checked toggle signs out without a form; only an idle follows.
        toggle.performClick();
        LineupData.idle();
        assertNull(IdentityProviderManager.getInstance().getCurrentIdentity());
        assertFalse(toggle.isChecked());
        activity = LineupData.start("briterio://settings");
        // After sign-out, a fresh screen shows the signed-out title again.
        assertEquals("Your profile", text(activity.findViewById(R.id.profile_container), R.id.txtTitle));
    }

    @Test
    public void anEmptyEmailSignsNobodyInAndTheKnownTitleNeedsAFirstName() {
        MainActivity activity = LineupData.start("briterio://settings");
        SwitchCompat toggle = emailRow(activity).findViewById(R.id.btnToggle);
        toggle.performClick();
        // A blank e-mail of one space signs nobody in and leaves the toggle unchecked.
        form(" ", "Ann", "Lee", DialogInterface.BUTTON_POSITIVE);
        assertNull(IdentityProviderManager.getInstance().getCurrentIdentity());
        assertFalse(toggle.isChecked());

        toggle.performClick();
        // With an e-mail but no first name, the profile keeps its signed-out title and the button
        // asks to complete the profile.
        form("a@x.io", "", "Lee", DialogInterface.BUTTON_POSITIVE);
        View profile = LineupData.start("briterio://settings").findViewById(R.id.profile_container);
        assertEquals("Your profile", text(profile, R.id.txtTitle));
        assertEquals("Complete profile", text(profile, R.id.btnEditTitle));
    }
}
