/*
 * Tests the NahledyActivity screens for record 808/201 against the stub server, plus the drawing
 * pad on its own. Helpers build the record's start Intent, write small text files into the app
 * cache and return their paths as drawing or signature results, and answer a started child
 * activity through result(), which clicks, takes the started Intent and feeds back RESULT_OK with
 * data. Uploads are checked on the server side through the StubServer's "nahledy" and "soubory"
 * tables, often after waitUntil because posting is asynchronous. For a record not saved yet (idz
 * "0") the tests instead read what was collected in the SharedPodpisy and SharedNahledy
 * singletons.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Job 12: previews and signatures of a record, and their collection for a record not saved yet. */
@RunWith(RobolectricTestRunner.class)
public class NahledyTest {

    @After
    public void tearDown() {
        stopServer();
    }

    private static NahledyActivity record201() {
        // Extras are Strings here, "idz" included; "hromadne" is "F".
        return start(NahledyActivity.class, intent(NahledyActivity.class).putExtra("idz", "808").putExtra("idd", "201")
                .putExtra("sekce", "1").putExtra("typ", "4").putExtra("hromadne", "F"));
    }

    /** The dialog's title must be the success one. */
    private static void ok(AlertDialog d) {
        // The dialog's message is the assertion message, so a failure shows the server's answer.
        assertEquals(message(d), string(R.string.Odeslana_data_byla_uspesne_zpracovana),
                ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /**
     * Writes "obsah " plus the name in UTF-8, e.g. "obsah tc_kresba.png", and returns the absolute
     * path; the name is also what the server later records as "soubor".
     */
    private static String file(String name) throws Exception {
        File f = new File(app().getCacheDir(), name);
        Files.write(f.toPath(), ("obsah " + name).getBytes("UTF-8"));
        return f.getAbsolutePath();
    }

    /** Clicks the button, then answers the activity it started for a result. */
    private static Intent result(Activity a, int button, Intent data) {
        // The click must start an activity for a result; receiveResult answers that exact Intent,
        // which is returned for checks on its target.
        a.findViewById(button).performClick();
        Intent started = next(a);
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    private static Intent signatures(String predal, String prevzal) throws Exception {
        // Each name serves as signer and as file base name, so previews show e.g. "2 tc_predal
        // tc_predal.png".
        return new Intent().putExtra("predal", predal).putExtra("file1", file(predal + ".png"))
                .putExtra("prevzal", prevzal).putExtra("file2", file(prevzal + ".png"));
    }

    /** "por popis soubor" of record 808/201/4 of one kind (F photo, P signature). */
    private static List<String> previews(StubServer s, String druh) {
        // Sorting is by string, which follows "por" only while it is a single digit: "10 ..."
        // would sort before "2 ...".
        return s.table("nahledy").stream().filter(r -> r.get("idd").equals("201") && r.get("druh").equals(druh))
                .map(r -> r.get("por") + " " + r.get("popis") + " " + r.get("soubor")).sorted().collect(Collectors.toList());
    }

    private static boolean stored(StubServer s, String name) {
        return s.table("soubory").stream().anyMatch(r -> r.get("soubor").equals(name));
    }

    @Test
    public void listShowsPhotoWithItsPicture() throws Exception {
        StubServer s = useServer();
        NahledyActivity a = record201();
        assertEquals(1, rows(a, R.id.lstNahledy));
        ListView l = a.findViewById(R.id.lstNahledy);
        String[] row = (String[]) l.getAdapter().getItem(0);
        // row[1] is filled later with the local path of the downloaded picture.
        waitUntil(() -> row[1] != null);
        // The downloaded file must equal the base64-decoded "data" of the first stored file.
        assertArrayEquals(Base64.getDecoder().decode(s.table("soubory").get(0).get("data")), Files.readAllBytes(new File(row[1]).toPath()));
        View v = l.getAdapter().getView(0, null, l);
        assertEquals("foto po prohlídce", ((TextView) v.findViewById(R.id.txtNahledyPopis)).getText().toString());
        assertNotNull(((ImageView) v.findViewById(R.id.imgNahledyObrazek)).getDrawable());
    }

    @Test
    public void drawingIsUploadedAndPostedAsNextPreview() throws Exception {
        StubServer s = useServer();
        NahledyActivity a = record201();
        a.findViewById(R.id.btnNahledyNovy).performClick();
        Intent i = next(a);
        // The new preview gets the next number after the existing photo at 1.
        assertEquals("2", i.getStringExtra("por"));
        NahledyNovyActivity n = start(NahledyNovyActivity.class, i);
        assertEquals(DrawActivity.class.getName(), result(n, R.id.btnNahledyNovyKreslit,
                new Intent().putExtra("signFile", file("tc_kresba.png"))).getComponent().getClassName());
        ((TextView) n.findViewById(R.id.edtNahledyNovyPopis)).setText("náčrt");
        // Saving posts the preview and uploads the drawing; the result dialog is shown before the
        // upload is known to be done, hence the wait below.
        n.findViewById(R.id.btnNahledyNovyUloz).performClick();
        AlertDialog d = alert();
        ok(d);
        waitUntil(() -> stored(s, "tc_kresba.png"));
        assertEquals(Arrays.asList("1 foto po prohlídce foto_201_1.txt", "2 náčrt tc_kresba.png"), previews(s, "F"));
        // Confirming the dialog closes NahledyNovyActivity.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(n.isFinishing());
        shadowOf(a).clickMenuItem(R.id.refresh);
        settle();
        assertEquals(2, rows(a, R.id.lstNahledy));
        ListView l = a.findViewById(R.id.lstNahledy);
        // Refresh lists both previews and the second one's picture is downloaded as well.
        waitUntil(() -> ((String[]) l.getAdapter().getItem(1))[1] != null);
    }

    @Test
    public void drawingPadSavesTheWholeDrawing() {
        DrawActivity d = start(DrawActivity.class, intent(DrawActivity.class));
        View pad = ((FrameLayout) d.findViewById(R.id.fraDrawSign)).getChildAt(0);
        int w = pad.getWidth(), h = pad.getHeight();
        // start() has laid the pad out, so its size is known and nonzero.
        assertTrue(w > 0 && h > 0);
        // a stroke along the pad's top left corner, well outside its middle
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, h / 4f, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w / 4f, 5, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w / 4f, 5, 0));
        d.findViewById(R.id.btnDrawOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(d).getResultIntent().getStringExtra("signFile"));
        // The saved bitmap has the pad's full size, so a stroke in the corner is kept instead of
        // being cropped away.
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
    }

    @Test
    public void twoSignaturesReplaceTheRecordsSignatures() throws Exception {
        StubServer s = useServer();
        NahledyActivity a = record201();
        Intent p = result(a, R.id.btnNahledyPodpisy, signatures("tc_predal", "tc_prevzal"));
        assertEquals(PodpisyDrawActivity.class.getName(), p.getComponent().getClassName());
        waitUntil(() -> previews(s, "P").size() == 2 && stored(s, "tc_predal.png") && stored(s, "tc_prevzal.png"));
        // Signatures take numbers 2 and 3, after the photo at 1.
        assertEquals(Arrays.asList("2 tc_predal tc_predal.png", "3 tc_prevzal tc_prevzal.png"), previews(s, "P"));
        ok(alert());
        result(a, R.id.btnNahledyPodpisy, signatures("tc_novak", "tc_svoboda"));
        // A second pair reuses numbers 2 and 3 instead of adding rows, and the photo is left
        // alone.
        waitUntil(() -> previews(s, "P").equals(Arrays.asList("2 tc_novak tc_novak.png", "3 tc_svoboda tc_svoboda.png")));
        assertEquals(1, previews(s, "F").size());
    }

    @Test
    public void newRecordCollectsPhotoAndSignaturesForServisNovy() throws Exception {
        StubServer s = useServer();
        // ServisNovyActivity gets "idz" as a long, yet passes "0" as a String to the preview
        // screen.
        ServisNovyActivity sn = start(ServisNovyActivity.class, intent(ServisNovyActivity.class).putExtra("idz", 808L).putExtra("typ", "C"));
        sn.findViewById(R.id.btnServisNovyNahledy).performClick();
        Intent i = next(sn);
        assertEquals("0", i.getStringExtra("idz"));
        assertEquals("F", i.getStringExtra("hromadne"));
        NahledyActivity a = start(NahledyActivity.class, i);
        assertEquals(0, rows(a, R.id.lstNahledy));
        Intent sig = signatures("tc_predal", "tc_prevzal");
        result(a, R.id.btnNahledyPodpisy, sig);
        // Collected in order name, path, name, path, not posted.
        assertEquals(Arrays.asList("tc_predal", sig.getStringExtra("file1"), "tc_prevzal", sig.getStringExtra("file2")),
                SharedPodpisy.getInstance().getArray());

        a.findViewById(R.id.btnNahledyNovy).performClick();
        NahledyNovyActivity n = start(NahledyNovyActivity.class, next(a));
        // Granted before the click, so the button goes straight to the camera Intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera result carries a 4x4 bitmap in "data", which the save writes to a file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, result(n, R.id.btnNahledyNovyFoto,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))).getAction());
        ((TextView) n.findViewById(R.id.edtNahledyNovyPopis)).setText("foto");
        n.findViewById(R.id.btnNahledyNovyUloz).performClick();
        // Unlike the drawing test, saving finishes at once with no result dialog.
        assertTrue(n.isFinishing());
        List<String> photo = SharedNahledy.getInstance().getArray();
        assertEquals("foto", photo.get(0));
        assertTrue(new File(photo.get(1)).length() > 0);

        shadowOf(a).clickMenuItem(R.id.refresh);
        // Refresh shows the collected photo plus the two signatures.
        assertEquals(3, rows(a, R.id.lstNahledy));
        settle();
        // Checked after settle, so late uploads started by the screens would show in these counts.
        assertEquals(1, s.table("nahledy").size());
        assertEquals(2, s.table("soubory").size());
    }
}
