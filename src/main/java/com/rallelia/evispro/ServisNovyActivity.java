/*
 * Creates a maintenance record for one device, or the same record for a list of devices, and sends
 * it to the server. onCreate reads either a single device id or a device list from the intent,
 * fills the date with today and starts loading the type list, which nastavTyp turns into the
 * dropdown entries and cTyp. On save, ulozSoubory starts one upload per attached preview and
 * signature file, and ulozData posts the record for the device at index saveAI and then advances
 * that index. ulozNahledy clears bUlozD and calls ulozData again when there are no attachments to
 * post, and the success dialog appears once every device has been sent. The attachment lists are
 * shared singletons holding description and path pairs, and they are emptied whenever the screen
 * is closed through navrat.
 */
package com.rallelia.evispro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServisNovyActivity extends AppCompatActivity {

    /**
     * Holds the dialog most recently opened from the date field; a new one is built on each tap.
     */
    DatePickerDialog picker;
    AutoCompleteTextView txtTyp;
    Button btnTyp, btnNahledy, btnProvozniDenik, btnUloz, btnCancel;
    EditText txtDatum, txtProtokol, txtUmisteni, txtProvedl, txtCena, txtFaktura, txtPoznamka, txtDUdaje;
    /**
     * Every accepted type entry, each followed by ';', filled by nastavTyp; the save button checks
     * the typed text against it.
     */
    String cTyp = "";
    /**
     * Date sent to the server as yyyyMMdd digits, kept in step with the day.month.year text shown
     * in txtDatum.
     */
    String sqlDatum = "null";
    /**
     * Device id from the intent; 0 means bulk entry over paramIntery.
     */
    long paramIdZ;
    String paramTyp;
    /**
     * Raw type so the list can hold Integers from the intent as well as the boxed long that
     * ulozData adds in single mode.
     */
    ArrayList paramIntery = new ArrayList<>();
    Funkce funkce;
    /**
     * Guards against starting the file uploads (bUlozS) or the data posting (bUlozD) more than
     * once.
     */
    boolean bUlozS, bUlozD;
    /**
     * Index in paramIntery of the next device to post; it starts at 0 and is only ever increased.
     */
    int saveAI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servis_novy);
        funkce = new Funkce();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // getLong returns 0 when "idz" is absent, so a missing id also selects bulk mode.
            if (b.getLong("idz") == 0) {
                paramIdZ = 0;
                // Only bulk mode replaces the list; in single mode it stays empty until ulozData
                // adds paramIdZ.
                paramIntery = b.getIntegerArrayList("intery");
                setTitle(getResources().getString(R.string.HromadnyZapisUdrzby));
            } else {
                paramIdZ = b.getLong("idz");
                paramTyp = b.getString("typ");
            }
        }
        // The shared preview and signature lists are cleared so attachments left over from an
        // earlier screen are not uploaded with this record. A screen rebuilt after a rotation
        // keeps the ones added for it.
        if (savedInstanceState == null) {
            SharedNahledy.getInstance().clear();
            SharedPodpisy.getInstance().clear();
        }
        //
        txtTyp = findViewById(R.id.edtServisNovyTyp);
        txtDatum = findViewById(R.id.edtServisNovyDatum);
        txtProtokol = findViewById(R.id.edtServisNovyProtokol);
        txtUmisteni = findViewById(R.id.edtServisNovyUmisteni);
        txtProvedl = findViewById(R.id.edtServisNovyProvedl);
        txtCena = findViewById(R.id.edtServisNovyCena);
        txtFaktura = findViewById(R.id.edtServisNovyFaktura);
        txtPoznamka = findViewById(R.id.edtServisNovyPoznamka);
        txtDUdaje = findViewById(R.id.edtServisNovyDUdaje);
        btnTyp = findViewById(R.id.btnServisNovyTyp);
        btnNahledy = findViewById(R.id.btnServisNovyNahledy);
        btnProvozniDenik = findViewById(R.id.btnServisNovyProvozniDenik);
        btnUloz = findViewById(R.id.btnServisNovyUloz);
        btnCancel = findViewById(R.id.btnServisNovyCancel);
        //defaultni nastaveni
        Calendar cal = Calendar.getInstance();
        int cDay = cal.get(Calendar.DAY_OF_MONTH);
        int cMonth = cal.get(Calendar.MONTH) + 1;
        int cYear = cal.get(Calendar.YEAR);
        txtDatum.setText(cDay + "." + cMonth + "." + cYear);
        // Example: for day 5 and month 3 the field shows "5.3.<year>" and sqlDatum becomes the
        // year followed by "0305"; the zero padding keeps eight digits.
        sqlDatum = cYear + "" + (cMonth < 10 ? "0" : "") + cMonth + "" + (cDay < 10 ? "0" : "") + cDay;
        // after a rotation the date field shows the picked date again, and sqlDatum follows it
        if (savedInstanceState != null) sqlDatum = savedInstanceState.getString("sqlDatum", sqlDatum);
        bUlozS = false;
        bUlozD = false;
        //
        nactiTyp();
        //
        btnTyp.setOnClickListener(v -> {
            txtTyp.setText("");
            txtTyp.showDropDown();
        });
        txtDatum.setInputType(InputType.TYPE_NULL); //nezobrazuje virtualni klavesnici
        txtDatum.setOnClickListener(v -> {
            // The picker always opens on today's date, not on the date picked before; the month
            // here stays 0-based, as DatePickerDialog expects.
            final Calendar cal1 = Calendar.getInstance();
            int cDay1 = cal1.get(Calendar.DAY_OF_MONTH);
            int cMonth1 = cal1.get(Calendar.MONTH);
            int cYear1 = cal1.get(Calendar.YEAR);
            picker = new DatePickerDialog(ServisNovyActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    txtDatum.setText(dayOfMonth + "." + (month + 1) + "." + year);
                    // The picker's month is 0-based, so 1 is added for both the display text and
                    // sqlDatum.
                    sqlDatum = year + "" + ((month + 1) < 10 ? "0" : "") + (month + 1) + "" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                }
            }, cYear1, cMonth1, cDay1);
            picker.show();
        });
        //
        btnNahledy.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(),NahledyActivity.class);
            // The ids are "0" because no record exists before saving; typ "4" matches the typ that
            // ulozNahledy sends with each preview.
            intent.putExtra("idz", "0");
            intent.putExtra("idd", "0");
            intent.putExtra("sekce", "0");
            intent.putExtra("typ", "4");
            // "T" marks bulk entry, used when no single device id was passed.
            intent.putExtra("hromadne", paramIdZ == 0 ? "T" : "F");
            startActivity(intent);
        });
        //
        btnUloz.setOnClickListener(v -> {
            if (txtTyp.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Typ_udrzby_musi_byt_vyplnen), Toast.LENGTH_LONG).show();
                return;
            }
            if (txtTyp.getText().length() > 0) {
                // cTyp is one string of all entries, each ending in ';'. Only a whole
                // "nazev  [kod]" entry passes. If the list failed to load, cTyp stays "" and
                // every non-empty type is rejected.
                if (!Arrays.asList(cTyp.split(";")).contains(txtTyp.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastaveny_typ_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if (txtDatum.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Datum_musi_byt_vyplnen), Toast.LENGTH_LONG).show();
                return;
            }
            // Bulk entry first asks for confirmation showing the device count; single entry saves
            // at once.
            if (paramIntery.size() != 0) {
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            String cProbihaOdesilaniDatMoment = getResources().getString(R.string.Probiha_odesilani_dat_Moment_prosim);
                            Toast.makeText(getApplicationContext(), cProbihaOdesilaniDatMoment, Toast.LENGTH_LONG).show();
                            // Files are started before the data request. Both methods return early
                            // once their flag is set, so a second tap does not send anything
                            // again; only the save chain clears bUlozD to go on to the next device.
                            ulozSoubory();
                            ulozData();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            //nepouzit tlacitko
                            break;
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ServisNovyActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                // With 3 devices the message reads the Ulozit_hromadne_do text, then "3", then the
                // zarizenii text.
                builder.setMessage(getResources().getString(R.string.Ulozit_hromadne_do) + " " + paramIntery.size() + " " + getResources().getString(R.string.zarizenii)).setTitle(R.string.HromadnyZapisUdrzby).setPositiveButton(R.string.Ulozit, dialogClickListener)
                        .setNegativeButton(R.string.Zpet, dialogClickListener).setIcon(R.drawable.baseline_help_outline_black_48).show();
            } else {
                ulozSoubory();
                ulozData();
            }
        });
        //
        btnCancel.setOnClickListener(v -> {
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        navrat();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //nepouzit tlacitko
                        break;
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(ServisNovyActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setMessage(R.string.Ukoncit_bez_ulozeni_zmen).setTitle(R.string.Stornovat_zmeny).setPositiveButton(R.string.Ukoncit, dialogClickListener)
                    .setNegativeButton(R.string.Zpet, dialogClickListener).setIcon(R.drawable.baseline_help_outline_black_48).show();
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the date string is stored here, because sqlDatum is a plain field that the activity
        // would otherwise lose when it is rebuilt.
        outState.putString("sqlDatum", sqlDatum);
    }

    /**
     * Closes without saving and empties both shared lists, so the next screen starts without these
     * attachments.
     */
    public void navrat() {
        SharedNahledy.getInstance().clear();
        SharedPodpisy.getInstance().clear();
        this.finish();
    }

    /**
     * Starts one background upload per file in the shared preview and signature lists. Each list
     * holds pairs, with the description at the even index and the path at the odd one, so i steps
     * by 2 and i + 1 is the path; [descA, pathA, descB, pathB] gives two uploads. The uploads are
     * not waited for here.
     */
    public void ulozSoubory() {
        //pokud je neco k ukladani (nahledy), tak provedu
        if (bUlozS) return;
        bUlozS = true;
        //
        ArrayList<String> ar = SharedNahledy.getInstance().getArray();
        if (ar.size() > 0) {
            //jsou neco pridane
            for(int i = 0; i < ar.size(); i+=2){
                String cso = ar.get(i + 1);
                UploadFileAsync u = new UploadFileAsync();
                u.context = this;
                u.params = "";
                u.file = cso;
                u.execute();
            }
        }
        ar = SharedPodpisy.getInstance().getArray();
        if (ar.size() > 0) {
            //jsou neco pridane
            for(int i = 0; i < ar.size(); i+=2){
                String cso = ar.get(i + 1);
                UploadFileAsync u = new UploadFileAsync();
                u.context = this;
                u.params = "";
                u.file = cso;
                u.execute();
            }
        }
    }

    /**
     * cIdzIdd is split at the comma; p[0] is sent as idz and p[1] as idd for every post. One
     * "novynahledhromadne" request goes out per preview, then per signature, and por counts on
     * across both lists, so 2 previews and 1 signature get 1, 2 and 3.
     */
    public void ulozNahledy(String cIdzIdd){
        String[] p = cIdzIdd.split(",");
        int poradi = 1;
        //hlavni nahledy
        ArrayList<String> ar = SharedNahledy.getInstance().getArray();
        ArrayList<String> ar1 = SharedPodpisy.getInstance().getArray();
        if (ar.size() > 0) {
            //jsou neco pridane
            for(int i = 0; i < ar.size(); i+=2){
                Map<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("idz", p[0]);
                postDataParams.put("idd", p[1]);
                postDataParams.put("por", Integer.toString(poradi));
                postDataParams.put("typ", "4");
                postDataParams.put("popis", ar.get(i));
                String cso = ar.get(i+1);
                String cSoubor = funkce.getFileNameFromPath(cso, "/");
                postDataParams.put("soubor", cSoubor);
                HttpPost post = new HttpPost();
                post.setFunkce("novynahledhromadne");
                // Only the last pair of all attachments sets next to true: the last preview when
                // there are no signatures. With 4 entries (2 pairs), i == 2 is that last pair.
                if (i == ar.size() - 2 && ar1.size() == 0) {
                    //posledni polozka v poli fotek a musim ihned ukoncit paralelni HTTP requesty
                    post.setNext(true);
                } else {
                    post.setNext(false);
                }
                post.setHashMap(postDataParams);
                post.sendPost(ServisNovyActivity.this);
                poradi+=1;
            }
        }
        //podpisy jako nahledy se stejnym nahledem
        if (ar1.size() > 0) {
            //jsou neco pridane
            for(int i = 0; i < ar1.size(); i+=2){
                Map<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("idz", p[0]);
                postDataParams.put("idd", p[1]);
                postDataParams.put("por", Integer.toString(poradi));
                postDataParams.put("typ", "4");
                postDataParams.put("popis", ar1.get(i));
                String cso = ar1.get(i+1);
                String cSoubor = funkce.getFileNameFromPath(cso, "/");
                postDataParams.put("soubor", cSoubor);
                HttpPost post = new HttpPost();
                post.setFunkce("novynahledhromadne");
                // When signatures exist, the last signature pair always carries next = true,
                // because the preview loop left it false.
                if (i == ar1.size() - 2) {
                    //posledni polozka v poli podpisu a musim ihned ukoncit paralelni HTTP requesty
                    post.setNext(true);
                } else {
                    post.setNext(false);
                }
                post.setHashMap(postDataParams);
                post.sendPost(ServisNovyActivity.this);
                poradi+=1;
            }
        }
        // Nothing to post for this device: the chain goes on to the next device or the final dialog.
        if (ar.size() == 0 && ar1.size() == 0) { bUlozD = false; ulozData(); }
    }

    /**
     * Posts the record for the single device at index saveAI, then increments the index, so each
     * call sends one device. The flag makes it return early until something clears bUlozD again.
     * Once the index passes the end, the success dialog is shown for bulk entry or entries with
     * attachments; a single device without attachments shows nothing here.
     */
    public void ulozData() {
        if (bUlozD) return;
        bUlozD = true;
        ArrayList<String> ar = SharedNahledy.getInstance().getArray();
        ArrayList<String> ar1 = SharedPodpisy.getInstance().getArray();
        //ukladam do stavajiciho provedeneho planu?
        if (paramIdZ > 0 && paramIntery.size() == 0) {
            //pokud nevkladam hromadne, tak seznam obsahuje pouze vybrane zarizeni
            paramIntery.add(paramIdZ);
        }

        if (saveAI < paramIntery.size()) {
            //nacitam postupne vybrana zarizeni
            long idz = ((Number) paramIntery.get(saveAI)).longValue();
            //
            Map<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("idz", Long.toString(idz));
            postDataParams.put("typ", txtTyp.getText().toString());
            postDataParams.put("datum", sqlDatum);
            postDataParams.put("protokol", txtProtokol.getText().toString());
            postDataParams.put("umisteni", txtUmisteni.getText().toString());
            postDataParams.put("provedl", txtProvedl.getText().toString());
            postDataParams.put("cena", txtCena.getText().toString());
            // The parts cost and other cost are always sent as "0"; only the total from txtCena is
            // entered on this screen.
            postDataParams.put("cenadily", "0");
            postDataParams.put("cenaostatni", "0");
            postDataParams.put("faktura", txtFaktura.getText().toString());
            postDataParams.put("poznamka", txtPoznamka.getText().toString());
            postDataParams.put("dudaje", txtDUdaje.getText().toString());
            //
            HttpPost post = new HttpPost();
            // "novyservis" is used only for a single device without attachments; bulk entry or any
            // attachment uses "novyservishromadne".
            if (paramIdZ != 0 && ar.size() <= 0 && ar1.size() <= 0) {
                //pouze zapis udrzby bez HTTP posilani nahledu
                post.setFunkce("novyservis");
            } else {
                post.setFunkce("novyservishromadne");
            }
            post.setHashMap(postDataParams);
            post.sendPost(ServisNovyActivity.this);
            saveAI += 1;
        } else if (paramIdZ == 0 || ar.size() > 0 || ar1.size() > 0) {
            //vsechna zarizeni odeslana, hromadny zapis nebo zapis s nahledy potvrdim
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> navrat();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            builder.setIcon(R.drawable.baseline_check_circle_outline_black_48);
            builder.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
            builder.setMessage(R.string.Zaznam_udrzby_uspesne_zalozen);
            builder.setPositiveButton(R.string.OK, dialogClickListener);
            builder.show();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();  // If you press on the toolbar's back button, it is just like when you press on your physical back button.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * onPostExecute routes the result of this request to nastavTyp.
     */
    private void nactiTyp() {
        AsyncT AT = new AsyncT();
        AT.setFunkce("ciselnik_servisy");
        AT.execute();
    }

    private void nactiPlan() {
        AsyncT AT = new AsyncT();
        AT.setFunkce("plandetail");
        AT.execute();
    }

    /**
     * Builds dropdown entries of the form "nazev  [kod]" and collects them in cTyp. Square
     * brackets inside the name or code become parentheses, so each entry ends in exactly one
     * bracketed code; nazev "Revize [A]" with kod "R1" gives "Revize (A)  [R1]".
     */
    private void nastavTyp(String cData){
        try {
            JSONArray polozky = new JSONArray(cData);
            // An empty list clears the text and leaves the adapter and cTyp unchanged, so while
            // cTyp is still "" every type is rejected on save.
            if (polozky.length() == 0) {
                txtTyp.setText("");
            } else {
                cTyp = "";
                String[] typ = new String[polozky.length()];
                typ[0] = "";
                for (int i = 0; i < polozky.length(); i++) {
                    JSONObject row = polozky.getJSONObject(i);
                    String nazev = row.getString("nazev");
                    nazev = nazev.trim().replace("[", "(").replace("]", ")");
                    //
                    String kod = row.getString("kod");
                    kod = kod.trim().replace("[", "(").replace("]", ")");
                    //
                    typ[i] = nazev + "  [" + kod + "]";
                    cTyp += nazev + "  [" + kod + "];";
                    // When the code equals the typ from the intent, that entry is preselected; if
                    // several codes match, the last one wins.
                    if (kod.equals(paramTyp)) {
                        //nastavuji typ z plánu
                        txtTyp.setText(typ[i]);
                    }
                }
                ArrayAdapter<String> adapter =new ArrayAdapter<String>(ServisNovyActivity.this,
                        android.R.layout.simple_dropdown_item_1line, typ);
                txtTyp.setAdapter(adapter);
            }
        } catch (Exception e) {
            txtTyp.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets the type field from the "typ" of the response rows; with several rows the last one
     * remains. A parse error leaves the field unchanged.
     */
    private void nastavPlan(String cData){
        try {
            JSONArray polozky = new JSONArray(cData);
            if (polozky.length() > 0) {
                for (int i = 0; i < polozky.length(); i++) {
                    JSONObject row = polozky.getJSONObject(i);
                    String typ= row.getString("typ");
                    typ = typ.trim();
                    //
                    txtTyp.setText(typ);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Runs the GET named by fce off the main thread and shows a progress dialog until the result
     * arrives, then passes the text to the matching parser. setFunkce must be called before
     * execute.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        private ProgressDialog pd = new ProgressDialog(ServisNovyActivity.this);
        String fce;

        public void setFunkce(String cFce) {
            this.fce = cFce;
        }

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ServisNovyActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            String params = "";
            if (this.fce == "plandetail") {
                // Only the plan detail request adds idz and typ, each Base64-encoded by funkce.
                params = "&idz=" + funkce.toBase64(Long.toString(paramIdZ)) + "&typ=" + funkce.toBase64(paramTyp);
            }
            return funkce.callServerGet(getApplicationContext(), this.fce, params);
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()) pd.dismiss();
            Log.e("rs",result);
            // A function name not listed here leaves the result unused.
            switch (this.fce) {
                case "ciselnik_servisy":
                    nastavTyp(result);
                    break;
                case "plandetail":
                    nastavPlan(result);
                    break;
            }
        }
    }

}
