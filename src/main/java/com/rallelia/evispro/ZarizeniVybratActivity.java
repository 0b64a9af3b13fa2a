/*
 * Binds the four text fields and the search button. Each click reads the texts as they are at that
 * moment and sends them through a new HttpPost, so nothing is kept between searches.
 */
package com.rallelia.evispro;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * The device search form: name, type, inventory and serial number are posted to
 * vyhledatzarizeni (an empty field matches any); HttpPost opens the device list with the reply.
 */
public class ZarizeniVybratActivity extends AppCompatActivity {

    EditText edtNazev, edtTyp, edtInvCis, edtVC;
    Button btnHledat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zarizeni_vybrat);
        setTitle(R.string.lbl_Vyhledat_zarizeni);

        edtNazev = findViewById(R.id.edtZarizeniVybratNazev);
        edtTyp = findViewById(R.id.edtZarizeniVybratTyp);
        edtInvCis = findViewById(R.id.edtZarizeniVybratInvCis);
        edtVC = findViewById(R.id.edtZarizeniVybratVC);
        btnHledat = findViewById(R.id.btnZarizeniVybratHledat);

        btnHledat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four keys are sent every time; an empty field goes as an empty string.
                Map<String, String> variables = new HashMap<>();
                variables.put("nazev", edtNazev.getText().toString());
                variables.put("typ", edtTyp.getText().toString());
                variables.put("invcis", edtInvCis.getText().toString());
                variables.put("vc", edtVC.getText().toString());
                // The function name and the map are set before sendPost, which receives this
                // activity.
                HttpPost mPost = new HttpPost();
                mPost.setFunkce("vyhledatzarizeni");
                mPost.setHashMap(variables);
                mPost.sendPost(ZarizeniVybratActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
