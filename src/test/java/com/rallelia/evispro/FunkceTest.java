/*
 * Robolectric tests of Funkce helpers. They cover the preconditions of a server call, access
 * checks with their toasts, the typ2lng and Base64 conversions, the local log with its screen, and
 * file downloads to Downloads or the cache. Each test picks its backend with useServer or useDemo,
 * and tearDown calls stopServer after every test.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FunkceTest {
    private final Funkce f = new Funkce();

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void missingSettingGivesInfReply() throws Exception {
        useServer();
        // Each case blanks one setting, expects "Inf: " plus that setting's message, and restores
        // the old value so the next case lacks only its own setting.
        Object[][] cases = {{"primServer", R.string.IP_adresa_serveru_neni_zadana},
                {"primServerPort", R.string.Port_serveru_neni_zadan},
                {"groupID", R.string.ID_organizace_neni_zadano},
                {"userName", R.string.Uzivatel_neni_zadan}};
        for (Object[] c : cases) {
            String key = (String) c[0], kept = f.getStringPreference(app(), key);
            f.setStringPreference(app(), key, "");
            assertEquals("Inf: " + string((int) c[1]), f.callServerGet(app(), "info", ""));
            f.setStringPreference(app(), key, kept);
        }
    }

    @Test
    public void pristupDeniesZeroWithToastPerKeyKind() {
        useDemo();
        // One key of each kind is tested: a "*" cost-centre key, two "Sekce" keys and a plain key.
        // Sekce0 gets the general message and Sekce2 the per-section one.
        Object[][] cases = {{"*01", R.string.K_tomuto_stredisku_nemate_pristup},
                {"Sekce0PriNahled", R.string.K_funkci_nemate_pristup},
                {"Sekce2ZaznUdrzby", R.string.K_funkci_u_teto_sekce_nemate_pristup},
                {"ZadPre", R.string.K_funkci_nemate_pristup}};
        for (Object[] c : cases) {
            // A 0 in evisPristupy denies the key. The toasts are reset so toast() sees only this
            // case's message.
            MainActivity.evisPristupy.put((String) c[0], 0);
            ShadowToast.reset();
            assertEquals(0, f.pristup(app(), (String) c[0]));
            assertEquals(string((int) c[1]), toast());
        }
        MainActivity.evisPristupy.put("Zadanka", 1);
        ShadowToast.reset();
        assertEquals(1, f.pristup(app(), "Zadanka"));
        assertEquals(2, f.pristup(app(), "Sekce1PlanUdrzby"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void typ2lngAndBase64() {
        // typ2lng joins the character codes after trimming, each later code padded to three
        // digits. "C" is 67, "DP" is 68 then 080, and "<O>" is 60, 079, 062; null gives 0.
        assertEquals(Long.valueOf(67), f.typ2lng("C"));
        assertEquals(Long.valueOf(67), f.typ2lng(" C "));
        assertEquals(Long.valueOf(68080), f.typ2lng("DP"));
        assertEquals(Long.valueOf(60079062), f.typ2lng("<O>"));
        assertEquals(Long.valueOf(0), f.typ2lng(null));
        assertEquals("cHJhY292acWhdMSbIDIvMDEgKDIp", f.toBase64("pracoviště 2/01 (2)"));
        assertEquals("S8SN", f.toBase64("Kč"));
    }

    @Test
    public void logIsWrittenShownAndCleared() {
        useDemo();
        f.writeToLog(app(), "první záznam");
        f.writeToLog(app(), "druhý záznam");
        // Each entry is a newline, a date "dd.MM.yyyy HH:mm", a space and the text; (?s) lets .*
        // span the line break between entries.
        assertTrue(f.readLog(app()).matches("(?s)\n\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d první záznam\n.* druhý záznam"));
        LogActivity a = start(LogActivity.class, intent(LogActivity.class));
        TextView txt = a.findViewById(R.id.txtLogText);
        assertEquals(f.readLog(app()), txt.getText().toString());
        // The clear button empties both the shown text and the stored log.
        a.findViewById(R.id.btnLogClear).performClick();
        assertEquals("", txt.getText().toString());
        assertEquals("", f.readLog(app()));
    }

    @Test
    public void streamfileLandsInDownloadsOrCacheAndFaultGivesNull() throws Exception {
        useServer();
        byte[] stored = Base64.getDecoder().decode(server.table("soubory").get(0).get("data"));
        String name = server.table("soubory").get(0).get("soubor");
        String q = "&soubor=" + f.toBase64(name);
        String dl = f.callServerGetFile(app(), q, name);
        // callServerGetFile saves under the given name in the public Downloads folder and returns
        // that path; the cache variant does the same in getCacheDir.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).getPath(), dl);
        assertArrayEquals(stored, Files.readAllBytes(new File(dl).toPath()));
        String cached = f.callServerGetFileToCache(app(), q, name);
        assertEquals(new File(app().getCacheDir(), name).getPath(), cached);
        assertArrayEquals(stored, Files.readAllBytes(new File(cached).toPath()));

        // A name missing from the table gives null from both calls and no file in either place.
        String bad = "&soubor=" + f.toBase64("neni.txt");
        assertNull(f.callServerGetFile(app(), bad, "neni.txt"));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "neni.txt").exists());
        assertNull(f.callServerGetFileToCache(app(), bad, "neni.txt"));
        assertFalse(new File(app().getCacheDir(), "neni.txt").exists());
    }
}
