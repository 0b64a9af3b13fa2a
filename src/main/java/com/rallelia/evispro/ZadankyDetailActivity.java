package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the lines of one request, whose number comes in the "zadanka" extra. Tapping a line opens
 * ZadankyDetail2Activity for that line.
 */
public class ZadankyDetailActivity extends AppCompatActivity {

    Funkce funkce;
    String zadanka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);
        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        // With no extras, only a toast is shown and nothing is loaded. The title then ends in the
        // text "null".
        if (extras == null) {
            Toast.makeText(getBaseContext(), "Neplatné parametry pro detail žádanky", Toast.LENGTH_LONG).show();
        } else {
            zadanka = extras.getString("zadanka");
            nactiData();
        }
        setTitle(getResources().getString(R.string.title_zadanky_detail_activity) + " " + zadanka);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zadanky_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                super.onBackPressed();
                return true;

            case R.id.refresh:
                nactiData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void nactiData() {
        AsyncT a = new AsyncT();
        a.execute();
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(ZadankyDetailActivity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ZadankyDetailActivity.this, this, pd);
            pd.show();
        }

        /**
         * The number is sent through funkce.toBase64 exactly as the lookup screen sends it.
         */
        protected String doInBackground(Void... unused) {
            String params = "&zadanka=" + funkce.toBase64(zadanka);
            return funkce.callServerGet(getApplicationContext(), "zadankadetail", params);
        }

        protected void onPostExecute(String strFromDoInBg) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("rs", strFromDoInBg);
            nastavTexty(strFromDoInBg);
        }
    }

    void nastavTexty(String res) {
        // A reply starting with "ErrorMessage:" is shown as is, and the current list stays.
        if (res.startsWith("ErrorMessage:")){
            Toast.makeText(this, res, Toast.LENGTH_LONG).show();
            return;
        }
        ArrayList<ZadankyDetailDataRow> rowItems = new ArrayList<ZadankyDetailDataRow>();
        try {
            JSONArray j = new JSONArray(res);
            // Every object in the array becomes a row. An empty array gives an empty list, not an
            // error.
            for (int i = 0; i < j.length(); i++) {
                JSONObject json_data = j.getJSONObject(i);
                // All eight keys must be present; a missing key throws and discards the whole
                // list. Only typ and the two dates have JSON null turned into
                // an empty text.
                String stav = json_data.getString("stav");
                String typ = json_data.getString("typ");
                typ = typ.equals("null") ? "" : typ;
                String terminod = json_data.getString("terminod");
                terminod = terminod.equals("null") ? "" : terminod;
                String termindo = json_data.getString("termindo");
                termindo = termindo.equals("null") ? "" : termindo;
                String popis = json_data.getString("popis");
                long idzad = json_data.getLong("id_zad");
                int radek = json_data.getInt("radek");
                String druh = json_data.getString("druh");
                rowItems.add(new ZadankyDetailDataRow(stav, typ, terminod, termindo, popis, idzad, radek, druh));
            }
            ListView listView = findViewById(R.id.lstSdilenyList);
            ZadankyDetailAdapter adapter = new ZadankyDetailAdapter(this, rowItems);
            listView.setAdapter(adapter);
            // Extra names and types must match what ZadankyDetail2Activity reads: "idzad" as long,
            // "radek" as int, and "druh". A line with id_zad or radek equal to 0 is refused by
            // that screen.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    ZadankyDetailDataRow itemValue = (ZadankyDetailDataRow) adapterView.getAdapter().getItem(position);
                    // Assign values we need to pass to the next activity
                    long idzad = itemValue.getIdZad();
                    int radek = itemValue.getRadek();
                    String druh = itemValue.getDruh();
                    Intent intent = new Intent(getApplicationContext(), ZadankyDetail2Activity.class);
                    intent.putExtra("idzad", idzad);
                    intent.putExtra("radek", radek);
                    intent.putExtra("druh", druh);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Požadovaná data nejsou k dispozici", Toast.LENGTH_LONG).show();
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(null);
        }
    }
}
