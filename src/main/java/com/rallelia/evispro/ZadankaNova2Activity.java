/*
 * Collects the second step of a new request: a service type picked from a server-loaded dropdown,
 * an optional from/to date range, and one device. The device comes either from an "idz" extra,
 * which locks the device section, or from a QR code that is typed or scanned. nactiTypUdrzby and
 * nactiZarizeni run background server calls whose results go to nastavTyp and nastavZarizeni on
 * the UI thread, and nastavZarizeni sets the shared idZ. The continue button refuses to proceed
 * while idZ is 0. Otherwise it forwards the received extras unchanged, plus the device id, the
 * type text and both dates, to ZadankaNova3Activity.
 */
package com.rallelia.evispro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZadankaNova2Activity extends AppCompatActivity {
    DatePickerDialog picker;
    AutoCompleteTextView txtTyp;
    EditText edtOd;
    EditText edtDo;
    SearchView seaQRCode;
    TextView txtZarizeni;
    TextView txtInvCis;
    TextView txtVC;
    TextView txtOrg;
    Button btnTyp;
    Button btnZarizeni;
    Button btnQRCode;
    Button btnNext;
    /**
     * nastavTyp rebuilds this as one string of "nazev  [kod];" entries, one per list item.
     */
    String cTyp;                                        // Ciselnik sluzby

    /**
     * Holds the last code from the search box or the scanner; the device lookup sends it only when
     * paramIdZ is not positive.
     */
    String qrCode;

    long paramIdZ = 0L;                                     // parametr id zarizeni
    /**
     * Stays 0 until nastavZarizeni parses a device row, and cistiTexty sets it back to 0, so it
     * doubles as the "device chosen" flag checked by btnNext.
     */
    long idZ = 0L;                                          // id zarizeni

    Funkce funkce;

    String prior;
    String iu;
    String org;
    String odpOs;
    String usek;
    String sekce;
    /**
     * Both hold the literal text "null" until a date is picked, and that text is what is passed on
     * if the user skips a date; picking a date replaces it with yyyyMMdd digits.
     */
    String sqlOd = "null";
    String sqlDo = "null";
    String podm;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanka_nova2);

        funkce = new Funkce();

        txtTyp = findViewById(R.id.edtZadankaNova2TypUdrzby);
        edtOd = findViewById(R.id.edtZadankaNova2TerminOd);
        edtDo = findViewById(R.id.edtZadankaNova2TerminDo);
        seaQRCode = findViewById(R.id.seaZadankaNova2QRCode);
        txtZarizeni = findViewById(R.id.txtZadankaNova2Zarizeni);
        txtInvCis = findViewById(R.id.txtZadankaNova2InvCis);
        txtVC = findViewById(R.id.txtZadankaNova2VC);
        txtOrg = findViewById(R.id.txtZadankaNova2Org);
        btnTyp = findViewById(R.id.btnZadankaNova2TypUdrzby);
        btnZarizeni = findViewById(R.id.btnZadankaNova2Zarizeni);
        btnQRCode = findViewById(R.id.btnZadankaNova2ScanQRCode);
        btnNext = findViewById(R.id.btnZadankaNova2Pokracuj);

        // Starts the asynchronous type-list request before the extras are read; the dropdown is
        // filled later, when the response arrives.
        nactiTypUdrzby();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // getLong returns 0 for a missing key, so a missing "idz" and an explicit 0 both leave
            // the device selectable by QR code.
            if(extras.getLong("idz") != 0L) {
                paramIdZ = extras.getLong("idz");

                if(paramIdZ > 0) {                      // zarizeni je predane parametrem -> nastaveno a padlocked
                    seaQRCode.setQuery(" ", false);

                    // Hides the search label and the device search row so a device passed in by id
                    // cannot be replaced.
                    TextView txtVyhledat = findViewById(R.id.lblZadankaNova2Vyhledat);
                    txtVyhledat.setVisibility(View.GONE);

                    LinearLayout lay = findViewById(R.id.layZadankaNova2Zarizeni);
                    lay.setVisibility(View.GONE);

                    // With paramIdZ set, the lookup below queries by id rather than by QR code.
                    nactiZarizeni();
                }
            }
            // These are read whether or not "idz" was given; missing keys leave the fields null,
            // and they are passed on as they are.
            prior = extras.getString("prior");
            iu = extras.getString("iu");
            org = extras.getString("org");
            odpOs = extras.getString("odpos");
            usek = extras.getString("usek");
            sekce = extras.getString("sekce");
        }



        // TYPE_NULL keeps the soft keyboard closed, so the field is only filled through the date
        // dialog.
        edtOd.setInputType(InputType.TYPE_NULL);
        edtOd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always opens on today's date, not on a date chosen earlier.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                /* choose date in dialog box */

                picker = new DatePickerDialog(ZadankaNova2Activity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are 0-based; for example, monthOfYear 2 and
                                // day 5 give mm 3, the text "5.3.<year>" and sqlOd "<year>0305",
                                // with zero padding added only for the stored form.
                                int mm = monthOfYear + 1;
                                edtOd.setText(dayOfMonth + "." + mm + "." + year);
                                sqlOd = year + "" + (mm < 10 ? "0" : "") + mm + "" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                            }
                        }, year, month, day);

                picker.show();
            }
        });

        edtDo.setInputType(InputType.TYPE_NULL);
        edtDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                /* choose date in dialog box */

                picker = new DatePickerDialog(ZadankaNova2Activity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Same conversion as the "from" date: day.month.year for display,
                                // zero-padded yyyyMMdd for the next screen.
                                int mm = monthOfYear + 1;
                                edtDo.setText(dayOfMonth + "." + mm + "." + year);
                                sqlDo = year + "" + (mm < 10 ? "0" : "") + mm + "" +  (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                            }
                        }, year, month, day);

                picker.show();
            }
        });

        // Submitting from the keyboard runs the same path as the search button; returning false
        // leaves SearchView's default submit handling in place.
        seaQRCode.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                btnZarizeni.performClick();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        btnZarizeni.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Hides the keyboard first so the device labels filled by the lookup are not
                 // covered.
                 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                 imm.hideSoftInputFromWindow(seaQRCode.getWindowToken(), 0);

                 // The query text becomes qrCode, which nactiZarizeni sends Base64-encoded.
                 qrCode = seaQRCode.getQuery().toString();
                 podm = qrCode;
                 nactiZarizeni();
             }
        });

        btnQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ScannerActivityY.class);

                // Request code 176 is the value onActivityResult matches to recognise the scanner
                // result.
                startActivityForResult(intent, 176);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 0 here means no lookup has succeeded yet, or the last lookup or scan failed
                // and cistiTexty reset it.
                if(idZ == 0) {
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.Zarizeni_musi_byt_vyplneno), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), ZadankaNova3Activity.class);
                    intent.putExtra("idz", idZ);
                    intent.putExtra("prior", prior);
                    intent.putExtra("iu", iu);
                    intent.putExtra("org", org);
                    intent.putExtra("odpos", odpOs);
                    intent.putExtra("usek", usek);
                    intent.putExtra("sekce", sekce);
                    // The type is sent as the field's raw text; an item picked from the list has
                    // the form "nazev  [kod]" built in nastavTyp.
                    intent.putExtra("typ", txtTyp.getText().toString());
                    intent.putExtra("datumod", sqlOd);
                    intent.putExtra("datumdo", sqlDo);
                    startActivity(intent);
                }
            }
        });
        btnTyp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any previous text before opening the list of loaded types.
                txtTyp.setText("");
                txtTyp.showDropDown();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 176) {
            if (resultCode == RESULT_OK) {
                // ziskej data
                qrCode = data.getStringExtra("kod");
                // A missing "kod" extra leaves the current device unchanged.
                if(qrCode == null) {
                    return;
                }
                if(qrCode.length() > 0) {
                    // A non-empty code is put into the search box and looked up through the
                    // button, so scanning and typing share one path.
                    seaQRCode.setQuery(qrCode, false);
                    btnZarizeni.performClick();
                }
            }
            else {
                // Any result other than RESULT_OK, such as a cancelled scan, clears the device
                // labels and resets idZ to 0.
                cistiTexty();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The toolbar home (up) button behaves like Back.
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // **************************************************************************************
    // *************************************** FUNKCE ***************************************
    // **************************************************************************************


    private void nactiTypUdrzby() {
        // Local task type; fce names both the server function to call and the branch taken in
        // onPostExecute.
        class AsyncT extends AsyncTask<Void, Void, String> {
            String fce;

            public void setFunkce(String fce) {
                this.fce = fce;
            }
            private ProgressDialog pd = new ProgressDialog(ZadankaNova2Activity.this);

            @Override
            protected void onPreExecute() {
                pd.setMessage(getResources().getString(R.string.Nacitani_dat));
                funkce.releaseOnDestroy(ZadankaNova2Activity.this, this, pd);
                pd.show();
            }
            protected String doInBackground(Void... params){
                // A GET for the type list with no extra parameters; the JSON text is handed to
                // nastavTyp.
                return funkce.callServerGet(getApplicationContext(), fce, "");
            }
            protected void onPostExecute(String result) {
                if(pd.isShowing()){
                    pd.dismiss();
                }
                Log.e("rs", result);

                // Only the "ciselnik_servisy" response is handled; any other fce value is ignored.
                switch(fce) {
                    case "ciselnik_servisy":
                        nastavTyp(result);
                        break;
                }

            }
        }

        AsyncT as = new AsyncT();
        as.setFunkce("ciselnik_servisy");
        as.execute();
    }

    private void nactiZarizeni() {
        class AsyncT extends AsyncTask<Void, Void, String> {
            String fce;

            public void setFunkce(String fce) {
                this.fce = fce;
            }
            private ProgressDialog pd = new ProgressDialog(ZadankaNova2Activity.this);

            @Override
            protected void onPreExecute() {
                pd.setMessage(getResources().getString(R.string.Nacitani_dat));
                funkce.releaseOnDestroy(ZadankaNova2Activity.this, this, pd);
                pd.show();
            }
            protected String doInBackground(Void... params){
                String post = "";

                // fce is rewritten on the background thread to the server function name, and
                // onPostExecute switches on the new value. For example, paramIdZ 42 gives
                // "idzarizenimin" with "&idz=" plus the Base64 of "42"; otherwise the call is
                // "qrcodemin" with the encoded qrCode.
                if(fce.equals("zarizeni")) {
                    if(paramIdZ > 0) {
                        fce = "idzarizenimin";
                        post = "&idz=" + funkce.toBase64(Long.toString(paramIdZ));
                    } else {
                        fce = "qrcodemin";
                        post = "&qrcode=" + funkce.toBase64(qrCode);
                    }
                }

                return funkce.callServerGet(getApplicationContext(), fce, post);
            }
            protected void onPostExecute(String result) {
                if(pd.isShowing()){
                    pd.dismiss();
                }
                Log.e("rs", result);

                switch(fce) {
                    case "qrcodemin":
                    // Both lookup variants return the same row shape, so they share one handler.
                    case "idzarizenimin":
                        nastavZarizeni(result);
                        break;

                }
            }
        }

        AsyncT as = new AsyncT();
        as.setFunkce("zarizeni");
        as.execute();
    }

    private void nastavTyp(String result) {
        try {

            // Expects a JSON array of objects that each have "nazev" and "kod" strings.
            JSONArray ja = new JSONArray(result);
            if (ja.length() == 0) {
                txtTyp.setText("");
            }
            else {
                String nazev;
                String kod;
                JSONObject jo;
                cTyp = "";
                // The array has one slot per item; arr[0] is overwritten by the first loop pass.
                String[] arr = new String[ja.length()];
                arr[0] = "";
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    // Square brackets inside values become parentheses, so the only brackets in an
                    // entry enclose the code; for example, nazev "A[1]" and kod "X" give "A(1)
                    // [X]".
                    nazev = jo.getString("nazev").trim().replace("[","(").replace("]",")");
                    kod = jo.getString("kod").trim().replace("[","(").replace("]",")");
                    arr[i] =  nazev + "  [" + kod + "]";
                    cTyp += nazev + "  [" + kod + "];";
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        this, android.R.layout.simple_dropdown_item_1line, arr);

                txtTyp.setAdapter(adapter);
            }

        } catch (Exception e) {
            txtTyp.setText("");
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        }
    }

    void nastavZarizeni(String result) {
        try {

            JSONArray ja = new JSONArray(result);
            // An empty result clears the device and resets idZ, so the user cannot continue
            // without a new lookup.
            if (ja.length() == 0) {
                cistiTexty();
                Toast.makeText(this, getResources().getString(R.string.Zadna_data), Toast.LENGTH_LONG).show();
            }
            else {
                JSONObject jo;
                // Each row overwrites the same labels, so with several matches the last row's
                // device is the one kept.
                for (int i = 0; i < ja.length(); i++) {
                    jo = ja.getJSONObject(i);
                    txtZarizeni.setText(jo.getString("nazev"));
                    txtInvCis.setText(jo.getString("invcis"));
                    txtVC.setText(jo.getString("vc"));
                    txtOrg.setText(jo.getString("org"));
                    // "id" arrives as a string; a non-numeric value throws, and the catch then
                    // clears everything back to idZ 0.
                    idZ = Long.parseLong(jo.getString("id"));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            cistiTexty();
        }
    }

    /**
     * Blanks the four device labels and resets idZ, which makes btnNext show the "device required"
     * message again.
     */
    void cistiTexty() {
        txtZarizeni.setText("");
        txtInvCis.setText("");
        txtVC.setText("");
        txtOrg.setText("");
        idZ = 0;
    }

}
