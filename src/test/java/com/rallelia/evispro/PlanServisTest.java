/*
 * Covers the plan and service lists and their detail screens, in demo mode and against the stub
 * server. Helpers open a screen from a main-screen tile using the Intent the tile started, tap a
 * list row after populating the ListView, and read one label/value row of the shared detail list.
 * Server tests check the extras each tap passes ("idz", "typ", "ids", "sekce") and that detail
 * actions refuse with the licence toast and start nothing. One test drives PlanAdapter directly
 * with dated rows to check its colours, and the last waits for the section rights that
 * MainActivity loads before checking that section 2 rows are refused.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (plans -> plan detail) and 10 (service records -> service detail). */
@RunWith(RobolectricTestRunner.class)
public class PlanServisTest {

    @After
    public void tearDown() {
        stopServer();
    }

    private static MainActivity main() {
        // Policy true keeps the policy dialog from covering the tiles.
        new Funkce().setBooleanPreference(app(), "Policy", true);
        return start(MainActivity.class, intent(MainActivity.class));
    }

    /** Opens the tile's screen with the Intent the tile started. */
    private static <T extends Activity> T tile(MainActivity m, int id, Class<T> cls) {
        // The target class is asserted before starting it, so a wrong tile fails clearly instead
        // of starting the wrong screen.
        m.findViewById(id).performClick();
        Intent i = next(m);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    private static void tap(Activity a, int listId, int pos) {
        ListView l = a.findViewById(listId);
        // Without populated children performItemClick has no row to work on; the row view comes
        // from the adapter and its id equals the position.
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
    }

    /** The label/value row as shown: "label=value". */
    private static String row(Activity a, int pos) {
        ListView l = a.findViewById(R.id.lstSdilenyList);
        View v = l.getAdapter().getView(pos, null, l);
        return ((TextView) v.findViewById(R.id.txtLabel)).getText() + "=" + ((TextView) v.findViewById(R.id.txtValue)).getText();
    }

    @Test
    public void demoPlanTilesListPlansAndIgnoreTaps() {
        useDemo();
        MainActivity m = main();
        PlanZarizeniActivity all = tile(m, R.id.txtPlan1, PlanZarizeniActivity.class);
        assertEquals(string(R.string.Planovana_udrzba), all.getTitle().toString());
        assertEquals(18, rows(all, R.id.lstSdilenyList));
        tap(all, R.id.lstSdilenyList, 2);
        // Rows of the all-plans list start nothing when tapped.
        assertNull(next(all));
        PlanZarizeniActivity warn = tile(m, R.id.txtPlan2, PlanZarizeniActivity.class);
        assertEquals(string(R.string.Upozorneni_na_udrzbu), warn.getTitle().toString());
        assertEquals(0, rows(warn, R.id.lstSdilenyList));
        // The warnings list is empty in demo data and says so with a toast.
        assertEquals(string(R.string.Zadna_data), toast());
    }

    @Test
    public void serverOverduePlanOpensDetailWhoseActionsNeedTheLicence() throws Exception {
        useServer();
        // "data" "P" lists the overdue plans; the stub holds three.
        PlanZarizeniActivity list = start(PlanZarizeniActivity.class, intent(PlanZarizeniActivity.class).putExtra("data", "P"));
        assertEquals(3, rows(list, R.id.lstSdilenyList));
        tap(list, R.id.lstSdilenyList, 1);   // 808 R, 10 days overdue
        Intent i = next(list);
        assertEquals("808", i.getStringExtra("idz"));
        assertEquals("R", i.getStringExtra("typ"));
        assertEquals(1, i.getIntExtra("sekce", 0));   // the section whose rights the detail checks
        PlanDetailActivity d = start(PlanDetailActivity.class, i);
        assertEquals("Název zařízení=AB soustruh", row(d, 0));
        assertEquals("Typ údržby=Revize", row(d, 3));
        shadowOf(d).clickMenuItem(R.id.menunovyservis);
        // The new-service menu item and the preview button both refuse without the licence and
        // start nothing.
        assertEquals(string(R.string.Neplatna_licence), toast());
        assertNull(next(d));
        // Reset, so the second check cannot pass on the first toast.
        ShadowToast.reset();
        d.findViewById(R.id.fabSdilenyListNahled).performClick();
        assertEquals(string(R.string.Neplatna_licence), toast());
        assertNull(next(d));
        PlanDetailActivity none = start(PlanDetailActivity.class,
                intent(PlanDetailActivity.class).putExtra("idz", "808").putExtra("typ", "K"));
        assertEquals(0, rows(none, R.id.lstSdilenyList));
        assertEquals(string(R.string.Inventarni_cislo_neexistuje), toast());
    }

    @Test
    public void demoDevicePlanRowOpensItsDetail() {
        useDemo();
        // PlanActivity takes "idz" as a long but passes it on as the String "808".
        PlanActivity p = start(PlanActivity.class, intent(PlanActivity.class).putExtra("idz", 808L));
        assertEquals(4, rows(p, R.id.lstPlan));
        assertEquals("AB soustruh", ((TextView) p.findViewById(R.id.txtPlanZarNazev)).getText().toString());
        tap(p, R.id.lstPlan, 0);
        Intent i = next(p);
        assertEquals("808", i.getStringExtra("idz"));
        assertEquals(1, i.getIntExtra("sekce", 0));
        PlanDetailActivity d = start(PlanDetailActivity.class, i);
        assertEquals(17, rows(d, R.id.lstSdilenyList));
    }

    @Test
    public void planRowColoursFollowTheDueDate() {
        // Dates are built from today: c moves back one day, forward one to today, then 60 days
        // ahead for the third row.
        SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        String yesterday = f.format(c.getTime());
        c.add(Calendar.DATE, 1);
        String today = f.format(c.getTime());
        c.add(Calendar.DATE, 60);
        ArrayList<PlanDataRow> plans = new ArrayList<>(Arrays.asList(
                new PlanDataRow(yesterday, "Revize", "808", "R", "14", 1, "01"),
                new PlanDataRow(today, "Čištění", "808", "C", "14", 1, "01"),
                new PlanDataRow(f.format(c.getTime()), "Kalibrace", "808", "K", "14", 1, "01")));
        PlanAdapter adapter = new PlanAdapter(app(), plans);
        ListView list = new ListView(app());
        // one row view goes through all three rows, as in a scrolled list
        View v = adapter.getView(0, null, list);
        // Overdue (yesterday) colours the name red; due today colours the date yellow.
        assertEquals(app().getColor(R.color.colorRed), colour(v, R.id.txtPlanNazev));
        v = adapter.getView(1, v, list);
        assertEquals(app().getColor(R.color.colorYellow), colour(v, R.id.txtPlanDatum));
        v = adapter.getView(2, v, list);
        // Sixty days ahead nothing is highlighted, so the date and name share the abbreviation's
        // colour; since the view is reused, this also shows the red and yellow are reset.
        assertEquals(colour(v, R.id.txtPlanZkratka), colour(v, R.id.txtPlanDatum));
        assertEquals(colour(v, R.id.txtPlanZkratka), colour(v, R.id.txtPlanNazev));
    }

    private static int colour(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void demoServiceListsAndShutdownRow() {
        useDemo();
        // The first service tile lists one record in demo data.
        assertEquals(1, rows(tile(main(), R.id.txtServis1, ServisZarizeniActivity.class), R.id.lstSdilenyList));
        ServisActivity s = start(ServisActivity.class, intent(ServisActivity.class).putExtra("idz", 808L));
        assertEquals(47, rows(s, R.id.lstPlan));
        ListView l = s.findViewById(R.id.lstPlan);
        int o = 0;
        while (!"<O>".equals(((ServisDataRow) l.getAdapter().getItem(o)).getTyp())) o++;
        tap(s, R.id.lstPlan, o);
        assertEquals(string(R.string.Detail_odstavky_nelze_zobrazit), toast());
        assertNull(next(s));
        // Any other row does open: 1 if the shutdown row is first, otherwise 0.
        tap(s, R.id.lstPlan, o == 0 ? 1 : 0);
        Intent i = next(s);
        assertEquals(808L, i.getLongExtra("idz", 0));
        assertNotNull(i.getStringExtra("ids"));
    }

    @Test
    public void serverRecentServiceOpensDetailWhosePreviewNeedsTheLicence() throws Exception {
        useServer();
        // "data" "P7" lists recent service records; the stub holds three.
        ServisZarizeniActivity list = start(ServisZarizeniActivity.class, intent(ServisZarizeniActivity.class).putExtra("data", "P7"));
        assertEquals(3, rows(list, R.id.lstSdilenyList));
        tap(list, R.id.lstSdilenyList, 0);   // 201, yesterday, device 808
        Intent i = next(list);
        assertEquals(808L, i.getLongExtra("idz", 0));
        assertEquals("201", i.getStringExtra("ids"));
        assertEquals("DP", i.getStringExtra("typ"));
        assertEquals(1, i.getIntExtra("sekce", 0));
        ServisDetailActivity d = start(ServisDetailActivity.class, i);
        // Row 5 of the detail is the protocol.
        assertEquals("Protokol=P-201", row(d, 5));
        d.findViewById(R.id.fabSdilenyListNahled).performClick();
        assertEquals(string(R.string.Neplatna_licence), toast());
        assertNull(next(d));
    }

    @Test
    public void sectionRightRefusesServiceRowsOfSection2() throws Exception {
        useServer();
        main();
        // The section 2 refusals below depend on this right, which MainActivity loads from the
        // server into its static map.
        waitUntil(() -> MainActivity.evisPristupy.containsKey("Sekce2ZaznUdrzby"));
        String refused = string(R.string.K_funkci_u_teto_sekce_nemate_pristup);
        ServisZarizeniActivity list = start(ServisZarizeniActivity.class, intent(ServisZarizeniActivity.class).putExtra("data", "P7"));
        tap(list, R.id.lstSdilenyList, 1);   // 203, device 805 of section 2
        assertEquals(refused, toast());
        assertNull(next(list));
        ServisActivity s = start(ServisActivity.class, intent(ServisActivity.class).putExtra("idz", 805L));
        // Device 805 has two service rows; the second one is refused like the list row above.
        assertEquals(2, rows(s, R.id.lstPlan));
        tap(s, R.id.lstPlan, 1);   // 206, typ T
        assertEquals(refused, toast());
        assertNull(next(s));
    }
}
