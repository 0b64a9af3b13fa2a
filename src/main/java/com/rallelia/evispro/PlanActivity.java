package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The maintenance plan of one device (extra idz): the device header above its plan rows; a tap
 * opens the plan detail. ServisActivity shows the device's service records the same way.
 */
public class PlanActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    long idz;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        setTitle(R.string.lbl_Plan_udrzby);

        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        if (extras.getLong("idz") == 0) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            idz = extras.getLong("idz");
            nactiData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlanDataRow dRow = (PlanDataRow) parent.getAdapter().getItem(position);
        if (funkce.pristup(getApplicationContext(), "Sekce" + dRow.getSekce() + "PlanUdrzby") == 0) return;
        Intent intent = new Intent(getApplicationContext(), PlanDetailActivity.class);
        // PlanDetailActivity reads idz and typ with getString and sekce with getInt.
        intent.putExtra("idz", dRow.getIdz());
        intent.putExtra("typ", dRow.getTyp());
        intent.putExtra("sekce", dRow.getSekce());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void nactiData() {
        new AsyncT().execute();
    }

    void cistiTexty() {
        ((TextView) findViewById(R.id.txtPlanZarNazev)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarTyp)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarInvCis)).setText("");
        ((TextView) findViewById(R.id.txtPlanZarVC)).setText("");
    }

    /** The server call that lists this screen's rows for the device. */
    String funkceServeru() {
        return "plan";
    }

    /** The list's adapter over the rows of the reply. */
    ArrayAdapter<?> nastavRadky(JSONArray jsonArray) throws Exception {
        ArrayList<PlanDataRow> row_data = new ArrayList<PlanDataRow>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json_data = jsonArray.getJSONObject(i);
            String dplan = json_data.getString("dplan");
            if (dplan.equals("null")) dplan = "";
            String nazev = json_data.getString("nazev");
            String idzr = json_data.getString("id_z");
            String typ = json_data.getString("typ");
            String hlasit = json_data.getString("hlasit");
            int sekce = json_data.getInt("zarsekce");
            String org = json_data.getString("zarorg");
            row_data.add(new PlanDataRow(dplan, nazev, idzr, typ, hlasit, sekce, org));
        }
        return new PlanAdapter(this, row_data);
    }

    private void nastavTexty(String result) {
        ListView list = findViewById(R.id.lstPlan);
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                cistiTexty();
                list.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
                return;
            }
            // Every row repeats the device under the zar* keys; the first one fills the header.
            JSONObject zar = jsonArray.getJSONObject(0);
            ((TextView) findViewById(R.id.txtPlanZarNazev)).setText(zar.getString("zarnazev"));
            ((TextView) findViewById(R.id.txtPlanZarTyp)).setText(zar.getString("zartyp"));
            ((TextView) findViewById(R.id.txtPlanZarInvCis)).setText(zar.getString("zarinvcis"));
            ((TextView) findViewById(R.id.txtPlanZarVC)).setText(zar.getString("zarvc"));
            list.setAdapter(nastavRadky(jsonArray));
            list.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            cistiTexty();
            list.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(PlanActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(PlanActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The empty qrcode is part of the string the demo data matches ("&idz=ODA4&qrcode="),
            // for the plan and the service records alike.
            String data = "&idz=" + funkce.toBase64(Long.toString(idz)) + "&qrcode=" + funkce.toBase64("");
            return funkce.callServerGet(getApplicationContext(), funkceServeru(), data);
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
