/*
 * Edits one device record. On start it fetches the record named by the "idz" extra and the list of
 * allowed states in background GET tasks, fills labels and editable fields, and offers the states
 * as autocomplete suggestions. Three scan buttons launch ScannerActivityY with request codes 170,
 * 171 and 172, and onActivityResult copies each returned "kod" extra into the QR code, VC or
 * inventory-number field. Saving checks the state text against cStav, then posts the five field
 * values with the id under the server function "zarizeniedit". Cancelling asks for confirmation
 * and finishes without setting a result.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZarizeniEditActivity extends AppCompatActivity {

    // paramater
    long paramIdZ = 0;

    // promenne
    long idZ = 0;
    /**
     * All state names, each followed by ";"; null until the state list loads with at least one
     * entry.
     */
    String cStav;
    /**
     * Helper shared by both background tasks for the progress dialog, parameter encoding and the
     * server call.
     */
    Funkce funkce;

    // objekty na forme
    TextView txtNazev;
    TextView txtTyp;
    TextView txtInvCis;
    TextView txtVC;
    TextView txtQRCode;
    EditText edtInvCis;
    EditText edtVC;
    EditText edtQRCode;
    EditText edtPoznamka;
    AutoCompleteTextView edtStav;
    Button btnScanInvCis;
    Button btnScanVC;
    Button btnScanQRCode;
    Button btnStav;
    Button btnUloz;
    Button btnCancel;

    // návratové promenne
    String sInvCis;
    /**
     * Together with sInvCis these hold the last scanned or saved values; ulozData overwrites all
     * three from the fields, so navrat returns what was typed, not only what was scanned.
     */
    String sVC;
    String sQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zarizeni_edit);

        funkce = new Funkce();

        // najit objekty na forme
        txtNazev = findViewById(R.id.txtZarizeniEditNazev);
        txtTyp = findViewById(R.id.txtZarizeniEditTyp);
        txtInvCis = findViewById(R.id.txtZarizeniEditInvCis);
        txtVC = findViewById(R.id.txtZarizeniEditVC);
        txtQRCode = findViewById(R.id.txtZarizeniEditQRCode);
        edtInvCis = findViewById(R.id.edtZarizeniEditInvCis);
        edtVC = findViewById(R.id.edtZarizeniEditVC);
        edtQRCode = findViewById(R.id.edtZarizeniEditQRCode);
        edtPoznamka = findViewById(R.id.edtZarizeniEditPoznamka);
        edtStav = findViewById(R.id.edtZarizeniEditStav);
        btnScanQRCode = findViewById(R.id.btnZarizeniEditQRCodeScan);
        btnScanVC = findViewById(R.id.btnZarizeniEditVCScan);
        btnScanInvCis = findViewById(R.id.btnZarizeniEditInvCisScan);
        btnStav = findViewById(R.id.btnZarizeniEditStav);
        btnUloz = findViewById(R.id.btnSaveQRCodeUloz);
        btnCancel = findViewById(R.id.btnSaveQRCodeCancel);

        //  nakladi ciselnik stavu a všechny texty
        bUloz = false;
        // Without extras the record is never loaded and the fields stay empty, but the state list
        // below is still requested.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // p areamtry
            paramIdZ = bundle.getLong("idz");
            nactiData();       // nacte data ..
        }
        // Each task shows its own progress dialog; until this reply arrives cStav is null and any
        // non-empty state is refused on save.
        nactiStav();        // nacte ciselnik stavu

        // ------------- nastavit udalosti s button

        // - zavolat kamery pro scan
        btnScanInvCis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zavolat aktivitu pro scanovani

                Intent i = new Intent(getApplicationContext(), ScannerActivityY.class);
                // Request code 172 routes the scanner's "kod" result into edtInvCis in
                // onActivityResult.
                startActivityForResult(i, 172);

            }
        });

        // - zavolat kamery pro scan
        btnScanVC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zavolat aktivitu pro scanovani

                Intent i = new Intent(getApplicationContext(), ScannerActivityY.class);
                // Request code 171 routes the result into edtVC.
                startActivityForResult(i, 171);

            }
        });

        // - zavolat kamery pro scan
        btnScanQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // zavolat aktivitu pro scanovani

                Intent i = new Intent(getApplicationContext(), ScannerActivityY.class);
                // Request code 170 routes the result into edtQRCode.
                startActivityForResult(i, 170);
            }
        });

        // - vypsat dostupny ciselnik stavov
        btnStav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // vypusti AutoCompleteTextView .showDropDown();
                edtStav.setText("");
                // Clearing the text first lets the dropdown list every state, since the adapter
                // filters by the current text.
                edtStav.showDropDown();

            }
        });

        // - ulozit zmeny a vratit kod
        btnUloz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // test toho, zda stav je v ciselniku
                if (edtStav.getText().length() > 0) {
                    // Only a whole state name from the list passes.
                    if (cStav == null || !Arrays.asList(cStav.split(";")).contains(edtStav.getText().toString())) {
                        // Example: with cStav "A;B;" the split gives A and B, so "B" saves but "b"
                        // or "A;B" is refused; an empty state field skips this check and saves.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastaveny_stav_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                        return;

                    }

                }

                //ulozit data na server
                ulozData();
            }
        });

        // - cancel - navrat na foru
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dotaz na nejiste ulozeni
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button uses the same listener and does nothing here, so the
                        // dialog just closes and editing goes on.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // ukoncit bez ulozeni zmen; the caller gets RESULT_CANCELED
                            finish();
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(ZarizeniEditActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.Ukoncit_bez_ulozeni_zmen)
                        .setTitle(R.string.Stornovat_zmeny)
                        .setPositiveButton(R.string.Ukoncit, dialogClickListener)
                        .setNegativeButton(R.string.Zpet, dialogClickListener)
                        .setIcon(R.drawable.baseline_help_outline_black_48)
                        .show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up takes the back path, which leaves the screen without the cancel confirmation.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set before the first save and never cleared here, so once a save starts further taps do
     * nothing until onCreate runs again.
     */
    boolean bUloz;      // brani opakovanemu ulozeni (klikani)

    private void ulozData() {

        if (bUloz) return;
        bUloz = true;

        // nabindovat hashmap

        Map<String, String> hmp = new HashMap<String, String>();
        // The id sent is paramIdZ from the intent, not idZ from the loaded record.
        hmp.put("idz", Long.toString(paramIdZ));

        // Kept in fields so navrat can hand the saved values back to the caller.
        sInvCis = edtInvCis.getText().toString();
        sVC = edtVC.getText().toString();
        sQRCode = edtQRCode.getText().toString();

        String sPoznamka = edtPoznamka.getText().toString();
        String sStav = edtStav.getText().toString();

        hmp.put("invcis", sInvCis);
        hmp.put("vc", sVC);
        hmp.put("qrcode", sQRCode);
        hmp.put("poznamka", sPoznamka);
        hmp.put("stav", sStav);

        // vytvorit post a posilat to
        HttpPost httpPost = new HttpPost();
        httpPost.setFunkce("zarizeniedit");     // funkce na serveru
        httpPost.setHashMap(hmp);
        // The activity is passed to sendPost; navrat is public, so it can be called from outside
        // this class.
        httpPost.sendPost(this);
    }

    /**
     * Reports RESULT_OK after a save reply, returning whatever the three fields hold.
     */
    public void navrat() {
        // vrati kod
        Intent returnIntent = new Intent();
        // The extra keys match the ones used in the save map.
        returnIntent.putExtra("invcis", sInvCis);
        returnIntent.putExtra("vc", sVC);
        returnIntent.putExtra("qrcode", sQRCode);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // QRCode
        if (requestCode == 170 && resultCode == RESULT_OK) {

            // The scanner must return an Intent with RESULT_OK. A missing "kod" ends the method;
            // an empty one leaves the field unchanged while sQRCode still becomes empty.
            sQRCode = data.getStringExtra("kod");

            if (sQRCode == null) return;

            if (sQRCode.length() > 0) {
                edtQRCode.setText(sQRCode);
            }
        }

        // VC
        if (requestCode == 171 && resultCode == RESULT_OK) {

            sVC = data.getStringExtra("kod");

            if (sVC == null) return;

            if (sVC.length() > 0) {
                edtVC.setText(sVC);
            }
        }

        // inv.cis
        if (requestCode == 172 && resultCode == RESULT_OK) {

            sInvCis = data.getStringExtra("kod");

            if (sInvCis == null) return;

            if (sInvCis.length() > 0) {
                edtInvCis.setText(sInvCis);
            }

        }
    }

    /**
     * The reply is sent to nastavTexty, since onPostExecute dispatches on the function name set
     * here.
     */
    private void nactiData() {
        AsyncT asyncT = new AsyncT();
        asyncT.setFunkce("idzarizeniedit");
        asyncT.execute();
    }

    private void nactiStav() {
        AsyncT asyncT = new AsyncT();
        // The reply is sent to nastavStav.
        asyncT.setFunkce("ciselnik_stav");
        asyncT.execute();
    }

    /**
     * Expects a JSON array of objects with a "stav" string. An empty array leaves cStav null, so
     * no non-empty state can be saved; an error after the loop starts leaves cStav holding the
     * names read so far.
     */
    private void nastavStav(String data) {
        // rozebere odpoved - je potreba JSON
        try {
            JSONArray jArr = new JSONArray(data);
            if (jArr.length() == 0) {
                // zadny automaticky navrzeny text
                edtStav.setText("");
            } else {
                // rozborkovat do pole
                cStav = "";
                String[] pole = new String[jArr.length()];
                pole[0] = "";
                // With two states, "A" and "B", cStav becomes "A;B;".
                for (int i = 0; i < jArr.length(); i++) {
                    // Trimmed so the dropdown entries and cStav hold the same text that the save
                    // check compares.
                    pole[i] = jArr.getJSONObject(i).getString("stav").trim();
                    cStav += pole[i] + ";";
                }
                // nastavit adapter
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pole);
                edtStav.setAdapter(arrayAdapter);
            }
        } catch (Exception ex) {
            // zadny text - je to osetreno
            edtStav.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Blanks every label and field when the record reply is empty or fails to parse.
     */
    void cistiTexty() {
        txtNazev.setText("");
        txtTyp.setText("");
        txtInvCis.setText("");
        txtVC.setText("");
        txtQRCode.setText("");
        edtInvCis.setText("");
        edtVC.setText("");
        edtQRCode.setText("");
        edtPoznamka.setText("");
        edtStav.setText("");
    }

    /**
     * Only the first object of the array is used, and the labels and edit fields start from the
     * same server values. A missing key or a non-numeric id jumps to the catch, which blanks all
     * fields even if some were already filled.
     */
    void nastavTexty(String data) {

        try {
            JSONArray jArr = new JSONArray(data);
            if (jArr.length() == 0) {
                cistiTexty();
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
            } else {
                JSONObject jObj = jArr.getJSONObject(0);
                txtNazev.setText(jObj.getString("nazev"));
                txtTyp.setText(jObj.getString("typ"));
                txtInvCis.setText(jObj.getString("invcis"));
                edtInvCis.setText(jObj.getString("invcis"));
                txtVC.setText(jObj.getString("vc"));
                edtVC.setText(jObj.getString("vc"));
                // The server key here is "qrkod", while the save sends "qrcode".
                txtQRCode.setText(jObj.getString("qrkod"));
                edtQRCode.setText(jObj.getString("qrkod"));
                edtPoznamka.setText(jObj.getString("poznamka"));
                edtStav.setText(jObj.getString("stav"));

                idZ = Long.parseLong(jObj.getString("id"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cistiTexty();
            Toast.makeText(this, getResources().getString(R.string.Chyba_pri_nacitani_dat), Toast.LENGTH_LONG).show();
        }

    }

    // ============================== tridy pro pristup na server ==========================
    // ============================== tridy pro pristup na server ==========================
    // ============================== tridy pro pristup na server ==========================

    class AsyncT extends AsyncTask<Void, Void, String> {
        /**
         * Picks both the server function and, in onPostExecute, the handler for the reply, so it
         * must be set before execute.
         */
        String fce;

        public void setFunkce(String fce) {
            this.fce = fce;
        }

        /**
         * Created with the task, so each task has its own dialog.
         */
        private ProgressDialog pd = new ProgressDialog(ZarizeniEditActivity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            // The task and its dialog are registered with funkce before the dialog is shown.
            funkce.releaseOnDestroy(ZarizeniEditActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // nacte data ze serveru

            String data = "&idz=" + funkce.toBase64(Long.toString(paramIdZ));
            // Both functions send the same encoded idz parameter; the reply string is handed to
            // onPostExecute on the UI thread.
            return funkce.callServerGet(getApplicationContext(), fce, data);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) pd.dismiss();
            // udalosti tady

            Log.e("rs", result);

            // Replies for any other function name are dropped.
            switch (fce) {
                case "idzarizeniedit":
                    nastavTexty(result);
                    break;
                case "ciselnik_stav": {
                    nastavStav(result);
                    break;
                }
            }

        }


    }

}
