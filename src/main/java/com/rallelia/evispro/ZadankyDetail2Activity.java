package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
 * Shows the fields of a single detail line, identified by idzad, radek and druh as sent by
 * ZadankyDetailActivity.
 */
public class ZadankyDetail2Activity extends AppCompatActivity {

    Funkce funkce;
    long idzad;
    int radek;
    String druh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);
        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        // getLong and getInt return 0 for a missing key, so a zero id or line counts as invalid.
        // In that case only a toast is shown, nothing is loaded, and the title below ends in 0.
        if (extras.getLong("idzad") == 0 || extras.getInt("radek") == 0 || extras.getString("druh") == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            idzad = extras.getLong("idzad");
            radek = extras.getInt("radek");
            druh = extras.getString("druh");
            nactiData();
        }
        setTitle(getResources().getString(R.string.title_zadanky_detail_activity) + " " + idzad);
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

            // Refresh repeats the request with the same three parameters.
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

        private ProgressDialog pd = new ProgressDialog(ZadankyDetail2Activity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ZadankyDetail2Activity.this, this, pd);
            pd.show();
        }

        protected String doInBackground(Void... unused) {
            // Each parameter is turned into text and then passed through funkce.toBase64. For
            // example, idzad 1234 is encoded as the text "1234".
            String params = "&zadanka=" + funkce.toBase64(Long.toString(idzad)) + "&radek=" + funkce.toBase64(Integer.toString(radek)) + "&druh=" + funkce.toBase64(druh);
            return funkce.callServerGet(getApplicationContext(), "zadankadetail2", params);
        }

        protected void onPostExecute(String strFromDoInBg) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("rs", strFromDoInBg);
            nastavTexty(strFromDoInBg);
        }
    }

    /**
     * There is no "ErrorMessage:" check here. Such a reply is not a JSON array, so it fails to
     * parse and ends in the catch with the not-found message.
     */
    void nastavTexty(String res) {
        ArrayList<ZadankyDetail2DataRow> rowItems = new ArrayList<ZadankyDetail2DataRow>();
        try {
            JSONArray j = new JSONArray(res);
            // Only the first object is listed. JSON null, false and true are mapped to an empty
            // value, Ne and Ano, as on the lookup screen.
            JSONObject json_data = j.getJSONObject(0);
            Iterator<String> iter = json_data.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = json_data.getString(key);
                if (value.equals("null")) {
                    value = "";
                }if (value.equals("false")) {
                    value = getResources().getString(R.string.Ne);
                }if (value.equals("true")) {
                    value = getResources().getString(R.string.Ano);
                }
                rowItems.add(new ZadankyDetail2DataRow(key, value));
            }
            ListView listView = findViewById(R.id.lstSdilenyList);
            ZadankyDetail2Adapter adapter = new ZadankyDetail2Adapter(this, rowItems);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Inventarni_cislo_neexistuje), Toast.LENGTH_LONG).show();
        }
    }
}
