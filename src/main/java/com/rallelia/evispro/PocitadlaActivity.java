/*
 * Shows the rows the server returns for one record (idZ) and lets the user overwrite a row's stav
 * value. The record id and header texts arrive as Intent extras. nactiData starts an AsyncT task
 * that fetches a JSON array, and nastavTexty turns it into PocitadlaDataRow items in a
 * PocitadlaAdapter. Tapping a row opens a numeric input dialog; ulozData then posts the value and
 * schedules a reload one second later. idZ is shared by every fetch and save, and it also decides
 * whether the zarizeni menu item is shown.
 */
package com.rallelia.evispro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PocitadlaActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    Funkce funkce;
    /**
     * Record id from the "idz" extra. It stays 0 when the activity is started without extras, and
     * then nothing is loaded.
     */
    long idZ = 0;
    TextView txtNazev, txtTyp, txtInvCis, txtVC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocitadla);

        funkce = new Funkce();
        txtNazev = findViewById(R.id.txtPocitadlaNazev);
        txtTyp = findViewById(R.id.txtPocitadlaTyp);
        txtInvCis = findViewById(R.id.txtPocitadlaInvCis);
        txtVC = findViewById(R.id.txtPocitadlaVC);

        Bundle extras = getIntent().getExtras();
        // Without extras the header texts keep their layout values and no data request is made.
        if (extras != null) {
            idZ = extras.getLong("idz");
            txtNazev.setText(extras.getString("nazev"));
            txtTyp.setText(extras.getString("typ"));
            txtInvCis.setText(extras.getString("invcis"));
            txtVC.setText(extras.getString("vc"));
            nactiData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row comes from the adapter, so it always matches what nastavTexty built from the
        // last response.
        PocitadlaDataRow row = (PocitadlaDataRow) parent.getAdapter().getItem(position);
        String provozmj = row.getProvozMJ();
        String stav = row.getStav();
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.Zadejte_novou_hodnotu));
        LinearLayout lay = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // 20 dp is converted to pixels so the margin around the input looks the same on every
        // screen density.
        int marg = getPixelValue(20);
        params.setMargins(marg,marg,marg,marg);
        final EditText input = new EditText(this);
        // The raw input type only selects a numeric keyboard. The current stav is pre-filled so
        // the user edits the old value.
        input.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(stav);
        input.setHint(stav);
        input.setLayoutParams(params);
        lay.addView(input);

        builder.setView(lay);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered text and the previous stav are both parsed as long. Example with
                // stav "120": 100 and 0 go through the Ano/Ne question below, while 150 is saved
                // straight away. An empty or non-numeric entry asks for a new value again.
                if (!input.getText().toString().matches("\\d{1,18}")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Zadejte_novou_hodnotu), Toast.LENGTH_LONG).show();
                    return;
                }
                Long val = Long.parseLong(input.getText().toString());
                // a zero or decreasing value has to be confirmed before saving
                if (val == 0 || val < Long.parseLong(stav)) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Ano saves. Ne only closes the question, so nothing is posted
                                    // and the list stays as it was.
                                    ulozData(provozmj, val);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(PocitadlaActivity.this);
                    builder.setMessage(getResources().getString(R.string.Zadana_hodnota_je_nulova_nebo_mensi_nez_predchozi_pokracovat)).setPositiveButton("Ano", dialogClickListener)
                            .setNegativeButton("Ne", dialogClickListener).show();

                } else {
                    ulozData(provozmj, val);
                }

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Converts dp to pixels with the display density and truncates the result. For example, 20 dp
     * at density 2.0 gives 40 px.
     */
    private int getPixelValue(int dps) {
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
    }

    /**
     * Sends one value to the server under the function name savepocitadla. The request carries the
     * record id, the row's provozmj, the new stav and the current MainActivity.evisUser.
     */
    private void ulozData(String provozmj, Long stav) {
        Map<String, String> params = new HashMap<>();
        params.put("idz", Long.toString(idZ));
        params.put("provozmj", provozmj);
        params.put("stav", Long.toString(stav));
        params.put("evisuser", MainActivity.evisUser);
        HttpPost hp = new HttpPost();
        hp.setFunkce("savepocitadla");
        hp.setHashMap(params);
        hp.sendPost(this);
        // reload the list once the post has had time to complete
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nactiData();
            }
        }, 1000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pocitadla, menu);
        // When the screen was opened for a specific record (idZ > 0), the zarizeni item is hidden.
        if (idZ > 0) {
            MenuItem item = menu.findItem(R.id.zarizeni);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.refresh:
                nactiData();
                return true;
            case android.R.id.home:
                // The toolbar home button behaves like the back key.
                super.onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the rows off the main thread. A progress dialog is shown before the request and
     * dismissed on the main thread before the result is handed to nastavTexty.
     */
    private class AsyncT extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd;

        public AsyncT() {
            pd = new ProgressDialog(PocitadlaActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(PocitadlaActivity.this, this, pd);
            pd.show();
        }

        @SuppressWarnings("WrongThread")
        @Override
        protected String doInBackground(Void... params) {
            // The record id is Base64-encoded through Funkce and appended as an idz parameter to
            // the pocitadla request.
            String data = "&idz=" + funkce.toBase64(Long.toString(idZ));
            return funkce.callServerGet(PocitadlaActivity.this.getApplicationContext(), "pocitadla", data);
        }

        @Override
        protected void onPostExecute(String result) {
            // The dismiss is done only while the dialog is still on screen.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            nastavTexty(result);
        }
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    private void nactiData() {
        AsyncT at = new AsyncT();
        at.execute();
    }

    /**
     * Parses the server response, a JSON array of objects with datum, provozmj, id_z and stav
     * keys, and replaces the list's adapter. Any parse failure or missing key lands in the catch,
     * which empties the list and shows the loading-error toast.
     */
    void nastavTexty(String str) {
        ArrayList<PocitadlaDataRow> rowData = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(str);
            // An empty array shows the no-data toast. Execution still continues to the adapter
            // setup below, which then binds an empty list.
            if (jArray.length() == 0) {
                ListView lstPoc = findViewById(R.id.lstPocitadla);
                lstPoc.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
            } else {

                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jso = jArray.getJSONObject(i);
                    String datum = jso.getString("datum");
                    String provozmj = jso.getString("provozmj");
                    String idz = jso.getString("id_z");
                    String stav = jso.getString("stav");
                    // A null stav arrives as the text "null". It is stored as "0" so the later
                    // Long.parseLong of stav in onItemClick gets a number.
                    if (stav.equals("null")) {stav = "0";}
                    rowData.add(new PocitadlaDataRow(idz, provozmj, datum, stav));
                }
            }
            ListView lstPoc = findViewById(R.id.lstPocitadla);
            PocitadlaAdapter adapter = new PocitadlaAdapter(this, rowData);
            lstPoc.setAdapter(adapter);
            // The click listener is set again on every load. onItemClick always reads rows from
            // whichever adapter is current.
            lstPoc.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            ListView lstPoc = findViewById(R.id.lstPocitadla);
            lstPoc.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Chyba_pri_nacitani_dat), Toast.LENGTH_LONG).show();
        }
    }
}
