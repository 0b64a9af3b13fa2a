/*
 * Exercises favourites, the locate screen and the three screens it leads to, the device card with
 * its menu, the counter screen, and the new request and new document forms, mostly against the
 * test server and once with demo data. Several static helpers here (card, locate, submit) are also
 * used by ZarizeniFormsTest. mainLoaded must run first in tests that depend on user rights or the
 * licence: it starts MainActivity and waits until MainActivity.evisPristupy is filled. Counter
 * tests check what was saved by reading the server's pocitadla table through stored, and check
 * what the screen shows through reading.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-6: favourites, finding a device, the device card and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class ZarizeniTest {

    /**
     * Runs after every test, failing ones included, so each test's server is stopped.
     */
    @After
    public void tearDown() {
        stopServer();
    }

    /** Starts the main screen as the app does, so the rights (and MainActivity.evisUser) load. */
    static MainActivity mainLoaded() {
        // The Policy preference is written before MainActivity is created inside start(), so it is
        // already set when the activity starts.
        new Funkce().setBooleanPreference(app(), "Policy", true);
        MainActivity m = start(MainActivity.class, intent(MainActivity.class));
        // A non-empty evisPristupy means the rights reply has been handled, so later checks on
        // rights see loaded data.
        waitUntil(() -> !MainActivity.evisPristupy.isEmpty());
        return m;
    }

    /**
     * Robolectric does no layout pass, so populateItems makes the ListView build its rows; the
     * click then passes position i as both the position and the row id, and idling runs whatever
     * the click queued.
     */
    static void tapRow(Activity a, int listId, int i) {
        ListView l = a.findViewById(listId);
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value of one label/value row of the device card. */
    static String card(Activity a, String label) {
        ListView l = a.findViewById(R.id.lstSdilenyList);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            PlanDetailDataRow r = (PlanDetailDataRow) l.getAdapter().getItem(i);
            if (r.getLabel().equals(label)) return r.getValue();
        }
        return null;
    }

    /**
     * The src extra picks where a found device leads: the tests below show "Z" opening the card,
     * "P" PlanActivity and "S" ServisActivity.
     */
    static ZarizeniLocateActivity locate(String src) {
        return start(ZarizeniLocateActivity.class, intent(ZarizeniLocateActivity.class).putExtra("src", src));
    }

    /**
     * Submitting with true fires the query as if Enter were pressed; settle() then lets the lookup
     * run its course.
     */
    static void submit(Activity a, int searchId, String text) {
        ((SearchView) a.findViewById(searchId)).setQuery(text, true);
        settle();
    }

    @Test
    public void favouritesOpenListAndCard() {
        useDemo();
        MainActivity m = mainLoaded();
        // Tapping the favourites tile starts the favourites list, whose intent next(m) returns.
        m.findViewById(R.id.layOblibene).performClick();
        ZarizeniZobrazVyberActivity z = start(ZarizeniZobrazVyberActivity.class, next(m));
        assertEquals(string(R.string.Oblibena_zarizeni), z.getTitle().toString());
        // With the demo data the favourites list has 3 rows, and the first opens the card of "AB
        // soustruh".
        assertEquals(3, rows(z, R.id.lstSdilenyList));
        tapRow(z, R.id.lstSdilenyList, 0);
        ZarizeniActivity c = start(ZarizeniActivity.class, next(z));
        assertEquals("AB soustruh", card(c, "Název"));
    }

    @Test
    public void locateOpensCardPlanOrServiceRecords() throws Exception {
        useServer();
        ZarizeniLocateActivity z = locate("Z");
        // QR code 100 finds device 808, and its card shows the name "AB soustruh".
        submit(z, R.id.seaZarizeniLocateQRCode, "100");
        Intent i = next(z);
        assertEquals(808L, i.getLongExtra("idz", 0));
        assertEquals("AB soustruh", card(start(ZarizeniActivity.class, i), "Název"));

        ZarizeniLocateActivity p = locate("P");
        // With src "P" a serial-number match opens PlanActivity for device 807, which lists one
        // plan row.
        submit(p, R.id.seaZarizeniLocateVC, "1256889524VE");
        i = next(p);
        assertEquals(PlanActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(807L, i.getLongExtra("idz", 0));
        assertEquals(1, rows(start(PlanActivity.class, i), R.id.lstPlan));

        ZarizeniLocateActivity s = locate("S");
        // With src "S" inventory number 5 opens ServisActivity, which lists two service records.
        submit(s, R.id.seaZarizeniLocateInvCis, "5");
        i = next(s);
        assertEquals(ServisActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, rows(start(ServisActivity.class, i), R.id.lstPlan));
    }

    @Test
    public void locateEmptyOrUnknownShowsNotFound() throws Exception {
        useServer();
        ZarizeniLocateActivity z = locate("Z");
        // Pressing the button with every field empty gives the not-found toast and starts no
        // screen.
        z.findViewById(R.id.btnZarizeniLocate).performClick();
        settle();
        assertEquals(string(R.string.Zarizeni_nebylo_nalezeno), toast());
        assertNull(next(z));
        // Clears the recorded toasts, so the next check cannot pass on the first toast's text.
        ShadowToast.reset();
        submit(z, R.id.seaZarizeniLocateInvCis, "999");
        assertEquals(string(R.string.Zarizeni_nebylo_nalezeno), toast());
        assertNull(next(z));
    }

    @Test
    public void sectionTwoServiceRecordsAreDenied() throws Exception {
        useServer();
        // Rights are loaded first; without them the section check has nothing to refuse on.
        mainLoaded();
        String denied = string(R.string.K_funkci_u_teto_sekce_nemate_pristup);
        ZarizeniLocateActivity s = locate("S");
        // Inventory number 3 is refused with the K_funkci_u_teto_sekce_nemate_pristup toast, and
        // no screen is started.
        submit(s, R.id.seaZarizeniLocateInvCis, "3");
        assertEquals(denied, toast());
        assertNull(next(s));

        ShadowToast.reset();
        ServisActivity r = start(ServisActivity.class, intent(ServisActivity.class).putExtra("idz", 805L));
        // Row 1 of device 805's service list is refused in the same way when tapped.
        tapRow(r, R.id.lstPlan, 1);
        assertEquals(denied, toast());
        assertNull(next(r));
    }

    @Test
    public void cardMenuAndCounters() throws Exception {
        useServer();
        mainLoaded();
        ZarizeniActivity c = start(ZarizeniActivity.class, intent(ZarizeniActivity.class).putExtra("idz", 808L));
        assertEquals("11447741485568", card(c, "Výr.číslo"));
        // The edit, new request and new document menu items each give the Neplatna_licence toast
        // and start nothing; resetting before each one makes every check see its own toast.
        for (int id : new int[]{R.id.zarizeniedit, R.id.novazadanka, R.id.novydokument}) {
            ShadowToast.reset();
            shadowOf(c).clickMenuItem(id);
            assertEquals(string(R.string.Neplatna_licence), toast());
            assertNull(next(c));
        }
        shadowOf(c).clickMenuItem(R.id.pocitadla);
        // The counters item passes the device id, type, inventory number and serial number, which
        // join to "808|AB550|5|11447741485568".
        Intent i = next(c);
        assertEquals("808|AB550|5|11447741485568", i.getLongExtra("idz", 0) + "|" + i.getStringExtra("typ")
                + "|" + i.getStringExtra("invcis") + "|" + i.getStringExtra("vc"));
        PocitadlaActivity p = start(PocitadlaActivity.class, i);
        assertEquals("AB soustruh", ((TextView) p.findViewById(R.id.txtPocitadlaNazev)).getText().toString());
        // The counter list opens showing the newest reading, 10850.
        assertEquals("10850", reading(p));

        enterReading(p, "10900");
        // The save is polled in the server's table, since it arrives asynchronously.
        waitUntil(() -> stored("808", "10900") != null);
        assertEquals("technik", stored("808", "10900").get("zapsal"));
        // Moves the main-looper clock one second ahead so that tasks the save posted with a delay
        // of up to one second run before the list is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        assertEquals("10900", reading(p));
    }

    @Test
    public void countersAskBeforeLowerValue() throws Exception {
        useServer();
        mainLoaded();
        PocitadlaActivity p = start(PocitadlaActivity.class, intent(PocitadlaActivity.class)
                .putExtra("idz", 808L).putExtra("nazev", "AB soustruh"));
        // An empty value is refused with the Zadejte_novou_hodnotu toast before anything is sent.
        enterReading(p, "");
        assertEquals(string(R.string.Zadejte_novou_hodnotu), toast());
        // 100 is below the current 10850, so a confirmation dialog asks first; the negative button
        // drops the value.
        enterReading(p, "100");
        AlertDialog q = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.Zadana_hodnota_je_nulova_nebo_mensi_nez_predchozi_pokracovat),
                shadowOf(q).getMessage().toString());
        q.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        enterReading(p, "200");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 200 is also lower but is confirmed, so it is stored, while the declined 100 never is.
        waitUntil(() -> stored("808", "200") != null);
        assertNull(stored("808", "100"));
    }

    static String reading(PocitadlaActivity p) {
        ListView l = p.findViewById(R.id.lstPocitadla);
        // The state of the first counter row, the one enterReading taps.
        return ((PocitadlaDataRow) l.getAdapter().getItem(0)).getStav();
    }

    /**
     * The first pocitadla row for that device with exactly that state, or null.
     */
    static Map<String, String> stored(String idz, String stav) {
        return server.table("pocitadla").stream()
                .filter(r -> r.get("id_z").equals(idz) && r.get("stav").equals(stav)).findFirst().orElse(null);
    }

    /** Taps the first counter, types the value and confirms the input dialog. */
    static void enterReading(PocitadlaActivity p, String value) {
        tapRow(p, R.id.lstPocitadla, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((LinearLayout) shadowOf(d).getView()).getChildAt(0)).setText(value);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newRequestForDeviceCarriesIt() throws Exception {
        useServer();
        ZadankaNova1Activity n1 = start(ZadankaNova1Activity.class, intent(ZadankaNova1Activity.class).putExtra("idz", 808L));
        // Step one passes device 808 on to step two, which shows the device's name.
        n1.findViewById(R.id.btnZadankaNova1Pokracuj).performClick();
        Intent i = next(n1);
        assertEquals(808L, i.getLongExtra("idz", 0));
        ZadankaNova2Activity n2 = start(ZadankaNova2Activity.class, i);
        assertEquals("AB soustruh", ((TextView) n2.findViewById(R.id.txtZadankaNova2Zarizeni)).getText().toString());
    }

    @Test
    public void newDocumentSaved() throws Exception {
        useServer();
        DokumentyNovyActivity d = start(DokumentyNovyActivity.class, intent(DokumentyNovyActivity.class).putExtra("idz", 808L));
        // The same button view is clicked twice: first with the name empty, then with both fields
        // filled.
        android.view.View uloz = d.findViewById(R.id.btnDokumentyNovyUloz);
        uloz.performClick();
        // The empty name is refused with the Nazev_musi_byt_vyplnen toast before anything is sent.
        assertEquals(string(R.string.Nazev_musi_byt_vyplnen), toast());
        ((EditText) d.findViewById(R.id.edtDokumentyNovyNazev)).setText("Návod k obsluze");
        ((EditText) d.findViewById(R.id.edtDokumentyNovyUmisteni)).setText("dílna");
        uloz.performClick();
        androidx.appcompat.app.AlertDialog a = alert();
        // The dialog shows the server's reply text as its message, and the dokumenty table then
        // holds the row for device 808.
        assertEquals("Dokument byl uložen.", message(a));
        assertTrue(server.table("dokumenty").stream().anyMatch(r -> r.get("id_z").equals("808")
                && r.get("nazev").equals("Návod k obsluze") && r.get("umisteni").equals("dílna")));
        a.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's queued work, after which the form is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.isFinishing());
    }
}
