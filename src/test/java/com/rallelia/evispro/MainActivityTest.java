package com.rallelia.evispro;

import static com.rallelia.evispro.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void demoStartShowsTitleAndCounts() {
        useDemo();
        new Funkce().setBooleanPreference(app(), "Policy", true);
        MainActivity a = start(MainActivity.class, intent(MainActivity.class));
        assertEquals("Evis Mobile - DEMO", a.getTitle().toString());
        assertEquals("V evidenci 17 zařízení", ((TextView) a.findViewById(R.id.txtZarizeni1)).getText().toString());
    }
}
