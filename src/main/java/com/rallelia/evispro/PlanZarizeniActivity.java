/*
 * Lists the maintenance plan entries that the "planzarizeni" request returns for the code passed
 * in the "data" extra. onCreate picks the title from that code and starts AsyncT, and nastavTexty
 * parses AsyncT's result into PlanZarizeniDataRow items shown by PlanZarizeniAdapter. Tapping a
 * row runs a demo-mode check and two access checks, then opens PlanDetailActivity for that entry.
 * The smer field set in onCreate is what AsyncT sends to the server, so the request relies on
 * onCreate having stored it first.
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

public class PlanZarizeniActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    Funkce funkce;
    String smer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);

        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        if (extras.getString("data") == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            smer = extras.getString("data");
            // "P" selects the passed-maintenance title, "U" the warning title, and any other code
            // the planned-maintenance title. The code itself is sent to the server unchanged in
            // every case.
            switch (smer){
                case "P": setTitle(R.string.Prosla_udrzba);
                    break;
                case "U": setTitle(R.string.Upozorneni_na_udrzbu);
                    break;
                default: setTitle(R.string.Planovana_udrzba);
            }
            nactiData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In demo mode rows cannot be opened at all.
        if (MainActivity.evisDemo) return;
        PlanZarizeniDataRow dRow = (PlanZarizeniDataRow) parent.getAdapter().getItem(position);
        // Two separate checks must both pass: one for the row's section and one for its
        // organisation, named with a leading asterisk. A result of 0 from funkce.pristup stops the
        // click.
        if (funkce.pristup(getApplicationContext(), "Sekce" + dRow.getSekce() + "PlanUdrzby") == 0) return;
        if (funkce.pristup(getApplicationContext(), "*" + dRow.getOrg()) == 0) return;
        Intent intent = new Intent(getApplicationContext(), PlanDetailActivity.class);
        long idz = dRow.getIdZ();
        String typ = dRow.getTypP();
        // These are sent as Strings because PlanDetailActivity reads them with getString; sekce is
        // an int, read with getInt.
        intent.putExtra("idz", Long.toString(idz));
        intent.putExtra("typ", typ);
        intent.putExtra("sekce", dRow.getSekce());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates a new task on each call, as an AsyncTask can run only once.
     */
    private void nactiData() {
        new AsyncT().execute();
    }

    void cistiTexty() {
        ((TextView) findViewById(R.id.txtPlanZarizeniNazevZ)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniTyp)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniInvcis)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniVC)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniNazevP)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniZkratka)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarizeniDatum)).setText("");
    }

    private void nastavTexty(String result) {
        ArrayList<PlanZarizeniDataRow> row_data = new ArrayList<PlanZarizeniDataRow>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            // An empty array shows a no-data toast, then still reaches the code below, which sets
            // an adapter over the empty list.
            if (jsonArray.length() == 0){
                ListView list = findViewById(R.id.lstSdilenyList);
                list.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json_data = jsonArray.getJSONObject(i);
                    // Every key is required. getString, getLong or getInt throw when one is
                    // missing, and then the whole response goes to the catch block rather than one
                    // row being skipped.
                    String nazevz = json_data.getString("nazevz");
                    String typz = json_data.getString("typz");
                    String invcis = json_data.getString("invcis");
                    String vc = json_data.getString("vc");
                    String dplan = json_data.getString("dplan");
                    String nazevp = json_data.getString("nazevp");
                    String typp = json_data.getString("typp");
                    String hlasitph = json_data.getString("hlasitph");
                    // org.json's getLong and getInt also accept numeric strings and convert them.
                    long idz = json_data.getLong("id_z");
                    int sekce = json_data.getInt("sekce");
                    String org = json_data.getString("org");
                    // The server sends no colour, so every row is given an empty one.
                    String color = "";
                    // An empty nazevp makes the row's constructor throw, which also ends in the
                    // catch block.
                    row_data.add(new PlanZarizeniDataRow(nazevz, typz, invcis, vc, dplan, nazevp, typp, hlasitph, idz, sekce, org, color));
                }
            }
            ListView list = findViewById(R.id.lstSdilenyList);
            list.setAdapter(new PlanZarizeniAdapter(this, row_data));
            // Registered again on each load. This activity handles the taps in onItemClick.
            list.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            ListView list = findViewById(R.id.lstSdilenyList);
            list.setAdapter(null);
            Toast.makeText(this, this.getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(PlanZarizeniActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage(PlanZarizeniActivity.this.getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(PlanZarizeniActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The code from the extras, Base64-encoded by funkce, is the only parameter sent.
            String data = "&smer=" + funkce.toBase64(smer);
            return funkce.callServerGet(getApplicationContext(), "planzarizeni", data);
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
