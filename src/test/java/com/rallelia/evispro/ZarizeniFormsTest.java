/*
 * Drives the device search, new-device and device-edit screens under Robolectric and checks both
 * what the screens show and what the server's tables hold afterwards. Each test starts a screen
 * with start(...) and turns the intent that screen launches into the next screen by hand. The
 * small helpers type into and read views, wait for that next intent, and find one row of the
 * server's zarizeni table. Two tests use a SilentServer, which holds requests unanswered, to check
 * what happens when screens are destroyed mid-load and when a save times out.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static com.rallelia.evispro.ZarizeniTest.card;
import static com.rallelia.evispro.ZarizeniTest.locate;
import static com.rallelia.evispro.ZarizeniTest.submit;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 7-8: the device search form, a new device, editing a device. */
@RunWith(RobolectricTestRunner.class)
public class ZarizeniFormsTest {

    /**
     * JUnit runs this after every test, failing ones included, so no server is left running into
     * the next test.
     */
    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * Sets the text directly, as if typed; the id must name a TextView or a subclass such as
     * EditText, or the cast throws.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The appcompat AlertDialog shows its title in the view androidx.appcompat.R.id.alertTitle, so
     * reading that view gives the visible title.
     */
    static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * The one-element array lets the polling lambda, which may only capture effectively final
     * locals, keep the intent it found; waitUntil keeps polling next(a) until it returns one.
     */
    static Intent awaitNext(Activity a) {
        Intent[] n = {null};
        waitUntil(() -> (n[0] = next(a)) != null);
        return n[0];
    }

    /**
     * The first row whose column equals value exactly, or null when no row matches.
     */
    static Map<String, String> device(String col, String value) {
        return server.table("zarizeni").stream().filter(r -> r.get(col).equals(value)).findFirst().orElse(null);
    }

    @Test
    public void searchFormListsMatchesOrSaysNone() throws Exception {
        useServer();
        ZarizeniVybratActivity f = start(ZarizeniVybratActivity.class, intent(ZarizeniVybratActivity.class));
        // Only the name is filled, so the search matches on it alone; exactly one row comes back,
        // device 808.
        type(f, R.id.edtZarizeniVybratNazev, "soustruh");
        f.findViewById(R.id.btnZarizeniVybratHledat).performClick();
        ZarizeniZobrazVyberActivity l = start(ZarizeniZobrazVyberActivity.class, awaitNext(f));
        assertEquals(1, rows(l, R.id.lstSdilenyList));
        assertEquals(808L, ((ZarizeniZobrazVyberDataRow) ((ListView) l.findViewById(R.id.lstSdilenyList)).getAdapter().getItem(0)).getId());

        // The name field still holds "soustruh", so this second search needs both name and type
        // "XY" to match; none does, giving an empty list and the
        // Zadane_podmince_neodpovida_zadny_zaznam toast.
        type(f, R.id.edtZarizeniVybratTyp, "XY");
        f.findViewById(R.id.btnZarizeniVybratHledat).performClick();
        l = start(ZarizeniZobrazVyberActivity.class, awaitNext(f));
        assertEquals(0, rows(l, R.id.lstSdilenyList));
        assertEquals(string(R.string.Zadane_podmince_neodpovida_zadny_zaznam), toast());
    }

    @Test
    public void newDeviceSavedThenFoundByInventoryNumber() throws Exception {
        useServer();
        ZarizeniNoveActivity n = start(ZarizeniNoveActivity.class, intent(ZarizeniNoveActivity.class));
        // The catalogue fields are typed as "name  [code]" entries; only the bracketed codes are
        // stored, so "pracoviště 1/02  [3]" becomes iu 3, "[02]" org 02 and "[1]" sekce 1, as the
        // joined check below expects.
        type(n, R.id.edtZarizeniNoveNazev, "Lis hydraulický");
        type(n, R.id.edtZarizeniNoveTyp, "LH 10");
        type(n, R.id.edtZarizeniNoveInvCis, "777");
        type(n, R.id.edtZarizeniNoveVC, "V777");
        // The QR code field is stored in the qrkod column, "1000" here.
        type(n, R.id.edtZarizeniNoveQRCode, "1000");
        type(n, R.id.edtZarizeniNoveIU, "pracoviště 1/02  [3]");
        type(n, R.id.edtZarizeniNoveOrg, "Středisko údržba  [02]");
        type(n, R.id.edtZarizeniNoveSekce, "Stroje a přístroje  [1]");
        n.findViewById(R.id.btnZarizeniNoveUloz).performClick();
        AlertDialog d = alert();
        assertTrue(message(d).contains("bylo založeno"));
        Map<String, String> z = device("invcis", "777");
        assertEquals("Lis hydraulický|LH 10|V777|1000|3|02|1", String.join("|", z.get("nazev"), z.get("typ"),
                z.get("vc"), z.get("qrkod"), z.get("iu"), z.get("org"), z.get("sekce")));
        // Idling the main looper runs the work queued by the click, so the start of MainActivity
        // and the finish are done before the asserts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), next(n).getComponent().getClassName());
        assertTrue(n.isFinishing());

        // The new device is found by its inventory number 777 through the locate screen, and the
        // card intent carries the id the server gave the new row.
        ZarizeniLocateActivity l = locate("Z");
        submit(l, R.id.seaZarizeniLocateInvCis, "777");
        assertEquals(Long.parseLong(z.get("id")), next(l).getLongExtra("idz", 0));
    }

    @Test
    public void newDeviceRefusals() throws Exception {
        useServer();
        ZarizeniNoveActivity n = start(ZarizeniNoveActivity.class, intent(ZarizeniNoveActivity.class));
        int[] fields = {R.id.edtZarizeniNoveOrg, R.id.edtZarizeniNoveIU, R.id.edtZarizeniNoveSekce};
        String[] good = {"Středisko výroba  [01]", "pracoviště 1/01  [1]", "Stroje a přístroje  [1]"};
        int[] refusals = {R.string.Nastavene_stredisko_neodpovida_ciselniku,
                R.string.Nastavene_pracoviste_neodpovida_ciselniku, R.string.Nastavena_sekce_neodpovida_ciselniku};
        // With the name empty the save is refused first, before any catalogue field is checked.
        n.findViewById(R.id.btnZarizeniNoveUloz).performClick();
        assertEquals(string(R.string.Nazev_musi_byt_vyplnen), toast());
        type(n, R.id.edtZarizeniNoveNazev, "Lis");
        for (int i = 0; i < 3; i++) {
            // a part of a catalogue entry is not an entry
            type(n, fields[i], good[i].substring(0, good[i].length() - 1));
            // Only field i is wrong here, since earlier fields were set back to their full
            // entries, so the toast must be that field's own refusal.
            n.findViewById(R.id.btnZarizeniNoveUloz).performClick();
            assertEquals(string(refusals[i]), toast());
            type(n, fields[i], good[i]);
        }
        // The table still holds 7 rows, so none of the refused saves posted a device.
        assertEquals(7, server.table("zarizeni").size());

        // a name of spaces passes the form; the stand-in refuses it and the dialog shows its reply
        type(n, R.id.edtZarizeniNoveNazev, "  ");
        n.findViewById(R.id.btnZarizeniNoveUloz).performClick();
        AlertDialog d = alert();
        assertTrue(message(d).startsWith("fault"));
        // The title is Odeslana_data_nebyla_zpracovana, and the message carries the "fault" reply
        // text.
        assertEquals(string(R.string.Odeslana_data_nebyla_zpracovana), title(d));
        // The refused name added no row.
        assertEquals(7, server.table("zarizeni").size());
    }

    @Test
    public void screensLeftWhileLoadingCloseTheirDialogs() throws Exception {
        // try-with-resources closes the silent server at the end of the block even if an assert
        // fails.
        try (SilentServer s = silentServer()) {
            // setup() takes each activity through create, start and resume, so each one starts its
            // loads at once and none of them gets an answer.
            ActivityController<ZarizeniNoveActivity> nove = Robolectric.buildActivity(ZarizeniNoveActivity.class,
                    intent(ZarizeniNoveActivity.class)).setup();
            ActivityController<ZarizeniLocateActivity> locate = Robolectric.buildActivity(ZarizeniLocateActivity.class,
                    intent(ZarizeniLocateActivity.class).putExtra("src", "Z")).setup();
            ((SearchView) locate.get().findViewById(R.id.seaZarizeniLocateInvCis)).setQuery("5", true);
            ActivityController<PlanZarizeniActivity> plan = Robolectric.buildActivity(PlanZarizeniActivity.class,
                    intent(PlanZarizeniActivity.class).putExtra("data", "P")).setup();
            // At least one progress dialog shows while the three screens wait.
            assertTrue(progressShown());
            // rotated or left: each screen is destroyed with its loads still running
            nove.pause().stop().destroy();
            locate.pause().stop().destroy();
            plan.pause().stop().destroy();
            assertFalse(progressShown());
        }
        // Runs the main-looper work left over from the destroyed screens and the closed server
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void saveTheServerDoesNotAnswerIsSentOnce() throws Exception {
        try (SilentServer s = silentServer()) {
            ActivityController<ZarizeniNoveActivity> c = Robolectric.buildActivity(ZarizeniNoveActivity.class,
                    intent(ZarizeniNoveActivity.class)).setup();
            type(c.get(), R.id.edtZarizeniNoveNazev, "Lis");
            c.get().findViewById(R.id.btnZarizeniNoveUloz).performClick();
            // The save times out, and the toast shows the Volley TimeoutError class name.
            waitUntil(() -> "com.android.volley.TimeoutError".equals(toast()));
            c.destroy();   // drops its code-list loads, which this server holds
            // Exactly one POST /novezarizeni request reached the server, so the timeout did not
            // lead to the save being sent again.
            assertEquals(1, s.requests.stream().filter(r -> r.startsWith("POST /novezarizeni")).count());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editSavesReturnsCodesAndCardReloads() throws Exception {
        useServer();
        ZarizeniActivity c = start(ZarizeniActivity.class, intent(ZarizeniActivity.class).putExtra("idz", 807L));
        // as the card's edit entry does (the licence check keeps the menu itself shut)
        c.startActivityForResult(intent(ZarizeniEditActivity.class).putExtra("idz", 807L), 180);
        Intent started = next(c);
        ZarizeniEditActivity e = start(ZarizeniEditActivity.class, started);
        // The edit screen loads device 807's current values before any typing.
        assertEquals("Analytická váha", text(e, R.id.txtZarizeniEditNazev));
        assertEquals("4", text(e, R.id.edtZarizeniEditInvCis));
        type(e, R.id.edtZarizeniEditInvCis, "44");
        type(e, R.id.edtZarizeniEditVC, "VC44");
        type(e, R.id.edtZarizeniEditQRCode, "344");
        type(e, R.id.edtZarizeniEditStav, "Použ");
        e.findViewById(R.id.btnSaveQRCodeUloz).performClick();
        assertEquals(string(R.string.Nastaveny_stav_neodpovida_ciselniku), toast());   // part of a name
        type(e, R.id.edtZarizeniEditStav, "Použitý");
        e.findViewById(R.id.btnSaveQRCodeUloz).performClick();
        // The full state name passes, and the dialog title reports success.
        AlertDialog d = alert();
        assertEquals(string(R.string.Odeslana_data_byla_uspesne_zpracovana), title(d));
        Map<String, String> z = device("id", "807");
        // The server row now holds all four edited values.
        assertEquals("44|VC44|344|Použitý", String.join("|", z.get("invcis"), z.get("vc"), z.get("qrkod"), z.get("stav")));

        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(e.isFinishing());
        // The edit screen ends with RESULT_OK and returns the new inventory number, serial number
        // and QR code as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Intent r = shadowOf(e).getResultIntent();
        assertEquals("44|VC44|344", String.join("|", r.getStringExtra("invcis"), r.getStringExtra("vc"), r.getStringExtra("qrcode")));

        // Hands the result to the card as if the edit screen had returned; settle() lets the card
        // finish its work before it is read.
        shadowOf(c).receiveResult(started, Activity.RESULT_OK, r);
        settle();
        assertEquals("44", card(c, "Inv.číslo"));
        // The state is not among the extras checked above, so this value shows that the card now
        // has the saved state.
        assertEquals("Použitý", card(c, "Stav zařízení"));
    }
}
