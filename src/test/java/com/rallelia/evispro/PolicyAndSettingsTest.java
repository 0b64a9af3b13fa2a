/*
 * Checks that the settings screen creates a 16-character device id once and shows it on every
 * later start, and that PolicyActivity finishes with result 1 and stores true on accept, or 2 and
 * false on decline.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyAndSettingsTest {
    private final Funkce f = new Funkce();

    private String shownDevId() {
        // Each call starts a fresh SettingsActivity, so the two calls in the test show what a
        // second opening does.
        SettingsActivity a = start(SettingsActivity.class, intent(SettingsActivity.class));
        PreferenceFragmentCompat frag = (PreferenceFragmentCompat)
                a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return frag.findPreference("devID").getSummary().toString();
    }

    @Test
    public void settingsMakeDevIdOnceAndShowIt() {
        useDemo();
        String id = shownDevId();
        assertTrue(id, id.matches("[0-9A-Za-z]{16}"));
        assertEquals(id, f.getStringPreference(app(), "devID"));
        // A second opening keeps the stored id instead of making a new one.
        assertEquals(id, shownDevId());
        assertEquals(id, f.getStringPreference(app(), "devID"));
    }

    @Test
    public void policyActivityAcceptGivesOneDeclineGivesTwo() throws Exception {
        useDemo();
        // Throws if PolicyActivity is not declared, so the test stops before starting it.
        app().getPackageManager().getActivityInfo(new ComponentName(app(), PolicyActivity.class), 0);
        PolicyActivity a = start(PolicyActivity.class, intent(PolicyActivity.class));
        a.findViewById(R.id.btnPolicyAccept).performClick();
        // The result codes are 1 and 2, not Activity.RESULT_OK.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertTrue(f.getBooleanPreference(app(), "Policy"));

        a = start(PolicyActivity.class, intent(PolicyActivity.class));
        a.findViewById(R.id.btnPolicyEnd).performClick();
        assertEquals(2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        assertFalse(f.getBooleanPreference(app(), "Policy"));
    }
}
