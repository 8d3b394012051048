package com.briterio.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.briterio.base.tabs.MainActivity;
import com.briterio.identityprovider.Identity;
import com.briterio.identityprovider.IdentityProvider;
import com.briterio.identityprovider.IdentityProviderManager;
import com.briterio.testutil.LineupData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final IdentityProviderManager manager = IdentityProviderManager.getInstance();

    @After
    public void signOutAll() {
        manager.getIdentityProviders().clear();
    }

    private static IdentityProvider provider(String id, boolean asProfile, Identity identity) {
        IdentityProvider provider = new IdentityProvider(id, id + " account");
        provider.setShowInSettings(true);
        provider.setShowInSettingsAsProfile(asProfile);
        provider.setIdentity(identity);
        return provider;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileVersionAndOneToggleSectionPerProviderUnconnectedFirst() {
        IdentityProvider email = provider(IdentityProvider.IDENTITY_PROVIDER_ID_EMAIL, true,
                new Identity("u1", null, null, "a@x.io", "Ann", "Lee"));
        manager.getIdentityProviders().add(email);
        manager.getIdentityProviders().add(provider("social", false, null));
        MainActivity activity = LineupData.start("briterio://settings?nav_title=Prefs");

        assertEquals("Prefs", text(activity.findViewById(R.id.toolbar), R.id.txt_toolbar_title));
        View profile = activity.findViewById(R.id.profile_container);
        assertEquals(View.VISIBLE, profile.getVisibility());
        assertEquals("Hi Ann Lee", text(profile, R.id.txtTitle));
        assertEquals("Signed in as a@x.io", text(profile, R.id.txtDescription));
        assertEquals("Briterio 1.0", text(activity.findViewById(android.R.id.content), R.id.txtVersionInfo));

        ViewGroup sections = activity.findViewById(R.id.settings_container);
        assertEquals(1, sections.getChildCount());
        assertEquals("Accounts", text(sections.getChildAt(0), R.id.txtSectionTitle));
        ViewGroup items = sections.getChildAt(0).findViewById(R.id.section_item_container);
        assertEquals("social account", text(items.getChildAt(0), R.id.txtTitle));
        SwitchCompat emailToggle = items.getChildAt(1).findViewById(R.id.btnToggle);
        assertTrue(emailToggle.isChecked());

        // signing out elsewhere reaches the toggles nested in their section
        manager.setIdentity(activity, email, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(emailToggle.isChecked());
    }

    @Test
    public void withNobodySignedInThereIsNoProfileBlockAndTheKnownTitleNeedsAFirstName() {
        MainActivity activity = LineupData.start("briterio://settings");
        assertEquals("Settings", text(activity.findViewById(R.id.toolbar), R.id.txt_toolbar_title));
        assertEquals(View.GONE, activity.findViewById(R.id.profile_container).getVisibility());

        manager.getIdentityProviders().add(provider("email", true, new Identity("u1", null, null, "a@x.io", null, "Lee")));
        activity = LineupData.start("briterio://settings");
        View profile = activity.findViewById(R.id.profile_container);
        assertEquals("Your profile", text(profile, R.id.txtTitle));
        assertEquals("Complete profile", text(profile, R.id.btnEditTitle));
    }
}
