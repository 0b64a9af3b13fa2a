/*
 * Exercises ServisNovyActivity against the stub server, both for one record (extras "idz" and
 * "typ") and in bulk (an "intery" Integer list with "idz" 0). fill() picks a catalogue entry by
 * its bracketed code and sets protocol "T-1", which newRecord uses to find the test's rows in the
 * "servis" table. Attachments go in through the SharedNahledy and SharedPodpisy singletons before
 * the save. After each successful save, done() waits for the success dialog and tapAgain checks
 * that a repeated save adds no rows.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Job 11: a new service record for one device, with attachments, and in bulk; the save chain. */
@RunWith(RobolectricTestRunner.class)
public class ServisNovyTest {

    @After
    public void tearDown() {
        // Stops the server and cancels the queued requests after each test.
        stopServer();
    }

    private static Intent one(long idz, String typ) {
        // typ is the code to preselect in the type field; null leaves the field empty, as
        // refusalsThenFaultDialogForUnknownDevice asserts.
        return intent(ServisNovyActivity.class).putExtra("idz", idz).putExtra("typ", typ);
    }

    /** The device list goes in as the screen reads it, an Integer list. */
    private static Intent bulk(Integer... ids) {
        // Arrays.asList is copied into an ArrayList because putIntegerArrayListExtra accepts only
        // an ArrayList.
        return intent(ServisNovyActivity.class).putExtra("idz", 0L).putIntegerArrayListExtra("intery", new ArrayList<>(Arrays.asList(ids)));
    }

    /** Picks the entry "nazev  [kod]" of the loaded ciselnik_servisy list; the protocol marks the test's records. */
    private static void fill(ServisNovyActivity a, String kod) {
        AutoCompleteTextView t = a.findViewById(R.id.edtServisNovyTyp);
        // Walks every adapter entry and sets the one ending in "[kod]", without filtering. If
        // several match, the last one wins; if none matches, the field keeps its old text.
        for (int i = 0; i < t.getAdapter().getCount(); i++) {
            String e = t.getAdapter().getItem(i).toString();
            if (e.endsWith("[" + kod + "]")) t.setText(e, false);
        }
        ((TextView) a.findViewById(R.id.edtServisNovyProtokol)).setText("T-1");
    }

    private static void save(ServisNovyActivity a) {
        a.findViewById(R.id.btnServisNovyUloz).performClick();
    }

    private static String title(AlertDialog d) {
        // The verdict of a save is in the title, which is read from appcompat's alertTitle view
        // inside the dialog.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The next dialog after `before`, which must say the save succeeded. */
    private static AlertDialog done(Dialog before) {
        // The bulk confirmation question stays the latest AlertDialog until the result replaces
        // it, so the wait skips before; null accepts the first AlertDialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = alert();
        // The message is passed as the assertion text, so a failure shows what the app reported.
        assertEquals(message(d), string(R.string.Odeslana_data_byla_uspesne_zpracovana), title(d));
        return d;
    }

    /** A second tap on Save (and Ulozit in the bulk question) adds nothing to the stand-in. */
    private static void tapAgain(ServisNovyActivity a, StubServer s) {
        // Counts both tables before the repeat, so a duplicate record and duplicate previews both
        // fail the check.
        int n = s.table("servis").size() + s.table("nahledy").size();
        save(a);
        AlertDialog q = alert();
        // In bulk mode Save asks first; confirming turns the repeat into a real second save
        // attempt.
        if (message(q).startsWith(string(R.string.Ulozit_hromadne_do))) q.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(n, s.table("servis").size() + s.table("nahledy").size());
    }

    private static String file(String name) throws Exception {
        File f = new File(app().getCacheDir(), name);
        // The file's name doubles as its content, so uploads carry real bytes and the "soubory"
        // rows can be matched by name.
        Files.write(f.toPath(), name.getBytes("UTF-8"));
        return f.getAbsolutePath();
    }

    /** Column col of the previews of service record idd, sorted. */
    private static List<String> previews(StubServer s, String idd, String col) {
        // Sorting makes the comparison independent of the order in which rows were added.
        return s.table("nahledy").stream().filter(r -> r.get("idd").equals(idd)).map(r -> r.get(col)).sorted().collect(Collectors.toList());
    }

    private static String newRecord(StubServer s, String idz) {
        // Rows map column names to String values, so ids are compared as text; the result is null
        // when no row for idz carries protocol "T-1".
        return s.table("servis").stream().filter(r -> r.get("id_z").equals(idz) && r.get("protokol").equals("T-1"))
                .map(r -> r.get("id")).findFirst().orElse(null);
    }

    @Test
    public void refusalsThenFaultDialogForUnknownDevice() throws Exception {
        StubServer s = useServer();
        ServisNovyActivity a = start(ServisNovyActivity.class, one(999L, null));
        AutoCompleteTextView t = a.findViewById(R.id.edtServisNovyTyp);
        // Without a typ extra the field starts empty, and the first save is refused with a toast.
        assertEquals("", t.getText().toString());
        save(a);
        assertEquals(string(R.string.Typ_udrzby_musi_byt_vyplnen), toast());
        // Text in entry form whose code is missing from the list is refused too, so the check
        // compares whole entries, not their shape.
        t.setText("Výměna oleje  [VO]", false);
        save(a);
        assertEquals(string(R.string.Nastaveny_typ_neodpovida_ciselniku), toast());
        // A valid entry passes the checks; the failure now comes from the server for the unknown
        // record 999, in a dialog whose message contains "fault".
        fill(a, "R");
        save(a);
        AlertDialog d = alert();
        assertEquals(string(R.string.Odeslana_data_nebyla_zpracovana), title(d));
        assertTrue(message(d).contains("fault"));
        // The seven seed rows of "servis" are unchanged.
        assertEquals(7, s.table("servis").size());
    }

    @Test
    public void oneDeviceSavesOneRecord() throws Exception {
        StubServer s = useServer();
        ServisNovyActivity a = start(ServisNovyActivity.class, one(808L, "C"));
        // typ "C" preselects the matching entry, shown as name, two spaces and the bracketed code.
        assertEquals("Čištění  [C]", ((TextView) a.findViewById(R.id.edtServisNovyTyp)).getText().toString());
        fill(a, "C");
        save(a);
        AlertDialog d = done(null);
        String id = newRecord(s, "808");
        assertNotNull(id);
        // The success message names the id of the new record.
        assertTrue(message(d).contains(id));
        tapAgain(a, s);
        // OK on the success dialog closes the screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void oneDeviceWithPhotoAndSignaturesSavesRecordPreviewsAndFiles() throws Exception {
        StubServer s = useServer();
        // Built through a controller instead of start(), so the same activity can be recreated
        // later.
        ActivityController<ServisNovyActivity> c = Robolectric.buildActivity(ServisNovyActivity.class, one(808L, "C")).setup();
        settle();
        c.get().findViewById(R.id.edtServisNovyDatum).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 0 shows as 1 in the field and as 01 in the
        // stored value.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Each attachment is added as a pair, a name entry followed by a file path; one photo and
        // two signatures give three previews.
        SharedNahledy.getInstance().addToArray("foto");
        SharedNahledy.getInstance().addToArray(file("tc_f1.jpg"));
        SharedPodpisy.getInstance().addToArray("predal");
        SharedPodpisy.getInstance().addToArray(file("tc_p1.png"));
        SharedPodpisy.getInstance().addToArray("prevzal");
        SharedPodpisy.getInstance().addToArray(file("tc_p2.png"));
        // the phone is turned: the rebuilt screen keeps the attachments and the picked date
        ServisNovyActivity a = c.recreate().get();
        settle();
        assertEquals("5.1.2026", ((TextView) a.findViewById(R.id.edtServisNovyDatum)).getText().toString());
        fill(a, "C");
        save(a);
        assertEquals(string(R.string.Zaznam_udrzby_uspesne_zalozen), message(done(null)));
        String id = newRecord(s, "808");
        assertNotNull(id);
        assertEquals("2026-01-05", s.table("servis").stream().filter(r -> r.get("id").equals(id)).findFirst().get().get("dservis"));
        // Previews and file uploads may still be running when the dialog shows, so the test polls
        // until three previews carry a "por" value and three "tc_" files are stored.
        waitUntil(() -> previews(s, id, "por").size() == 3
                && s.table("soubory").stream().filter(r -> r.get("soubor").startsWith("tc_")).count() == 3);
        assertEquals(Arrays.asList("tc_f1.jpg", "tc_p1.png", "tc_p2.png"), previews(s, id, "soubor"));
        // The previews are numbered 1 to 3 in "por".
        assertEquals(Arrays.asList("1", "2", "3"), previews(s, id, "por"));
        tapAgain(a, s);
    }

    @Test
    public void bulkSavesEveryDeviceWithAndWithoutPhoto() throws Exception {
        StubServer s = useServer();
        ServisNovyActivity a = start(ServisNovyActivity.class, bulk(808, 807));
        assertEquals(string(R.string.HromadnyZapisUdrzby), a.getTitle().toString());
        fill(a, "T");
        save(a);
        AlertDialog q = alert();
        // The question states the count: two ids give " 2 ".
        assertEquals(string(R.string.Ulozit_hromadne_do) + " 2 " + string(R.string.zarizenii), message(q));
        // Declining saves nothing, so the seed's seven rows remain.
        q.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(7, s.table("servis").size());
        save(a);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // done(q) waits past the confirmation question for the result dialog.
        assertEquals(string(R.string.Zaznam_udrzby_uspesne_zalozen), message(done(q)));
        assertNotNull(newRecord(s, "808"));
        assertNotNull(newRecord(s, "807"));
        tapAgain(a, s);

        // Second round: one photo in bulk mode must become a preview of each new record.
        a = start(ServisNovyActivity.class, bulk(810, 811));
        SharedNahledy.getInstance().addToArray("foto");
        SharedNahledy.getInstance().addToArray(file("tc_b1.jpg"));
        fill(a, "T");
        save(a);
        // Keeps the confirmation question so that done() skips it.
        Dialog before = alert();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(string(R.string.Zaznam_udrzby_uspesne_zalozen), message(done(before)));
        for (String idz : new String[]{"810", "811"}) {
            String id = newRecord(s, idz);
            assertNotNull(idz, id);
            // Each new record gets exactly one preview, tc_b1.jpg.
            waitUntil(() -> previews(s, id, "soubor").equals(Arrays.asList("tc_b1.jpg")));
        }
        // The photo file itself is stored at least once.
        waitUntil(() -> s.table("soubory").stream().anyMatch(r -> r.get("soubor").equals("tc_b1.jpg")));
        tapAgain(a, s);
    }
}
