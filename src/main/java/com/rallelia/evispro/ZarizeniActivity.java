/*
 * Shows one device's card. onCreate takes idz from the intent and starts AsyncT, which calls the
 * idzarizeni server function in the background and hands the reply to nastavTexty on the main
 * thread. nastavTexty makes a label/value row from each key of the first JSON object and also
 * keeps name, type, inventory number and serial number in fields. The menu handlers read idz and
 * those fields, so they pass on the values of the last successful load. A saved edit comes back
 * through onActivityResult, which loads the card again.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device card: every field of the device as label/value rows; its menu opens edit, counters,
 * a new request and a new document for this device.
 */
public class ZarizeniActivity extends AppCompatActivity {

    /**
     * Request code of the edit screen; onActivityResult reloads the card only for this code.
     */
    private static final int ZARIZENI_EDIT = 180;

    /**
     * Set only when the extra is nonzero; otherwise it stays 0 and no load starts.
     */
    long idz;
    /**
     * These four are filled by nastavTexty. They stay empty until a reply arrives, and also when
     * the card lacks the key.
     */
    String nazev = "";
    String typ = "";
    String invcis = "";
    String vc = "";
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);
        setTitle(R.string.lbl_Zarizeni);

        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        // getLong gives 0 when idz is absent; there is no device 0.
        if (extras.getLong("idz") == 0) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            idz = extras.getLong("idz");
            nactiData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zarizeni, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as back.
                super.onBackPressed();
                return true;
            case R.id.zarizeniedit:
                // Three gates apply in turn: the evisMobile licence flag, a nonzero user ID and,
                // for a new request, the Zadanka right. Each refusal shows a toast and still
                // returns true, so the item counts as handled.
                if (MainActivity.evisMobile) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(getApplicationContext(), ZarizeniEditActivity.class);
                        intent.putExtra("idz", idz);
                        // Started for a result so that a saved edit triggers a reload.
                        startActivityForResult(intent, ZARIZENI_EDIT);
                    }
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                return true;
            case R.id.pocitadla:
                // The counters screen has no licence or user check and gets its header fields from
                // the last load.
                intent = new Intent(getApplicationContext(), PocitadlaActivity.class);
                intent.putExtra("idz", idz);
                intent.putExtra("nazev", nazev);
                intent.putExtra("typ", typ);
                intent.putExtra("invcis", invcis);
                intent.putExtra("vc", vc);
                startActivity(intent);
                return true;
            case R.id.novazadanka:
                if (MainActivity.evisMobile) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        // pristup returns 0 for a denied right; true is still returned so the menu
                        // does not pass the item on.
                        if (funkce.pristup(getApplicationContext(), "Zadanka") == 0) return true;
                        intent = new Intent(getApplicationContext(), ZadankaNova1Activity.class);
                        intent.putExtra("idz", idz);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                return true;
            case R.id.novydokument:
                if (MainActivity.evisMobile) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(getApplicationContext(), DokumentyNovyActivity.class);
                        intent.putExtra("idz", idz);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                return true;
            case R.id.refresh:
                nactiData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A saved edit changes the card, so it is loaded again.
        if (requestCode == ZARIZENI_EDIT && resultCode == RESULT_OK) {
            nactiData();
        }
    }

    private void nactiData() {
        // A new AsyncT is created each time because an AsyncTask instance can be executed only
        // once; both refresh and a saved edit rely on this.
        new AsyncT().execute();
    }

    void nastavTexty(String result) {
        // A fresh list is built on each call, so a reload never keeps rows from the previous one.
        ArrayList<PlanDetailDataRow> row_data = new ArrayList<PlanDetailDataRow>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Only the first object is shown; an empty array throws and lands in the catch.
            JSONObject json_data = jsonArray.getJSONObject(0);
            Iterator<String> iterator = json_data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // getString turns a JSON null into the text "null", hence the check below.
                String value = json_data.getString(key);
                if (value.equals("null")) value = "";
                // The counters screen gets its header from these four fields of the card.
                if (key.equals("Název")) nazev = value;
                if (key.equals("Typ")) typ = value;
                if (key.equals("Inv.číslo")) invcis = value;
                if (key.equals("Výr.číslo")) vc = value;
                // Rows follow the order of json_data.keys(), and every key gets a row, including
                // the four kept above.
                row_data.add(new PlanDetailDataRow(key, value));
            }
            ListView list = findViewById(R.id.lstSdilenyList);
            list.setAdapter(new PlanDetailAdapter(this, row_data));

        } catch (Exception e) {
            e.printStackTrace();
            ListView list = findViewById(R.id.lstSdilenyList);
            // Clearing the adapter also removes the rows of an earlier load, so a failed refresh
            // does not leave a stale card. A null or non-JSON reply ends here too.
            list.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zarizeni_nebylo_nalezeno), Toast.LENGTH_LONG).show();
        }
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        /**
         * One dialog per task, created together with it on this activity's context.
         */
        private ProgressDialog pd = new ProgressDialog(ZarizeniActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ZarizeniActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only idz is sent: the demo data for idzarizeni is keyed on exactly "&idz=...".
            String data = "&idz=" + funkce.toBase64(Long.toString(idz));
            // Returns the raw reply text. idz goes Base64-encoded, so for example 15 is sent as
            // "MTU=".
            return funkce.callServerGet(getApplicationContext(), "idzarizeni", data);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            nastavTexty(result);
        }
    }

}
