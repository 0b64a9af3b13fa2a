/*
 * Shows a list of maintenance records fetched from the server for the direction code passed in the
 * intent extra "data". onCreate checks the extra, sets the title for a known code and starts
 * AsyncT, whose JSON result nastavTexty turns into ServisZarizeniDataRow items shown through
 * ServisZarizeniAdapter. Tapping a row checks demo mode and two access rights, then opens
 * ServisDetailActivity with the row's ids, type and section.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServisZarizeniActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Code taken from the "data" extra and sent Base64-encoded as the smer parameter.
     */
    String smer;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);
        funkce = new Funkce();
        //
        Bundle b = getIntent().getExtras();
        // A missing extra only shows the toast; nothing is loaded.
        if (b.getString("data") == null) {
            Toast.makeText(getBaseContext(),getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            smer = b.getString("data");
            // Only "P7" sets a title; other codes keep the default title but still load.
            switch (smer) {
                case "P7":
                    setTitle(R.string.Provedena_udrzba);
                    break;
            }
            //
            nactiData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();  // If you press on the toolbar's back button, it is just like when you press on your physical back button.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // In demo mode rows cannot be opened.
        if (MainActivity.evisDemo) return;
        ServisZarizeniDataRow item = (ServisZarizeniDataRow)adapterView.getAdapter().getItem(position);
        // Both rights must be non-zero: the section right, built as "Sekce3ZaznUdrzby" for section
        // 3, and the organisation right, built as "*" followed by org.
        if (funkce.pristup(getApplicationContext(), "Sekce" + item.getSekce() + "ZaznUdrzby") == 0) return;
        if (funkce.pristup(getApplicationContext(), "*" + item.getOrg()) == 0) return;
        //
        Intent intent = new Intent(getApplicationContext(),ServisDetailActivity.class);
        long idz = item.getIdZ();
        long ids = item.getIdS();
        String typ = item.getTypS();
        // Rows typed "<O>" only produce a toast and open nothing.
        if ("<O>".equals(typ)) {
            Toast.makeText(this, getResources().getString(R.string.Detail_odstavky_nelze_zobrazit), Toast.LENGTH_LONG).show();
        } else {
            intent.putExtra("idz", idz);
            // ids is passed as a String, while idz goes as a long.
            intent.putExtra("ids", Long.toString(ids));
            intent.putExtra("typ", typ);
            intent.putExtra("sekce", item.getSekce());
            startActivity(intent);
        }
    }

    private void nactiData() {
        AsyncT task = new AsyncT();
        task.execute();
    }

    /**
     * Empties the seven header text views.
     */
    void cistiTexty() {
        ((TextView)findViewById(R.id.txtServisZarizeniNazevZ)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniTyp)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniInvcis)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniVC)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniNazevP)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniZkratka)).setText("");
        ((TextView)findViewById(R.id.txtServisZarizeniDatum)).setText("");
    }

    /**
     * Every row must carry all eleven fields; a missing one throws a JSONException, which leads to
     * the catch block, a null adapter and the no-record toast.
     */
    private void nastavTexty(String cData){
        ArrayList<ServisZarizeniDataRow> rowData = new ArrayList<>();
        try {
            JSONArray polozky = new JSONArray(cData);
            // After this branch, the code below still sets a new adapter with the empty list,
            // replacing the null adapter.
            if (polozky.length() == 0) {
                //jedna se o nacteni dat pri nastaveni filtru a vratilo nulovy pocet zaznamu
                ListView listView = findViewById(R.id.lstSdilenyList);
                listView.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
            } else {
                //nacteny vsechny zaznamy
                for (int i = 0; i < polozky.length(); i++) {
                    JSONObject row = polozky.getJSONObject(i);
                    String nazevz = row.getString("nazevz");
                    String typz = row.getString("typz");
                    String invcis = row.getString("invcis");
                    String vc = row.getString("vc");
                    String datums = row.getString("datums");
                    String nazevs = row.getString("nazevs");
                    String typs = row.getString("typs");
                    long idz = row.getLong("idz");
                    long ids = row.getLong("ids");
                    int sekce = row.getInt("sekce");
                    String org = row.getString("org");
                    rowData.add(new ServisZarizeniDataRow(nazevz, typz, invcis, vc, datums, nazevs, typs, idz, ids, sekce, org, ""));
                }
            }
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(new ServisZarizeniAdapter(this, rowData));
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Performs one "serviszarizeni" GET, showing the progress dialog until the result is handed to
     * nastavTexty.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = new ProgressDialog(ServisZarizeniActivity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ServisZarizeniActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            String params = "&smer=" + funkce.toBase64(smer);
            return funkce.callServerGet(getApplicationContext(), "serviszarizeni", params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) pd.dismiss();
            nastavTexty(result);
        }
    }

}
