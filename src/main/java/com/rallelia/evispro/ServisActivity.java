/*
 * Lists the service records of one device on the shared plan screen. funkceServeru and nastavRadky
 * are the PlanActivity hooks this class fills in. The first names the "servis" server function.
 * The second turns a JSON array reply into ServisDataRow objects wrapped in ServisAdapter. A tap
 * is filtered first by the row type and then by the section right before ServisDetailActivity is
 * started with the row's keys as extras.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service records of one device (extra idz): the device header above its records; a tap
 * opens the service detail, except for a shutdown ("<O>").
 */
public class ServisActivity extends PlanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Provedena_udrzba);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because nastavRadky builds the list from ServisDataRow objects only.
        ServisDataRow dRow = (ServisDataRow) parent.getAdapter().getItem(position);
        // Rows typed "<O>" have no detail screen.
        if ("<O>".equals(dRow.getTyp())) {
            Toast.makeText(this, getResources().getString(R.string.Detail_odstavky_nelze_zobrazit), Toast.LENGTH_LONG).show();
            return;
        }
        // pristup returns 0 when the right is denied, and the handler then stops. The key is built
        // from the row's section, so a record of section 2 checks "Sekce2ZaznUdrzby".
        if (funkce.pristup(getApplicationContext(), "Sekce" + dRow.getSekce() + "ZaznUdrzby") == 0) return;
        // Long.parseLong below throws NumberFormatException if id_z is not a plain number, so that
        // reply field must be numeric.
        Intent intent = new Intent(getApplicationContext(), ServisDetailActivity.class);
        // ServisDetailActivity reads idz with getLong, ids and typ with getString, sekce with getInt.
        intent.putExtra("idz", Long.parseLong(dRow.getIdz()));
        intent.putExtra("ids", dRow.getId());
        intent.putExtra("typ", dRow.getTyp());
        intent.putExtra("sekce", dRow.getSekce());
        startActivity(intent);
    }

    @Override
    String funkceServeru() {
        return "servis";
    }

    /**
     * Every object needs dservis, nazev, id_z, typ, id, zarsekce and zarorg. A missing key makes
     * the getter throw JSONException, which leaves this method without producing a list.
     */
    @Override
    ArrayAdapter<?> nastavRadky(JSONArray jsonArray) throws Exception {
        ArrayList<ServisDataRow> row_data = new ArrayList<ServisDataRow>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json_data = jsonArray.getJSONObject(i);
            String dservis = json_data.getString("dservis");
            // getString turns a JSON null into the text "null", so a record without a date shows
            // an empty date instead.
            if (dservis.equals("null")) dservis = "";
            String nazev = json_data.getString("nazev");
            String idzr = json_data.getString("id_z");
            String typ = json_data.getString("typ");
            String ids = json_data.getString("id");
            int sekce = json_data.getInt("zarsekce");
            String org = json_data.getString("zarorg");
            row_data.add(new ServisDataRow(dservis, nazev, idzr, typ, ids, sekce, org));
        }
        return new ServisAdapter(this, row_data);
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
            // The three text views are inflated and looked up only for a new row view; a recycled
            // view brings its ViewHolder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_plan, parent, false);
                viewHolder.datum = convertView.findViewById(R.id.txtPlanDatum);
                viewHolder.nazev = convertView.findViewById(R.id.txtPlanNazev);
                viewHolder.zkratka = convertView.findViewById(R.id.txtPlanZkratka);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // All three texts are set on every call, because a recycled view still shows the
            // previous row.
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
