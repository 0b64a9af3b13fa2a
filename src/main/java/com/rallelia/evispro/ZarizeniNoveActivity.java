/*
 * Creates a new device record from a form and sends it to the server. onCreate starts three
 * background loads of code lists (IU, org, sections). Each JSON reply becomes dropdown entries of
 * the form "name  [id]", plus a semicolon-joined string of valid entries kept in cIU, cOrg or
 * cSekce. The save button requires a name and checks that every filled dropdown field exactly
 * matches an entry, then ulozData posts all fields once, guarded by bUloz. Scanner buttons start
 * ScannerActivityY with request codes 170–172, and onActivityResult writes the returned "kod"
 * extra into the matching field.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZarizeniNoveActivity extends AppCompatActivity {

    /**
     * Last values returned by the scanner for the inventory number, VC and UDI fields, set in
     * onActivityResult.
     */
    String invCis = "";
    String vc = "";
    String qrCode = "";
    TextView txtNazev;
    TextView txtTyp;
    TextView txtInvCis;
    TextView txtVC;
    TextView txtUdi;
    AutoCompleteTextView txtIU;
    AutoCompleteTextView txtOrg;
    AutoCompleteTextView txtSekce;
    Button btnUdi;
    Button btnIU;
    Button btnInvCis;
    Button btnVC;
    Button btnUloz;
    Button btnOrg;
    Button btnSekce;
    Button btnCancel;
    /**
     * Once true, ulozData returns at once. It is set by the first save and by nastavSekce when no
     * section is accessible, and cleared only in onCreate.
     */
    boolean bUloz;

    // Valid code list entries, used to check the typed values before saving
    String cOrg = "";
    /**
     * Each holds entries joined as "name  [id];". They stay empty until the matching server reply
     * is parsed, so a typed value fails validation before then.
     */
    String cIU = "";
    String cSekce = "";

    /**
     * Shared helper for the server GET calls, section access checks and dialog release used by
     * AsyncT and nastavSekce.
     */
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zarizeni_nove);

        funkce = new Funkce();

        txtNazev = findViewById(R.id.edtZarizeniNoveNazev);
        txtTyp = findViewById(R.id.edtZarizeniNoveTyp);
        txtInvCis = findViewById(R.id.edtZarizeniNoveInvCis);
        txtVC = findViewById(R.id.edtZarizeniNoveVC);
        txtUdi = findViewById(R.id.edtZarizeniNoveQRCode);
        txtIU = findViewById(R.id.edtZarizeniNoveIU);
        txtOrg = findViewById(R.id.edtZarizeniNoveOrg);
        txtSekce = findViewById(R.id.edtZarizeniNoveSekce);

        btnInvCis = findViewById(R.id.btnZarizeniNoveScanInvCis);
        btnVC = findViewById(R.id.btnZarizeniNoveScanVC);
        btnUdi = findViewById(R.id.btnZarizeniNoveScanQRCode);
        btnIU = findViewById(R.id.btnZarizeniNoveIU);
        btnOrg = findViewById(R.id.btnZarizeniNoveOrg);
        btnSekce = findViewById(R.id.btnZarizeniNoveSekce);
        btnUloz = findViewById(R.id.btnZarizeniNoveUloz);
        btnCancel = findViewById(R.id.btnZarizeniNoveCancel);

        // The three loads run concurrently and may finish in any order. Each reply only fills its
        // own field and code-list string.
        nactiIU();
        nactiOrg();
        nactiSekce();

        bUloz = false;

        btnUloz.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The name is the only mandatory field; the dropdown fields are optional but must
                // match their code list when filled.
                if (txtNazev.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nazev_musi_byt_vyplnen), Toast.LENGTH_LONG).show();
                    return;
                }

                // The value must equal a whole entry, as picked from the dropdown. With cOrg
                // "Sklad  [12];", "Sklad  [12]" passes while "Sklad" alone fails.
                if (txtOrg.getText().length() > 0 && !jeVCiselniku(cOrg, txtOrg.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavene_stredisko_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                if (txtIU.getText().length() > 0 && !jeVCiselniku(cIU, txtIU.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavene_pracoviste_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                if (txtSekce.getText().length() > 0 && !jeVCiselniku(cSekce, txtSekce.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavena_sekce_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                ulozData();
            }
        });

        btnCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button leaves the screen; the negative button just closes the
                // dialog.
                DialogInterface.OnClickListener vyberTlacitko = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            navrat();
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ZarizeniNoveActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.Ukoncit_bez_ulozeni_zmen).setTitle(R.string.Stornovat_zmeny);
                builder.setPositiveButton(R.string.Ukoncit, vyberTlacitko);
                builder.setNegativeButton(R.string.Zpet, vyberTlacitko);
                builder.setIcon(R.drawable.baseline_help_outline_black_48);
                builder.show();

            }
        });

        btnInvCis.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 172 routes the scan result to the inventory number field.
                Intent intent = new Intent(getApplicationContext(), ScannerActivityY.class );
                startActivityForResult(intent, 172);
            }
        });

        btnVC.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScannerActivityY.class );
                // Request code 171 routes the scan result to the VC field.
                startActivityForResult(intent, 171);
            }
        });

        btnUdi.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ScannerActivityY.class );
                // Request code 170 routes the scan result to the UDI field.
                startActivityForResult(intent, 170);
            }
        });

        btnIU.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text first makes the dropdown show the whole list instead of
                // entries filtered by the current text.
                txtIU.setText("");
                txtIU.showDropDown();
            }
        });

        btnOrg.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtOrg.setText("");
                txtOrg.showDropDown();
            }
        });

        btnSekce.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtSekce.setText("");
                txtSekce.showDropDown();
            }
        });

    }

    /**
     * Splits the list on ';'. Java's split drops the trailing empty piece, so "A  [1];B  [2];"
     * gives ["A  [1]", "B  [2]"] and the match is exact and case-sensitive.
     */
    private boolean jeVCiselniku(String ciselnik, String hodnota) {
        return Arrays.asList(ciselnik.split(";")).contains(hodnota);
    }

    /**
     * Starts MainActivity as the root of a fresh task, clearing the stack, then finishes this
     * activity.
     */
    public void navrat(){
        Intent intent = new Intent(this, MainActivity.class );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void ulozData(){

        // Guards against sending the same record twice from repeated taps; this method never
        // clears the flag.
        if (bUloz) {
            return;
        }

        bUloz = true;

        // Keys are the field names sent to the server. Every field is sent, and empty ones go as
        // "".
        Map<String, String> data = new HashMap<String, String>();

        data.put("nazev", txtNazev.getText().toString());
        data.put("typ", txtTyp.getText().toString());
        data.put("invcis", txtInvCis.getText().toString());
        data.put("vc", txtVC.getText().toString());
        data.put("udi", txtUdi.getText().toString());
        data.put("iu", txtIU.getText().toString());
        data.put("org", txtOrg.getText().toString());
        data.put("sekce", txtSekce.getText().toString());

        HttpPost httpPost = new HttpPost();
        httpPost.setFunkce("novezarizeni");
        httpPost.setHashMap(data);
        // The activity is passed to sendPost as its context.
        httpPost.sendPost(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are used. A missing extra returns early and an empty string
        // leaves the field unchanged; the request codes are distinct, so the early return skips no
        // other branch.
        if (requestCode == 170 && resultCode == RESULT_OK) {
            qrCode = data.getStringExtra("kod");
            if (qrCode == null) { return;};
            if (qrCode.length() > 0) {
                txtUdi.setText(qrCode);
            }
        }

        if (requestCode == 171 && resultCode == RESULT_OK) {
            vc = data.getStringExtra("kod");
            if (vc == null) { return;};
            if (vc.length() > 0) {
                txtVC.setText(vc);
            }
        }

        if (requestCode == 172 && resultCode == RESULT_OK) {
            invCis = data.getStringExtra("kod");
            if (invCis == null) { return;};
            if (invCis.length() > 0) {
                txtInvCis.setText(invCis);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar home button acts as a plain back press and bypasses the cancel
        // confirmation dialog.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each load builds a new AsyncT because an AsyncTask instance can run only once; the function
     * name chooses the code list and its handler.
     */
    private void nactiIU()  {
        AsyncT asyncT = new AsyncT();
        asyncT.setFunkce("ciselnik_iu");
        asyncT.execute();
    }

    private void nactiOrg()  {
        AsyncT asyncT = new AsyncT();
        asyncT.setFunkce("ciselnik_org");
        asyncT.execute();
    }

    private void nactiSekce()  {
        AsyncT asyncT = new AsyncT();
        asyncT.setFunkce("ciselnik_sekce");
        asyncT.execute();
    }

    /**
     * An empty array clears the field and keeps the previous cIU. Brackets inside name and id
     * become parentheses so the "  [id]" suffix stays unambiguous; for example, name "Lab [A]"
     * with id "5" gives "Lab (A)  [5]". Any parse error or missing key clears the field and shows
     * a toast.
     */
    private void nastavIU(String result) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                txtIU.setText("");
                return;
            }

            // Reset before rebuilding so entries from an earlier reply do not stay valid.
            cIU = "";

            String[] pole_iu = new String[jsonArray.length()];

            int pocet_zaznamu = jsonArray.length();
            pole_iu[0] = "";

            for (int i = 0; i < pocet_zaznamu; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                String nazev_iu = item.getString("nazev").trim().replace("[", "(").replace("]",")");
                String id_iu = item.getString("id").trim().replace("[", "(").replace("]",")");
                pole_iu[i] = nazev_iu + "  [" + id_iu + "]";
                cIU = cIU + nazev_iu + "  [" + id_iu + "];";

            }

            // The adapter supplies the dropdown entries; validation on save uses cIU, not the
            // adapter.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pole_iu);
            txtIU.setAdapter(adapter);

        } catch (Exception e) {
            txtIU.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Works like nastavIU, but the id comes from the "org" key instead of "id".
     */
    private void nastavOrg(String result) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                txtOrg.setText("");
                return;
            }

            cOrg = "";

            String[] pole_org = new String[jsonArray.length()];

            int pocet_zaznamu = jsonArray.length();
            pole_org[0] = "";

            for (int i = 0; i < pocet_zaznamu; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                String nazev_org = item.getString("nazev").trim().replace("[", "(").replace("]",")");
                String id_org = item.getString("org").trim().replace("[", "(").replace("]",")");
                pole_org[i] = nazev_org + "  [" + id_org + "]";
                cOrg = cOrg + nazev_org + "  [" + id_org + "];";

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pole_org);
            txtOrg.setAdapter(adapter);

        } catch (Exception e) {
            txtOrg.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike the other two lists, entries are kept only when funkce.pristup returns non-zero for
     * "Sekce" plus the id. That is why a growable list is used, since its size can be smaller than
     * the array.
     */
    private void nastavSekce(String result) {
        JSONArray jsonArray = null;

        try {
            jsonArray = new JSONArray(result);
            if (jsonArray.length() == 0) {
                txtSekce.setText("");
                return;
            }

            cSekce = "";

            List<String> pole_sekce = new ArrayList<String>();

            int pocet_zaznamu = jsonArray.length();

            for (int i = 0; i < pocet_zaznamu; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                String nazev_sekce = item.getString("nazev").trim().replace("[", "(").replace("]",")");
                String id_sekce = item.getString("id").trim().replace("[", "(").replace("]",")");
                // Only sections the user has access to are offered
                if (funkce.pristup(this, "Sekce" + id_sekce) != 0) {
                    pole_sekce.add(nazev_sekce + "  [" + id_sekce + "]");
                    cSekce = cSekce + nazev_sekce + "  [" + id_sekce + "];";
                }

            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, pole_sekce);
            txtSekce.setAdapter(adapter);

            // With no accessible section, the save button is disabled and bUloz is set, so
            // ulozData also returns early if reached.
            if (cSekce.equals("")) {
                txtSekce.setText("");
                btnUloz.setEnabled(false);
                bUloz = true;
                Toast.makeText(this, getResources().getString(R.string.Nemate_pristup_do_zadne_sekce_Nelze_zalozit_nove_zarizeni), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            txtSekce.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetches one code list: fce names the server function and, in onPostExecute, picks the nastav
     * method that parses the reply.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        String fce;
        /**
         * The progress dialog is created with the activity as soon as the task object is
         * constructed.
         */
        private ProgressDialog pd = new ProgressDialog(ZarizeniNoveActivity.this);

        public void setFunkce(String fce) {
            this.fce = fce;
        }

        @Override
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            // Hands this task and its dialog to funkce.releaseOnDestroy together with the activity
            // before the dialog is shown.
            funkce.releaseOnDestroy(ZarizeniNoveActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            // Runs off the UI thread and returns the raw response text for onPostExecute.
            return funkce.callServerGet(getApplicationContext(), fce, "");
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed only if it is still showing.
            if (pd.isShowing()){
                pd.dismiss();
            }

            Log.e("rs", result);

            // An fce value not listed here matches no case, and the result is dropped.
            switch (fce){
                case "ciselnik_iu":
                    nastavIU(result);
                    break;
                case "ciselnik_org":
                    nastavOrg(result);
                    break;
                case "ciselnik_sekce":
                    nastavSekce(result);
                    break;
            }

        }

    }

}
