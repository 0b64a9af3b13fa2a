/*
 * Drives the barcode scanner screen and the screens that launch it, under Robolectric.
 * ScannerActivityY finishes with the decoded text in the "kod" extra. scan() fakes that hand-back
 * for any caller: it clicks the caller's button, checks that the scanner intent started and feeds
 * RESULT_OK back. Each test then reads the target SearchView or text field to see where the code
 * landed. Two tests run in demo mode and two against the stub server.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static com.rallelia.evispro.ZarizeniFormsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.SearchView;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the scanner returns the code, and each caller puts it where it belongs. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @After
    public void tearDown() {
        // Runs after every test, demo ones included: stopServer cancels and drops HttpPost.rq, and
        // stops the server only if one was started.
        stopServer();
    }

    /** Taps the scan button; the scanner must start for result, and "hands back" the code. */
    static void scan(Activity a, int buttonId, String kod) {
        a.findViewById(buttonId).performClick();
        // next() pops the shadow's queue of started activities, so an earlier intent that was
        // never consumed would come back here and fail the class-name check.
        Intent s = next(a);
        assertEquals(ScannerActivityY.class.getName(), s.getComponent().getClassName());
        // receiveResult matches this intent's request code and delivers the text under "kod", the
        // same extra ScannerActivityY sets on its result.
        shadowOf(a).receiveResult(s, Activity.RESULT_OK, new Intent().putExtra("kod", kod));
        // Idling the main looper runs whatever the result handler posted (field updates, a search)
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String query(Activity a, int id) {
        return ((SearchView) a.findViewById(id)).getQuery().toString();
    }

    static String fields(ZarizeniLocateActivity l) {
        // Joins the three search fields with "|" so that one assertion shows both the filled field
        // and the emptied ones: "600||" means only the QR code field is set.
        return query(l, R.id.seaZarizeniLocateQRCode) + "|" + query(l, R.id.seaZarizeniLocateVC)
                + "|" + query(l, R.id.seaZarizeniLocateInvCis);
    }

    @Test
    public void scannerReturnsDecodedCode() {
        useDemo();
        // The scanner is started directly, not for result, so the test checks what it sets on
        // itself before finishing.
        ScannerActivityY s = start(ScannerActivityY.class, intent(ScannerActivityY.class));
        assertNotNull(s.findViewById(R.id.barScanner));
        // Calls the activity's callback as the barcode view would on a decode; the Result carries
        // only the text "X", with raw bytes, points, format and source image all null.
        s.callback.barcodeResult(new BarcodeResult(new Result("X", null, null, null), null));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("X", shadowOf(s).getResultIntent().getStringExtra("kod"));
    }

    @Test
    public void scannedCodeFillsTheMatchingField() throws Exception {
        useServer();
        ZarizeniLocateActivity l = ZarizeniTest.locate("Z");
        l.findViewById(R.id.btnZarizeniLocateScanQRCode).performClick();
        // without the camera it only asks for it: the permission request, no scanner
        assertNull(next(l).getComponent());
        // No second intent follows, so the scanner did not start alongside the request.
        assertNull(next(l));
        assertEquals(Manifest.permission.CAMERA, shadowOf(l).getLastRequestedPermission().requestedPermissions[0]);
        // Granting at application level makes later clicks start the scanner directly, which
        // scan() requires.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan(l, R.id.btnZarizeniLocateScanQRCode, "600");
        assertEquals("600||", fields(l));
        scan(l, R.id.btnZarizeniLocateScanInvCis, "I1");
        // Each scan clears the other two fields: after the inventory scan the earlier "600" is
        // gone, giving "||I1".
        assertEquals("||I1", fields(l));
        // the last scanned code alone is searched, so its device opens
        scan(l, R.id.btnZarizeniLocateScanVC, "11447741485568");
        assertEquals("|11447741485568|", fields(l));
        // Locating with only the VC field set must open the record whose "idz" extra is 808.
        l.findViewById(R.id.btnZarizeniLocate).performClick();
        settle();
        assertEquals(808L, next(l).getLongExtra("idz", 0));

        ZarizeniNoveActivity n = start(ZarizeniNoveActivity.class, intent(ZarizeniNoveActivity.class));
        // Unlike the locate screen, this screen keeps every scanned field, so all three codes show
        // together.
        scan(n, R.id.btnZarizeniNoveScanQRCode, "Q2");
        scan(n, R.id.btnZarizeniNoveScanVC, "V2");
        scan(n, R.id.btnZarizeniNoveScanInvCis, "I2");
        assertEquals("Q2|V2|I2", text(n, R.id.edtZarizeniNoveQRCode) + "|" + text(n, R.id.edtZarizeniNoveVC)
                + "|" + text(n, R.id.edtZarizeniNoveInvCis));

        ZarizeniEditActivity e = start(ZarizeniEditActivity.class, intent(ZarizeniEditActivity.class).putExtra("idz", 808L));
        scan(e, R.id.btnZarizeniEditQRCodeScan, "Q3");
        scan(e, R.id.btnZarizeniEditVCScan, "V3");
        scan(e, R.id.btnZarizeniEditInvCisScan, "I3");
        assertEquals("Q3|V3|I3", text(e, R.id.edtZarizeniEditQRCode) + "|" + text(e, R.id.edtZarizeniEditVC)
                + "|" + text(e, R.id.edtZarizeniEditInvCis));
    }

    @Test
    public void scannedRequestNumberIsLoaded() {
        useDemo();
        // Granted first, because scan() expects the scanner itself to start, not a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ZadankyActivity z = start(ZadankyActivity.class, intent(ZadankyActivity.class));
        scan(z, R.id.btnZadankyScanQRCode, "16");
        settle();
        // The scan both fills the request number field and loads it: the list has rows from demo
        // data.
        assertEquals("16", query(z, R.id.seaZadankyCislo));
        assertTrue(rows(z, R.id.lstZadanky) > 0);
    }

    @Test
    public void scannedDeviceCodeIsLookedUp() throws Exception {
        useServer();
        ZadankaNova2Activity z = start(ZadankaNova2Activity.class, intent(ZadankaNova2Activity.class));
        // No permission is granted here, so the test expects this button to start the scanner
        // without asking; the scan also triggers the record lookup.
        scan(z, R.id.btnZadankaNova2ScanQRCode, "100");
        settle();
        assertEquals("AB soustruh", text(z, R.id.txtZadankaNova2Zarizeni));
        assertEquals("5", text(z, R.id.txtZadankaNova2InvCis));
    }
}
