/*
 * Shows the details of one plan entry, chosen by the idz and typ extras, as a list of label and
 * value rows. onCreate stores idz, typ and sekce in fields and starts AsyncT. AsyncT fetches the
 * "plandetail" data off the UI thread and hands the response to nastavTexty on the UI thread. The
 * same fields are later read by the floating button, which opens NahledyActivity, and by the menu,
 * which opens ServisNovyActivity or reloads. If either string extra is missing, a toast is shown,
 * nothing is loaded and the fields stay null.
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

public class PlanDetailActivity extends AppCompatActivity {

    int sekce;
    String idz;
    String typ;
    FloatingActionButton btnFab;
    Funkce funkce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdileny_list);

        funkce = new Funkce();
        Bundle extras = getIntent().getExtras();
        // Only idz and typ are required. The button below is set up whether or not they are
        // present.
        if (extras.getString("idz") == null || extras.getString("typ") == null) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
        } else {
            idz = extras.getString("idz");
            typ = extras.getString("typ");
            // getInt gives 0 when the key is absent.
            sekce = extras.getInt("sekce");
            nactiData();
        }
        btnFab = findViewById(R.id.fabSdilenyListNahled);
        btnFab.setVisibility(View.VISIBLE);
        btnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: the licence flag, then a logged-in user (a user ID of 0
                // is refused), then the section's preview permission. When funkce.pristup returns
                // 0, the click ends with no further action here.
                if (MainActivity.evisMobile == true) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else {
                        if (funkce.pristup(getApplicationContext(), "Sekce" + sekce + "PriNahled") == 0) return;
                        Intent intent = new Intent(getApplicationContext(), NahledyActivity.class);
                        intent.putExtra("idz", idz);
                        // The preview screen receives typ as a number, converted by funkce.typ2lng
                        // and sent as its decimal string.
                        intent.putExtra("idd", Long.toString(funkce.typ2lng(typ)));
                        intent.putExtra("sekce", Integer.toString(sekce));
                        intent.putExtra("typ", "7");
                        startActivity(intent);
                    }
                } else Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plan_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.menunovyservis:
                // Applies the same licence and user checks as the floating button. It also refuses
                // when idz was never set because the extras were invalid.
                if (MainActivity.evisMobile == true) {
                    if (MainActivity.evisUserID == 0) {
                        Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                    } else if (idz == null) {
                        Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.Neplatne_parametry), Toast.LENGTH_LONG).show();
                    } else {
                        intent = new Intent(this.getApplicationContext(), ServisNovyActivity.class);
                        // idz goes out as a long here, not as the String it arrived as; parseLong
                        // throws if idz is not numeric.
                        intent.putExtra("idz", Long.parseLong(idz));
                        intent.putExtra("typ",typ);
                        startActivity(intent);
                    }
                } else
                    Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                // After break, control reaches the superclass call below instead of returning
                // true.
                break;
            case R.id.refresh:
                // Starts a fresh request. The list is replaced when the request completes.
                nactiData();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new AsyncT on every call, because an AsyncTask instance can be executed only once.
     */
    private void nactiData() {
        new PlanDetailActivity.AsyncT().execute();
    }

    /**
     * Turns a JSON array response into rows, using only its first object: each key becomes a label
     * and its value the text. org.json's getString returns the text "null" for a JSON null, and
     * that text is replaced by an empty string. For example, {"vc":null} yields the row ("vc",
     * ""). An empty array, a non-JSON response or any other failure clears the list and shows a
     * toast instead.
     */
    void nastavTexty(String result) {
        ArrayList<PlanDetailDataRow> row_data = new ArrayList<PlanDetailDataRow>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            JSONObject json_data = jsonArray.getJSONObject(0);
            Iterator<String> iterator = json_data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = json_data.getString(key);
                if (value.equals("null")) value = "";
                row_data.add(new PlanDetailDataRow(key, value));
            }
            ListView list = findViewById(R.id.lstSdilenyList);
            list.setAdapter(new PlanDetailAdapter(this, row_data));

        } catch (Exception e) {
            e.printStackTrace();
            ListView list = findViewById(R.id.lstSdilenyList);
            list.setAdapter(null);
            Toast.makeText(this, this.getResources().getString(R.string.Inventarni_cislo_neexistuje), Toast.LENGTH_LONG).show();
        }
    }

    class AsyncT extends AsyncTask<Void, Void, String> {

        /**
         * Created with the activity as its context, so the progress dialog is shown over this
         * screen.
         */
        private ProgressDialog pd = new ProgressDialog(PlanDetailActivity.this);

        @Override
        protected void onPreExecute() {
            pd.setMessage(PlanDetailActivity.this.getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(PlanDetailActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Both values are Base64-encoded by funkce before being appended as query parameters.
            String data = "&idz=" + funkce.toBase64(idz) + "&typ=" + funkce.toBase64(typ);
            return funkce.callServerGet(getApplicationContext(), "plandetail", data);
        }

        @Override
        protected void onPostExecute(String result) {

            // The isShowing check avoids dismissing a dialog that is no longer on screen.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("rs", result);
            nastavTexty(result);
        }
    }

}
