package com.rallelia.evispro;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A new document record for the device in the long extra idz: name and location, posted as
 * novydokument.
 */
public class DokumentyNovyActivity extends AppCompatActivity {

    long paramIdZ;
    EditText txtNazev, txtUmisteni;
    Button btnUloz;
    boolean bUloz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokumenty_novy);
        paramIdZ = getIntent().getLongExtra("idz", 0);
        txtNazev = findViewById(R.id.edtDokumentyNovyNazev);
        txtUmisteni = findViewById(R.id.edtDokumentyNovyUmisteni);
        btnUloz = findViewById(R.id.btnDokumentyNovyUloz);
        bUloz = false;

        btnUloz.setOnClickListener(v -> {
            if (txtNazev.getText().length() == 0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nazev_musi_byt_vyplnen), Toast.LENGTH_LONG).show();
                return;
            }
            ulozData();
        });
    }

    private void ulozData() {
        if (bUloz) return;
        bUloz = true;
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("idz", Long.toString(paramIdZ));
        postDataParams.put("nazev", txtNazev.getText().toString());
        postDataParams.put("umisteni", txtUmisteni.getText().toString());
        HttpPost post = new HttpPost();
        post.setFunkce("novydokument");
        post.setHashMap(postDataParams);
        post.sendPost(DokumentyNovyActivity.this);
    }

    public void navrat() {
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
