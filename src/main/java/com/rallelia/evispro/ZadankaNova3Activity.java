/*
 * Final step of a new request: it takes the values gathered on ZadankaNova2Activity from the
 * intent extras, adds a price offer, a consent checkbox, and fault and restriction texts, and
 * sends them all in one POST through HttpPost under the function name "novazadanka". The currency
 * label is read from MainActivity.evisMena. Cancelling asks for confirmation and then restarts
 * MainActivity in a cleared task. The bUloz flag lets only the first save tap build and send a
 * request.
 */
package com.rallelia.evispro;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

public class ZadankaNova3Activity extends AppCompatActivity {
    EditText edtCN;
    TextView txtMena;
    CheckBox chkCN;
    EditText edtZavada;
    EditText edtOmezeni;
    Funkce funkce;

    Button btnUloz;
    Button btnCancel;

    /**
     * Set to true on the first save; nothing here sets it back to false, so later taps on save do
     * nothing.
     */
    boolean bUloz;

    long paramIdZ = 0L;                                     // parametr id zarizeni

    String prior;
    String iu;
    String org;
    String odpOs;
    String usek;
    String sekce;
    String typ;
    String datumOd;
    String datumDo;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanka_nova3);

        funkce = new Funkce();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The other extras are read only when "idz" is non-zero; otherwise every string field
            // stays null and paramIdZ stays 0, and those values are what ulozData would send.
            if(extras.getLong("idz") != 0) {
                paramIdZ = extras.getLong("idz");

                prior = extras.getString("prior");
                iu = extras.getString("iu");
                org = extras.getString("org");
                odpOs = extras.getString("odpos");
                usek = extras.getString("usek");
                sekce = extras.getString("sekce");
                typ = extras.getString("typ");
                datumOd = extras.getString("datumod");
                datumDo = extras.getString("datumdo");

            }
        }

        edtCN = findViewById(R.id.edtZadankaNova3CenNabidka);
        txtMena= findViewById(R.id.edtZadankaNova3Mena);
        // Shows the currency held in a static field of MainActivity next to the price input.
        txtMena.setText(MainActivity.evisMena);
        chkCN = findViewById(R.id.chkZadankaNova3Souhlas);
        edtZavada = findViewById(R.id.edtZadankaNova3Zavada);
        edtOmezeni = findViewById(R.id.edtZadankaNova3Omezeni);
        btnUloz = findViewById(R.id.btnZadankaNova3Uloz);
        btnCancel = findViewById(R.id.btnZadankaNova3Cancel);

        bUloz = false;

        btnUloz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    ulozData();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // dotaz na zruseni
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button calls navrat and then falls through to the break;
                        // the negative button only closes the dialog.
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                navrat();
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ZadankaNova3Activity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setMessage(R.string.Ukoncit_bez_ulozeni_zmen).setTitle(R.string.Stornovat_zmeny).setPositiveButton(R.string.Ukoncit, dialogClickListener)
                        .setNegativeButton(R.string.Zpet, dialogClickListener).setIcon(R.drawable.baseline_help_outline_black_48).show();
            }
        });

    }

    public void navrat() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK starts MainActivity in a fresh task, so the earlier request
        // screens are removed and Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // **************************************************************************************
    // *************************************** FUNKCE ***************************************
    // **************************************************************************************


    private void ulozData() {
        // Guards against double taps sending the same request twice.
        if(bUloz == true) {
            return;
        }
        bUloz = true;

        Map<String, String> keyValues = new HashMap<String, String>();
        // The device id goes as a decimal string and the checkbox as "true" or "false"; missing
        // extras are stored as null values, which HashMap accepts.
        keyValues.put("idz", Long.toString(paramIdZ));
        keyValues.put("prior", prior);
        keyValues.put("iu", iu);
        keyValues.put("org", org);
        keyValues.put("odpos", odpOs);
        keyValues.put("usek", usek);
        keyValues.put("sekce", sekce);
        keyValues.put("typ", typ);
        keyValues.put("datumod", datumOd);
        keyValues.put("datumdo", datumDo);
        // The price offer is sent as the raw field text, with no number parsing here.
        keyValues.put("cn", edtCN.getText().toString());
        keyValues.put("cnok", chkCN.isChecked() ? "true" : "false");
        keyValues.put("zavada", edtZavada.getText().toString());
        keyValues.put("omezeni", edtOmezeni.getText().toString());

        // The request is named by setFunkce, gets every field through setHashMap, and is sent with
        // this activity passed to sendPost.
        HttpPost httpPost = new HttpPost();
        httpPost.setFunkce("novazadanka");
        httpPost.setHashMap(keyValues);
        httpPost.sendPost(this);

    }


}
