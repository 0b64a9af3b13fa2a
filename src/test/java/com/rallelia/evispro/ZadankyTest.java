/*
 * Covers ZadankyActivity lookups in demo mode and against the stub server. It follows the path
 * from a request to its lines (ZadankyDetailActivity) and on to one line (ZadankyDetail2Activity).
 * It also runs the three-step wizard ZadankaNova1 to ZadankaNova3, which writes a new request.
 * Each screen is started on the intent the previous one emitted, so extras carry the state from
 * step to step. Helpers type into SearchViews, pick drop-down entries and read label/value lists
 * by label, and lookup waits on settle() so the assertions see loaded data.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** Job 13: request lookup, lines, line detail and the new request wizard. */
@RunWith(RobolectricTestRunner.class)
public class ZadankyTest {

    @After
    public void tearDown() {
        // Stops the server and drops the request queue after every test, including the demo ones.
        stopServer();
    }

    @Test
    public void demoLookupByNumberShowsTheRequest() {
        useDemo();
        ZadankyActivity a = start(ZadankyActivity.class, intent(ZadankyActivity.class));
        lookup(a, "16", R.id.btnZadankyOk);
        // The demo request fills 15 label/value rows, and a flag column shows the R.string.Ne
        // text.
        assertEquals(15, rows(a, R.id.lstZadanky));
        assertEquals("16", value(a, R.id.lstZadanky, "Číslo žádanky"));
        assertEquals(string(R.string.Ne), value(a, R.id.lstZadanky, "Cenová nabidka - souhlas"));
    }

    @Test
    public void demoLookupRulesLastAndNotFound() {
        useDemo();
        ZadankyActivity a = start(ZadankyActivity.class, intent(ZadankyActivity.class));
        // The detail button starts hidden on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.btnZadankyDetail).getVisibility());
        // btnZadankyPosledni ignores the empty field, loads request 16 and writes its number into
        // the field.
        lookup(a, "", R.id.btnZadankyPosledni);
        assertEquals("16", ((SearchView) a.findViewById(R.id.seaZadankyCislo)).getQuery().toString());
        assertEquals(15, rows(a, R.id.lstZadanky));
        lookup(a, "99", R.id.btnZadankyOk);
        // An unknown number gives a toast and leaves the list with zero rows.
        assertEquals(string(R.string.Zadanka_neexistuje), toast());
        assertEquals(0, rows(a, R.id.lstZadanky));
    }

    @Test
    public void detailButtonOpensLinesAndALineOpensItsDetail() throws Exception {
        useServer();
        ZadankyActivity a = start(ZadankyActivity.class, intent(ZadankyActivity.class));
        a.findViewById(R.id.btnZadankyDetail).performClick();
        // An empty number gives a toast and starts no activity.
        assertEquals(string(R.string.Vyplnte_cislo_zadanky), toast());
        assertNull(next(a));
        lookup(a, "16", R.id.btnZadankyDetail);
        Intent i = next(a);
        assertEquals(ZadankyDetailActivity.class.getName(), i.getComponent().getClassName());
        // The number goes on to the lines screen as the String extra "zadanka".
        assertEquals("16", i.getStringExtra("zadanka"));

        ZadankyDetailActivity d = start(ZadankyDetailActivity.class, i);
        assertEquals(2, rows(d, R.id.lstSdilenyList));
        ListView l = d.findViewById(R.id.lstSdilenyList);
        // populateItems lays out the rows so performItemClick gets a real view; position 1 is the
        // second line.
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        i = next(d);
        assertEquals(ZadankyDetail2Activity.class.getName(), i.getComponent().getClassName());
        // The request id travels as a long and the line number as an int, here 2, along with the
        // kind "Z".
        assertEquals(16L, i.getLongExtra("idzad", 0));
        assertEquals(2, i.getIntExtra("radek", 0));
        assertEquals("Z", i.getStringExtra("druh"));

        ZadankyDetail2Activity d2 = start(ZadankyDetail2Activity.class, i);
        assertEquals("Čištění", value(d2, R.id.lstSdilenyList, "Typ"));
        assertEquals("vyčistit misku a komoru", value(d2, R.id.lstSdilenyList, "Popis"));
    }

    @Test
    public void newRequestWizardStoresTheRequest() throws Exception {
        StubServer s = useServer();
        ZadankaNova1Activity a1 = start(ZadankaNova1Activity.class, intent(ZadankaNova1Activity.class));
        // pick indexes the loaded adapters, so the chosen values follow the seed order: IU index 1
        // yields "pracoviště 2/01  [2]".
        pick(a1, R.id.edtZadankaNova1IU, 1);
        pick(a1, R.id.edtZadankaNova1Org, 0);
        pick(a1, R.id.edtZadankaNova1OdpOs, 1);
        pick(a1, R.id.edtZadankaNova1Usek, 0);
        pick(a1, R.id.edtZadankaNova1Sekce, 0);
        a1.findViewById(R.id.btnZadankaNova1Pokracuj).performClick();
        Intent i = next(a1);
        assertEquals(ZadankaNova2Activity.class.getName(), i.getComponent().getClassName());
        // "iu" carries the whole entry text with its bracketed code, and "prior" carries a display
        // string.
        assertEquals("pracoviště 2/01  [2]", i.getStringExtra("iu"));
        assertEquals("Nízká", i.getStringExtra("prior"));

        ZadankaNova2Activity a2 = start(ZadankaNova2Activity.class, i);
        ((SearchView) a2.findViewById(R.id.seaZadankaNova2QRCode)).setQuery("100", true);
        settle();
        assertEquals("AB soustruh", text(a2, R.id.txtZadankaNova2Zarizeni));
        // Index 3 of the type list is the entry later stored as "Kalibrace".
        pick(a2, R.id.edtZadankaNova2TypUdrzby, 3);
        a2.findViewById(R.id.btnZadankaNova2Pokracuj).performClick();
        i = next(a2);
        assertEquals(ZadankaNova3Activity.class.getName(), i.getComponent().getClassName());
        // The found record's id 808 goes on as the long extra "idz".
        assertEquals(808L, i.getLongExtra("idz", 0));

        ZadankaNova3Activity a3 = start(ZadankaNova3Activity.class, i);
        ((TextView) a3.findViewById(R.id.edtZadankaNova3Zavada)).setText("hlučný chod");
        a3.findViewById(R.id.btnZadankaNova3Uloz).performClick();
        AlertDialog d = alert();
        // The message names the new number 17, which is also the id of the third "zadanky" row,
        // index 2.
        assertEquals("Žádanka č. 17 byla založena.", message(d));
        Map<String, String> z = s.table("zadanky").get(2);
        assertEquals("17", z.get("id"));
        assertEquals("808", z.get("idz"));
        assertEquals("N", z.get("stav"));
        // The stored iu is the bare code "2", not the entry text passed between steps.
        assertEquals("2", z.get("iu"));
        // Row index 3 of "zadanky_radky" is the new line, with the type chosen in step two and the
        // fault text from step three.
        Map<String, String> r = s.table("zadanky_radky").get(3);
        assertEquals("Kalibrace", r.get("typ"));
        assertEquals("hlučný chod", r.get("popis"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(a3::isFinishing);
        // OK finishes the last step and starts MainActivity.
        assertEquals(MainActivity.class.getName(), next(a3).getComponent().getClassName());
    }

    @Test
    public void firstStepRefusesValuesOutsideTheCodeLists() throws Exception {
        useServer();
        ZadankaNova1Activity a = start(ZadankaNova1Activity.class, intent(ZadankaNova1Activity.class));
        // Each pair holds a catalogue field and the toast it must give for a value that is not in
        // its list.
        int[][] cases = {
                {R.id.edtZadankaNova1Org, R.string.Nastavene_stredisko_neodpovida_ciselniku},
                {R.id.edtZadankaNova1IU, R.string.Nastavene_pracoviste_neodpovida_ciselniku},
                {R.id.edtZadankaNova1OdpOs, R.string.Nastavena_odp_osoba_neodpovida_ciselniku},
                {R.id.edtZadankaNova1Sekce, R.string.Nastavena_sekce_neodpovida_ciselniku}};
        for (int[] c : cases) {
            AutoCompleteTextView f = a.findViewById(c[0]);
            // an unknown entry, and a part of a known one
            for (String v : new String[]{"Neznámé  [99]", f.getAdapter().getItem(0).toString().substring(0, 3)}) {
                f.setText(v, false);
                a.findViewById(R.id.btnZadankaNova1Pokracuj).performClick();
                assertEquals(string(c[1]), toast());
                assertNull(next(a));
            }
            // The field is cleared before the next case, so only one field is invalid at a time.
            f.setText("", false);
        }
        // empty catalogue fields pass; the section (usek) is free text
        ((AutoCompleteTextView) a.findViewById(R.id.edtZadankaNova1Usek)).setText("Vlastní úsek", false);
        a.findViewById(R.id.btnZadankaNova1Pokracuj).performClick();
        Intent i = next(a);
        // An empty iu passes through as "" instead of being refused.
        assertEquals("", i.getStringExtra("iu"));
        assertEquals("Vlastní úsek", i.getStringExtra("usek"));
    }

    @Test
    public void secondStepNeedsAFoundDevice() throws Exception {
        useServer();
        ZadankaNova2Activity a = start(ZadankaNova2Activity.class, intent(ZadankaNova2Activity.class));
        lookup(a, R.id.seaZadankaNova2QRCode, "100", R.id.btnZadankaNova2Zarizeni);
        assertEquals("AB soustruh", text(a, R.id.txtZadankaNova2Zarizeni));
        // An unknown code gives a toast and clears the label, so a record found earlier does not
        // stay shown.
        lookup(a, R.id.seaZadankaNova2QRCode, "999", R.id.btnZadankaNova2Zarizeni);
        assertEquals(string(R.string.Zadna_data), toast());
        assertEquals("", text(a, R.id.txtZadankaNova2Zarizeni));
        a.findViewById(R.id.btnZadankaNova2Pokracuj).performClick();
        // Continuing without a found record is refused.
        assertEquals(string(R.string.Zarizeni_musi_byt_vyplneno), toast());
        assertNull(next(a));
    }

    @Test
    public void thirdStepCancelAsksBeforeLeaving() {
        useDemo();
        ZadankaNova3Activity a = start(ZadankaNova3Activity.class, intent(ZadankaNova3Activity.class));
        Button cancel = a.findViewById(R.id.btnZadankaNova3Cancel);
        cancel.performClick();
        AlertDialog d = alert();
        assertEquals(string(R.string.Ukoncit_bez_ulozeni_zmen), message(d));
        // The negative button keeps the screen; the positive button in a fresh dialog leaves it.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !d.isShowing());
        assertNull(next(a));
        assertFalse(a.isFinishing());
        cancel.performClick();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(a::isFinishing);
        Intent i = next(a);
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The return to MainActivity carries FLAG_ACTIVITY_CLEAR_TASK, the flag that clears the
        // existing task when it starts.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Types into the request number field and clicks the button; waits for the load. */
    private static void lookup(Activity a, String text, int button) {
        // Defaults to the request number field of ZadankyActivity.
        lookup(a, R.id.seaZadankyCislo, text, button);
    }

    private static void lookup(Activity a, int field, String text, int button) {
        ((SearchView) a.findViewById(field)).setQuery(text, false);
        a.findViewById(button).performClick();
        settle();
    }

    /** Picks entry i of the field's drop-down list, as a tap in the list does. */
    private static void pick(Activity a, int id, int i) {
        AutoCompleteTextView f = a.findViewById(id);
        // setText with filtering off puts in the entry text without opening the drop-down, as
        // choosing it would.
        f.setText(f.getAdapter().getItem(i).toString(), false);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value shown next to a label in a label/value list. */
    private static String value(Activity a, int listId, String label) {
        ListView l = a.findViewById(listId);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            // getView builds each row fresh from the adapter, so no layout pass is needed.
            View row = l.getAdapter().getView(i, null, l);
            if (((TextView) row.findViewById(R.id.txtLabel)).getText().toString().equals(label)) {
                return ((TextView) row.findViewById(R.id.txtValue)).getText().toString();
            }
        }
        // null when no row carries the label.
        return null;
    }
}
