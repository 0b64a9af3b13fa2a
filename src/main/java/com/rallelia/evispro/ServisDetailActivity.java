/*
 * Shows the details of one service record as a list of label and value rows. onCreate reads the
 * ids, idz, typ and sekce extras and starts AsyncT, which calls the "servisdetail" server request
 * with the Base64 form of ids. nastavTexty then turns each key of the first JSON object in the
 * reply into one row for ServisDetailAdapter. The floating button opens NahledyActivity for the
 * same record after licence, user and access checks, and the refresh menu item reruns the whole
 * load.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServisDetailActivity extends AppCompatActivity {

    /**
     * Filled from the intent extras in onCreate; they keep their default values when the ids extra
     * is missing.
     */
    long idz;
    String ids;
    String typ;
    int sekce;
    FloatingActionButton btnFab;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);
        funkce = new Funkce();

        Bundle myBundle = getIntent().getExtras();
        // Only the ids extra is checked; when it is missing a toast is shown and no load starts,
        // but the floating button below is still set up.
        if (myBundle.getString("ids") == null){
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        }
        else {
            idz = myBundle.getLong("idz");
            ids = myBundle.getString("ids");
            typ = myBundle.getString("typ");
            sekce = myBundle.getInt("sekce");
            nactiData();
        }

        btnFab = findViewById(R.id.fabSdilenyListNahled);
        btnFab.setVisibility(View.VISIBLE);
        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three checks run in order: the licence flag, a nonzero user id, then
                // funkce.pristup with a key built from the section, so sekce 3 gives
                // "Sekce3PrehProt"; a result of 0 returns without opening anything.
                if (MainActivity.evisMobile) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        if (funkce.pristup(getApplicationContext(), "Sekce" + sekce + "PrehProt") == 0) {
                            return;
                        }
                        Intent intent = new Intent(getApplicationContext(), NahledyActivity.class);
                        // Numbers travel as strings here, and typ is sent as the fixed "4" rather
                        // than the typ extra this activity received.
                        intent.putExtra("idz", Long.toString(idz));
                        intent.putExtra("idd", ids);
                        intent.putExtra("sekce", Integer.toString(sekce));
                        intent.putExtra("typ", "4");
                        intent.putExtra("hromadne", "F");
                        startActivity(intent);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_servis_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.refresh:
                // Reloads from the server and rebuilds the list from scratch.
                nactiData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void nactiData() {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        AsyncT task = new AsyncT();
        task.execute();
    }

    class AsyncT extends AsyncTask<Void, Void, String> {
        /**
         * Created with the activity as its context when the task object is built, before
         * onPreExecute sets its message.
         */
        private ProgressDialog pd = new ProgressDialog(ServisDetailActivity.this);

        @Override
        protected void onPreExecute(){
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ServisDetailActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... param) {
            // Sends the record id as the id query parameter, Base64-encoded by funkce.toBase64.
            String parametry = "&id=" + funkce.toBase64(ids);
            return funkce.callServerGet(getApplicationContext(), "servisdetail", parametry);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismisses only when the dialog is still showing.
            if (pd.isShowing()){
                pd.dismiss();
            }

            Log.e("rs", result);
            // The raw reply is passed on unchecked; if it does not parse, the catch in nastavTexty
            // clears the list and shows a toast.
            nastavTexty(result);
        }
    }

    void nastavTexty(String vstup){
        ArrayList<ServisDetailDataRow> rowItems = new ArrayList<>();

        try {
            // The reply must be a JSON array, and only its first object is shown; an empty array
            // makes getJSONObject(0) throw, which falls into the catch below.
            JSONArray jsonArray = new JSONArray(vstup);
            JSONObject polozka = jsonArray.getJSONObject(0);

            String key, value;
            Iterator<String> iter = polozka.keys();
            while (iter.hasNext()) {
                key = iter.next();
                // getString turns any JSON value into text, so a JSON null arrives as "null" and
                // booleans as "true" or "false", which the checks below replace; for example
                // {"Stav":true,"Pozn":null} gives the rows Stav with the Ano text and Pozn with an
                // empty value.
                value = polozka.getString(key);

                // vyřešíme nulové hodnoty
                if (value.equals("null")) {
                    value = "";
                }

                // vyřešíme logické hodnoty
                if (value.equals("false")) {
                    value = getResources().getString(R.string.Ne);
                }
                if (value.equals("true")) {
                    value = getResources().getString(R.string.Ano);
                }

                rowItems.add(new ServisDetailDataRow(key, value));
            }

            ServisDetailAdapter adapter = new ServisDetailAdapter(this, rowItems);
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(adapter);
        }
        catch (Exception e) {
            e.printStackTrace();
            ListView listView = findViewById(R.id.lstSdilenyList);
            listView.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Inventarni_cislo_neexistuje), Toast.LENGTH_LONG).show();
        }
    }
}
