/*
 * Drives the workplace-check and device-check screens under Robolectric, in demo mode or against
 * the stub server, by picking spinner entries the way a user does and then reading the resulting
 * list, text fields, alert or toast. The select helper is the common path: it moves the spinner,
 * waits until the laid-out row shows the wanted text, then settles, so the next assertion sees
 * whatever loads the selection started. A tapped row is checked through the Intent it produces,
 * which must name ZarizeniActivity, carry the device id as "idz" and "kontrola" as "src". Each
 * test ends by clearing the spinner property and stopping the server.
 */
package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: workplace check and device check by state or usability. */
@RunWith(RobolectricTestRunner.class)
public class KontrolaTest {

    /** Spinners select as on a device (the selected row view reaches the listener after layout). */
    @Before
    public void realSpinners() {
        // Set per test and cleared in tearDown, so other test classes keep Robolectric's default
        // spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        stopServer();
    }

    @Test
    public void demoWorkplaceWithUnusableDevicesWarnsAndOpensADevice() {
        useDemo();
        KontrolaPracovisteActivity a = start(KontrolaPracovisteActivity.class, intent(KontrolaPracovisteActivity.class));
        // Picking this workplace both fills the org and person fields and raises the alert,
        // because it holds unusable devices.
        select(a, R.id.spiKontrolaPracovisteIU, "pracoviště 2/01 (2)");
        assertEquals(string(R.string.Pracoviste_obsahuje_nepouzitelna_zarizeni), message(alert()));
        assertEquals("01", ((TextView) a.findViewById(R.id.txtKontrolaPracovisteOrg)).getText().toString());
        assertEquals("203111", ((TextView) a.findViewById(R.id.txtKontrolaPracovisteOdpOs)).getText().toString());
        assertEquals(3, rows(a, R.id.lstKontrolaPracoviste));
        ListView l = a.findViewById(R.id.lstKontrolaPracoviste);
        // The list has to lay out its children before performItemClick can reach the item
        // listener; position and id are both 2, the third row, which maps to device 809.
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        Intent i = next(a);
        assertEquals(ZarizeniActivity.class.getName(), i.getComponent().getClassName());
        // Default 0 makes a missing "idz" extra fail the comparison instead of throwing.
        assertEquals(809L, i.getLongExtra("idz", 0));
        assertEquals("kontrola", i.getStringExtra("src"));
    }

    @Test
    public void workplaceWithoutUnusableDevicesIsReportedFine() throws Exception {
        useServer();
        KontrolaPracovisteActivity a = start(KontrolaPracovisteActivity.class, intent(KontrolaPracovisteActivity.class));
        select(a, R.id.spiKontrolaPracovisteIU, "pracoviště 1/01 (1)");
        // The server answer arrives asynchronously, so the toast is awaited rather than read at
        // once; a fine workplace leaves the list empty.
        waitForToast(string(R.string.Pracoviste_je_v_poradku));
        assertEquals(0, rows(a, R.id.lstKontrolaPracoviste));
    }

    @Test
    public void demoDeviceCheckByState() {
        useDemo();
        KontrolaZarizeniActivity a = start(KontrolaZarizeniActivity.class, intent(KontrolaZarizeniActivity.class));
        select(a, R.id.spiKontrolaZarizeniIU, "pracoviště 2/01 (2)");
        select(a, R.id.spiKontrolaZarizeniStav, "Nový");
        // Filtering by state keeps list order, so position 1 below must open 808.
        assertEquals(List.of(807L, 808L), ids(a));
        ListView l = a.findViewById(R.id.lstKontrolaZarizeni);
        shadowOf(l).populateItems();
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        Intent i = next(a);
        assertEquals(ZarizeniActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(808L, i.getLongExtra("idz", 0));
        assertEquals("kontrola", i.getStringExtra("src"));
    }

    @Test
    public void demoStateWithoutDevicesSaysNoRecord() {
        useDemo();
        KontrolaZarizeniActivity a = start(KontrolaZarizeniActivity.class, intent(KontrolaZarizeniActivity.class));
        select(a, R.id.spiKontrolaZarizeniIU, "pracoviště 2/01 (2)");
        select(a, R.id.spiKontrolaZarizeniStav, "Nefunkční");
        assertEquals(string(R.string.Zadane_podmince_neodpovida_zadny_zaznam), toast());
        assertEquals(0, rows(a, R.id.lstKontrolaZarizeni));
    }

    @Test
    public void deviceCheckByUsability() throws Exception {
        useServer();
        KontrolaZarizeniActivity a = start(KontrolaZarizeniActivity.class, intent(KontrolaZarizeniActivity.class));
        // usability picked before the unit is sent as P/N too, like one picked after it
        select(a, R.id.spiKontrolaZarizeniPouzitelne, string(R.string.Nepouzitelne));
        // Unit chosen second here; the result must still be filtered to the unusable device 809.
        select(a, R.id.spiKontrolaZarizeniIU, "pracoviště 2/01 (2)");
        assertEquals(List.of(809L), ids(a));
        // Changing only the usability spinner reloads the list for the already chosen unit.
        select(a, R.id.spiKontrolaZarizeniPouzitelne, string(R.string.Pouzitelne));
        assertEquals(List.of(807L, 808L), ids(a));
    }

    /** Picks the spinner entry with this text, as a user does, and waits for the loads. */
    private static void select(Activity a, int id, String text) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (s.getAdapter().getItem(i).equals(text)) s.setSelection(i);
        }
        // the listener runs once the spinner has laid out the picked row
        waitUntil(() -> s.getSelectedView() != null
                && ((TextView) s.getSelectedView()).getText().toString().equals(text));
        // Settling after the wait lets the loads started by the listener finish before the caller
        // asserts.
        settle();
    }

    /**
     * Returns the device ids in list order, e.g. [807, 808]; a null adapter, before anything has
     * loaded, gives an empty list instead of a failure.
     */
    private static List<Long> ids(KontrolaZarizeniActivity a) {
        ListView l = a.findViewById(R.id.lstKontrolaZarizeni);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            ids.add(((ZarizeniZobrazVyberDataRow) l.getAdapter().getItem(i)).getId());
        }
        return ids;
    }
}
