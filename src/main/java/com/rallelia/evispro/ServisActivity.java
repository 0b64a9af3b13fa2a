package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
 * The service records of one device (extra idz): the device header above its records; a tap
 * opens the service detail, except for a shutdown ("<O>").
 */
public class ServisActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    long idz;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);
        setTitle(R.string.Provedena_udrzba);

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
        ServisDataRow dRow = (ServisDataRow) parent.getAdapter().getItem(position);
        // Rows typed "<O>" have no detail screen.
        if ("<O>".equals(dRow.getTyp())) {
            Toast.makeText(this, getResources().getString(R.string.Detail_odstavky_nelze_zobrazit), Toast.LENGTH_LONG).show();
            return;
        }
        if (funkce.pristup(getApplicationContext(), "Sekce" + dRow.getSekce() + "ZaznUdrzby") == 0) return;
        Intent intent = new Intent(getApplicationContext(), ServisDetailActivity.class);
        // ServisDetailActivity reads idz with getLong, ids and typ with getString, sekce with getInt.
        intent.putExtra("idz", Long.parseLong(dRow.getIdz()));
        intent.putExtra("ids", dRow.getId());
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

    private void nastavTexty(String result) {
        ArrayList<ServisDataRow> row_data = new ArrayList<ServisDataRow>();
        ListView list = (ListView) findViewById(R.id.lstPlan);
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
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json_data = jsonArray.getJSONObject(i);
                String dservis = json_data.getString("dservis");
                if (dservis.equals("null")) dservis = "";
                String nazev = json_data.getString("nazev");
                String idzr = json_data.getString("id_z");
                String typ = json_data.getString("typ");
                String ids = json_data.getString("id");
                int sekce = json_data.getInt("zarsekce");
                String org = json_data.getString("zarorg");
                row_data.add(new ServisDataRow(dservis, nazev, idzr, typ, ids, sekce, org));
            }
            list.setAdapter(new ServisAdapter(this, row_data));
            list.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            cistiTexty();
            list.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(ServisActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // The same parameters as the plan; the demo data matches "&idz=ODA4&qrcode=".
            String data = "&idz=" + funkce.toBase64(Long.toString(idz)) + "&qrcode=" + funkce.toBase64("");
            return funkce.callServerGet(getApplicationContext(), "servis", data);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            nastavTexty(result);
        }
    }

    /**
     * Shows a service record on the plan row: date, name and its first letter.
     */
    static class ServisAdapter extends ArrayAdapter<ServisDataRow> {

        ServisAdapter(Context context, ArrayList<ServisDataRow> items) {
            super(context, R.layout.row_plan, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServisDataRow dRow = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_plan, parent, false);
                viewHolder.datum = (TextView) convertView.findViewById(R.id.txtPlanDatum);
                viewHolder.nazev = (TextView) convertView.findViewById(R.id.txtPlanNazev);
                viewHolder.zkratka = (TextView) convertView.findViewById(R.id.txtPlanZkratka);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.datum.setText(dRow.getDatum());
            viewHolder.nazev.setText(dRow.getNazev());
            viewHolder.zkratka.setText(dRow.getZkratka());
            return convertView;
        }

        private static class ViewHolder {
            TextView datum;
            TextView nazev;
            TextView zkratka;
        }
    }

}
