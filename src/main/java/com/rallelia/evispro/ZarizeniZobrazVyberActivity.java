package com.rallelia.evispro;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the devices of the "data" extra (the raw oblibenezarizeni or vyhledatzarizeni reply); a
 * tap opens the device card, the menu a bulk service record over all listed devices.
 */
public class ZarizeniZobrazVyberActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    Funkce funkce;
    ArrayList<ZarizeniZobrazVyberDataRow> row_data = new ArrayList<ZarizeniZobrazVyberDataRow>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);

        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        // Favourites bring their own title; a search result keeps the default one.
        if (extras.getString("nadpis") != null) setTitle(extras.getString("nadpis"));
        nastavTexty(extras.getString("data"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ZarizeniZobrazVyberDataRow dRow = (ZarizeniZobrazVyberDataRow) parent.getAdapter().getItem(position);
        // The same rights the device lookup checks before opening the card.
        if (funkce.pristup(getApplicationContext(), "Sekce" + dRow.getSekce() + "ProhlKartu") == 0) return;
        if (funkce.pristup(getApplicationContext(), "*" + dRow.getOrg()) == 0) return;
        Intent intent = new Intent(getApplicationContext(), ZarizeniActivity.class);
        intent.putExtra("idz", dRow.getId());
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zarizeni_zobraz_vyber, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.hromadnyservis:
                if (MainActivity.evisMobile) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        // ServisNovyActivity reads each element of intery as a number; idz 0 means bulk.
                        ArrayList<Long> intery = new ArrayList<Long>();
                        for (ZarizeniZobrazVyberDataRow dRow : row_data) intery.add(dRow.getId());
                        Intent intent = new Intent(getApplicationContext(), ServisNovyActivity.class);
                        intent.putExtra("idz", 0L);
                        intent.putExtra("intery", intery);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every row needs id, nazev, typ, invcis, vc, org and sekce; any missing key, an empty array or
     * a reply that is not JSON leaves the list empty with the "no record" toast.
     */
    private void nastavTexty(String data) {
        row_data.clear();
        ListView list = findViewById(R.id.lstSdilenyList);
        try {
            JSONArray jsonArray = new JSONArray(data);
            if (jsonArray.length() == 0) {
                list.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
                return;
            }
            //barva hodnoty ve formatu #FFFFFF
            String barva = String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(getResources(), R.color.colorValue, null)));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                String nazev = json_data.getString("nazev");
                String typ = json_data.getString("typ");
                String invcis = json_data.getString("invcis");
                String vc = json_data.getString("vc");
                String org = json_data.getString("org");
                int sekce = json_data.getInt("sekce");
                long id = json_data.getLong("id");
                row_data.add(new ZarizeniZobrazVyberDataRow(nazev, typ, invcis, vc, id, barva, org, sekce));
            }
            list.setAdapter(new ZarizeniZobrazVyberAdapter(this, row_data));
            list.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            row_data.clear();
            list.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }

}
