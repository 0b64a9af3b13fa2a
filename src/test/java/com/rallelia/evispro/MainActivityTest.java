/*
 * Exercises the main screen: the startup title and device count in demo and server mode, the user
 * id, rights map and monitor flag loaded into MainActivity's static fields, the licence refusal
 * that then blocks writing actions on other screens, the policy dialog on first start,
 * back-twice-to-quit, the options menu and the toasts for a wrong password or an unreachable
 * server. Every test fixes the "Policy" preference before starting, since it decides whether the
 * policy dialog appears. Results are read from views, static fields, stored preferences and the
 * log.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used only to set and read preferences and the log.
     */
    private final Funkce f = new Funkce();

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * true skips the policy dialog; false makes MainActivity show it, as
     * firstStartPolicyAcceptStoresDeclineQuits relies on.
     */
    private MainActivity startMain(boolean policy) {
        f.setBooleanPreference(app(), "Policy", policy);
        return start(MainActivity.class, intent(MainActivity.class));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Meant for menu items that start an explicit activity; the class name is compared with the
     * expected screen.
     */
    private static String started(Activity a) {
        return next(a).getComponent().getClassName();
    }

    @Test
    public void demoStartShowsTitleAndCounts() {
        useDemo();
        new Funkce().setBooleanPreference(app(), "Policy", true);
        MainActivity a = start(MainActivity.class, intent(MainActivity.class));
        // Demo mode adds " - DEMO" to the title and counts 17 devices, against 7 from the stub
        // server.
        assertEquals("Evis Mobile - DEMO", a.getTitle().toString());
        assertEquals("V evidenci 17 zařízení", ((TextView) a.findViewById(R.id.txtZarizeni1)).getText().toString());
    }

    @Test
    public void serverStartLoadsCountsRightsMonitorAndRefusesLicence() throws Exception {
        useServer();
        // Reset first, so the assertTrue below proves this start set the flag.
        MainActivity.evisMon = false;
        MainActivity a = startMain(true);
        assertEquals("V evidenci 7 zařízení", text(a, R.id.txtZarizeni1));
        assertEquals("10 " + string(R.string.naplanovanych_ukolu), text(a, R.id.txtPlan1));
        assertEquals(393, MainActivity.evisUserID);
        // Rights are stored as integers per right name, 0 and 1 here, as the server returned them.
        assertEquals(Integer.valueOf(0), MainActivity.evisPristupy.get("Sekce2ZaznUdrzby"));
        assertEquals(Integer.valueOf(1), MainActivity.evisPristupy.get("ZadPre"));
        assertTrue(MainActivity.evisMon);
        assertEquals(string(R.string.Neexistuje_licence_aplikace_Evis_mobile), toast());
        // the refused licence keeps writing actions locked
        ZadankyActivity z = start(ZadankyActivity.class, intent(ZadankyActivity.class));
        z.findViewById(R.id.fabZadanky).performClick();
        // A screen started after MainActivity still refuses, so the refused licence outlives the
        // main activity.
        assertEquals(string(R.string.Neplatna_licence), toast());
    }

    @Test
    public void demoLicenceKeepsPreviewLocked() {
        useDemo();
        startMain(true);
        PlanDetailActivity p = start(PlanDetailActivity.class,
                intent(PlanDetailActivity.class).putExtra("idz", "808").putExtra("typ", "C"));
        p.findViewById(R.id.fabSdilenyListNahled).performClick();
        assertEquals(string(R.string.Neplatna_licence), toast());
    }

    @Test
    public void firstStartPolicyAcceptStoresDeclineQuits() {
        useDemo();
        MainActivity a = startMain(false);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btnPolicyAccept).performClick();
        assertTrue(f.getBooleanPreference(app(), "Policy"));
        // Accepting stores true, closes the dialog and keeps the activity running.
        assertFalse(d.isShowing());
        assertFalse(a.isFinishing());

        // startMain(false) writes false again, so the dialog reappears despite the acceptance just
        // stored.
        a = startMain(false);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPolicyEnd).performClick();
        assertFalse(f.getBooleanPreference(app(), "Policy"));
        // Declining keeps the preference false and finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOnceWarnsTwiceQuits() {
        useDemo();
        MainActivity a = startMain(true);
        // The first back press only warns; the second one must finish.
        a.onBackPressed();
        assertEquals(string(R.string.Stisknete_jeste_jednou_pro_ukonceni_aplikace), toast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuSwitchesServerRefreshesOpensScreensAndExits() throws Exception {
        useServer();
        MainActivity a = startMain(true);
        TextView count = a.findViewById(R.id.txtZarizeni1);
        // Cleared so that only a fresh load can fill it again.
        count.setText("");
        shadowOf(a).clickMenuItem(R.id.altServer);
        settle();
        // Switching stores "2" in prefServer; with no address for that server the info toast
        // appears and the cleared count stays empty.
        assertEquals("2", f.getStringPreference(app(), "prefServer"));
        assertEquals("Inf: " + string(R.string.IP_adresa_serveru_neni_zadana), toast());
        assertEquals("", count.getText().toString());
        shadowOf(a).clickMenuItem(R.id.primServer);
        settle();
        assertEquals("1", f.getStringPreference(app(), "prefServer"));
        // Back on the primary server the count reloads, and refresh below reloads it again after
        // clearing.
        assertEquals("V evidenci 7 zařízení", count.getText().toString());
        count.setText("");
        shadowOf(a).clickMenuItem(R.id.refresh);
        settle();
        assertEquals("V evidenci 7 zařízení", count.getText().toString());

        shadowOf(a).clickMenuItem(R.id.setupapp);
        assertEquals(SettingsActivity.class.getName(), started(a));
        shadowOf(a).clickMenuItem(R.id.logapp);
        assertEquals(LogActivity.class.getName(), started(a));
        shadowOf(a).clickMenuItem(R.id.about);
        // About is started from the Intent the menu produced, to check its name and version text.
        AboutActivity about = start(AboutActivity.class, next(a));
        assertEquals("Evis Mobile", text(about, R.id.txtAboutNazev));
        assertEquals(string(R.string.Verze_aplikace) + " 1.0", text(about, R.id.txtAboutVerze));
        shadowOf(a).clickMenuItem(R.id.policy);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnPolicyAccept));
        shadowOf(a).clickMenuItem(R.id.exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordOrNoServerShowsToastAndSkipsRights() throws Exception {
        useServer();
        f.setStringPreference(app(), "userPassword", "spatne");
        MainActivity a = startMain(true);
        // The toast text is also the failure message; the rights map stays empty because
        // identification failed.
        assertTrue(toast(), toast().startsWith("fault identification"));
        assertTrue(MainActivity.evisPristupy.isEmpty());

        // Reset, so the next toast() reads the refresh error and not the password fault.
        ShadowToast.reset();
        // With the server gone, refresh fails; the error must appear both as a toast and in the
        // log.
        stopServer();
        shadowOf(a).clickMenuItem(R.id.refresh);
        settle();
        assertTrue(toast(), toast().startsWith("ErrorMessage:"));
        assertTrue(f.readLog(app()).contains("ErrorMessage:"));
    }
}
