/*
 * First step of a new request form. Six autocomplete fields (priority, IU, org, responsible
 * person, usek, sekce) are filled from a fixed priority list and five catalogues fetched from the
 * server, and their values are passed on to ZadankaNova2Activity. onCreate starts one AsyncT per
 * catalogue; each calls callServerGet on a background thread and then, back on the main thread,
 * routes the JSON text by its fce name to a nastav method. Those methods set each dropdown adapter
 * and, for four of the catalogues, rebuild a ';'-joined string of accepted entries, which the Next
 * button checks typed text against.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZadankaNova1Activity extends AppCompatActivity {
    /**
     * Stays 0 unless the starting intent carries a non-zero idz; it is forwarded unchanged to the
     * next step.
     */
    long paramIdZ=0;

    AutoCompleteTextView txtPr;
    AutoCompleteTextView txtIU;
    AutoCompleteTextView txtOrg;
    AutoCompleteTextView txtOdpOs;
    AutoCompleteTextView txtUsek;
    AutoCompleteTextView txtSekce;
    Button btnPr;
    Button btnIU;
    Button btnOrg;
    Button btnOdpOs;
    Button btnUsek;
    Button btnSekce;
    Button btnNext;

    Funkce funkce;
    /**
     * Each of these strings lists every accepted entry of one catalogue, each followed by ';', for
     * example "Store (A)  [7];Office  [9];". A string stays empty until its catalogue loads with
     * at least one row.
     */
    String cOrg="";
    String cIU="";
    String cOdp="";
    String cSek="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanka_nova1);
        funkce = new Funkce();

        Bundle extras = getIntent().getExtras();
        if(extras!=null) {
            // getLong returns 0 for a missing key, so without the check paramIdZ would still end
            // up 0.
            if (extras.getLong("idz") != 0) {
                paramIdZ = extras.getLong("idz");
            }
        }

        txtPr=findViewById(R.id.edtZadankaNova1Priorita);
        txtIU=findViewById(R.id.edtZadankaNova1IU);
        txtOrg=findViewById(R.id.edtZadankaNova1Org);
        txtOdpOs=findViewById(R.id.edtZadankaNova1OdpOs);
        txtUsek=findViewById(R.id.edtZadankaNova1Usek);
        txtSekce=findViewById(R.id.edtZadankaNova1Sekce);
        btnPr=findViewById(R.id.btnZadankaNova1Priorita);
        btnIU=findViewById(R.id.btnZadankaNova1IU);
        btnOrg=findViewById(R.id.btnZadankaNova1Org);
        btnOdpOs=findViewById(R.id.btnZadankaNova1OdpOs);
        btnUsek=findViewById(R.id.btnZadankaNova1Usek);
        btnSekce=findViewById(R.id.btnZadankaNova1Sekce);
        btnNext=findViewById(R.id.btnZadankaNova1Pokracuj);

        String[] priority;
        priority = new String[] { "Nízká", "Střední", "Vysoká" };
        ArrayAdapter<String> adapterPriority = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, priority);
        txtPr.setAdapter(adapterPriority);
        // Priority defaults to the first of the three fixed values and is sent on as plain text;
        // the Next button does not check it against this list.
        txtPr.setText("Nízká");

        // Five tasks start here, and AsyncTask.execute runs them one after another on its shared
        // serial executor, so the catalogues can arrive after the user has started typing.
        nactiIU();
        nactiOrg();
        nactiOdpOs();
        nactiUsek();
        nactiSekce();

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty fields pass. Otherwise the text must be a whole entry of the joined
                // catalogue string, so any non-empty text is rejected until the catalogue has
                // loaded.
                if ((txtOrg.getText().length() > 0) && !Arrays.asList(cOrg.split(";")).contains(txtOrg.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavene_stredisko_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                if ((txtIU.getText().length() > 0) && !Arrays.asList(cIU.split(";")).contains(txtIU.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavene_pracoviste_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                if ((txtOdpOs.getText().length() > 0) && !Arrays.asList(cOdp.split(";")).contains(txtOdpOs.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavena_odp_osoba_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                if ((txtSekce.getText().length() > 0) && !Arrays.asList(cSek.split(";")).contains(txtSekce.getText().toString())) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Nastavena_sekce_neodpovida_ciselniku), Toast.LENGTH_LONG).show();
                    return;
                }

                // Usek is passed on without a check, because nastavUsek keeps no joined string to
                // test it against.
                Intent intent = new Intent(getApplicationContext(), ZadankaNova2Activity.class);
                intent.putExtra("idz",paramIdZ);
                // Every value is sent as the text shown in its field, including the "  [id]"
                // suffix of catalogue entries; no separate id extras are added.
                intent.putExtra("prior",txtPr.getText().toString());
                intent.putExtra("iu",txtIU.getText().toString());
                intent.putExtra("org",txtOrg.getText().toString());
                intent.putExtra("odpos",txtOdpOs.getText().toString());
                intent.putExtra("usek",txtUsek.getText().toString());
                intent.putExtra("sekce",txtSekce.getText().toString());
                startActivity(intent);
            }
        });

        btnPr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker button empties its field before opening the list, so closing the
                // list without choosing leaves the field empty, and the Next checks accept an
                // empty field.
                txtPr.setText("");txtPr.showDropDown();
            }
        });
        btnIU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                txtIU.setText("");txtIU.showDropDown();
            }
        });
        btnOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                txtOrg.setText("");txtOrg.showDropDown();
            }
        });
        btnOdpOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                txtOdpOs.setText("");txtOdpOs.showDropDown();
            }
        });
        btnUsek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                txtUsek.setText("");txtUsek.showDropDown();
            }
        });
        btnSekce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                txtSekce.setText("");txtSekce.showDropDown();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar Up arrow acts like Back and returns to the previous screen
                // without passing anything on.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //asynchronni ukol
   class AsyncT extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(ZadankaNova1Activity.this);
        /**
         * Names the server function to call and also selects the handler in onPostExecute, so it
         * must be set before execute.
         */
        String fce;

        public void setFunkce(String f) {
            this.fce = f;
        }

        /**
         * onPreExecute runs on the calling thread during execute(), so the five dialogs started
         * from onCreate all open at once and close one by one as their results come back.
         */
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(ZadankaNova1Activity.this, this, pd);
            pd.show();
        }

        protected String doInBackground(Void... params) {
            // The third argument is an empty string, and the returned text goes to onPostExecute
            // unparsed; parsing happens in the nastav methods on the main thread.
            return funkce.callServerGet(getApplicationContext(),fce,"");
        }

        protected void onPostExecute(String result) {
            // The isShowing check skips dismissing a dialog that is already closed.
            if (pd.isShowing()){
                pd.dismiss();
            }
            Log.e("rs", result);
            // An fce value that matches no case leaves the result unused; the nacti methods only
            // ever set these five names.
            switch (fce) {
                case "ciselnik_iu":
                    nastavIU(result);
                    break;
                case "ciselnik_org":
                    nastavOrg(result);
                    break;
                case "ciselnik_odpos":
                    nastavOdpOs(result);
                    break;
                case "ciselnik_usek":
                    nastavUsek(result);
                    break;
                case "ciselnik_sekce":
                    nastavSekce(result);
                    break;
            }
        }
    }

    /**
     * Each nacti method creates a fresh AsyncT, because an AsyncTask instance can be executed only
     * once.
     */
    private void nactiIU(){
        AsyncT wst = new AsyncT();
        wst.setFunkce("ciselnik_iu");
        wst.execute();
    }

    private void nactiOrg(){
        AsyncT wst = new AsyncT();
        wst.setFunkce("ciselnik_org");
        wst.execute();
    }
    private void nactiOdpOs(){
        AsyncT wst = new AsyncT();
        wst.setFunkce("ciselnik_odpos");
        wst.execute();
    }
    private void nactiUsek(){
        AsyncT wst = new AsyncT();
        wst.setFunkce("ciselnik_usek");
        wst.execute();
    }
    private void nactiSekce(){
        AsyncT wst = new AsyncT();
        wst.setFunkce("ciselnik_sekce");
        wst.execute();
    }

    private void nastavIU(String data){
        try {
            // Any parse or key error, such as a row without nazev or id, goes to the catch, which
            // clears the field and shows the not-loaded toast; if the error happens inside the
            // loop, cIU keeps the rows joined before that point.
            JSONArray array = new JSONArray(data);
            // An empty array only clears the text; cIU is not reset here, so it keeps its earlier
            // content, which is empty on the first load.
            if (array.length() < 1) {
                txtIU.setText("");
            } else {

                // The string is reset before rebuilding, so a reload replaces the accepted entries
                // rather than adding to them.
                cIU="";
                // list has one slot per row, and the loop fills every slot, index 0 included.
                String[] list= new String[array.length()];
                list[0] = "";

                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    // Square brackets inside values become parentheses, so the only brackets left
                    // are the ones added around the id. Example: nazev " Store [A] " and id "7"
                    // give "Store (A)  [7]", and cIU grows by "Store (A)  [7];".
                    String nazev= row.getString("nazev").trim().replace("[","(").replace("]",")");
                    String id= row.getString("id").trim().replace("[","(").replace("]",")");
                    list[i] = nazev + "  [" + id + "]";
                    // The dropdown text and the joined string use the same format, so picking any
                    // suggestion passes the Next check; split(";") drops the trailing empty piece
                    // and yields exactly these entries.
                    cIU=cIU+nazev+"  ["+id+"];";
                }
                ArrayAdapter<String> adapterIU = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, list);
                txtIU.setAdapter(adapterIU);

            }
        } catch (Exception e) {txtIU.setText("");Toast.makeText(this,getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();}
    }

    /**
     * Same scheme as nastavIU, but the code in brackets comes from the org key, so entries look
     * like "Name  [org]" and are joined into cOrg.
     */
    private void nastavOrg(String data){
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() < 1) {
                txtOrg.setText("");
            } else {

                cOrg="";
                String[] list= new String[array.length()];
                list[0] = "";

                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    String nazev= row.getString("nazev").trim().replace("[","(").replace("]",")");
                    String org= row.getString("org").trim().replace("[","(").replace("]",")");
                    list[i] = nazev + "  [" + org + "]";
                    cOrg=cOrg+nazev+"  ["+org+"];";
                }
                ArrayAdapter<String> adapterOrg = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, list);
                txtOrg.setAdapter(adapterOrg);
            }
        } catch (Exception e) {txtOrg.setText("");Toast.makeText(this,getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();}
    }

    /**
     * Same scheme as nastavIU, with the name taken from jmeno instead of nazev and the result
     * joined into cOdp.
     */
    private void nastavOdpOs(String data){
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() < 1) {
                txtOdpOs.setText("");
            } else {

                cOdp="";
                String[] list= new String[array.length()];
                list[0] = "";

                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    String nazev = row.getString("jmeno").trim().replace("[","(").replace("]",")");
                    String id= row.getString("id").trim().replace("[","(").replace("]",")");
                    list[i] = nazev + "  [" + id + "]";
                    cOdp=cOdp+nazev+"  ["+id+"];";
                }
                ArrayAdapter<String> adapterOdpOs = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, list);
                txtOdpOs.setAdapter(adapterOdpOs);
            }
        } catch (Exception e) {txtOdpOs.setText("");Toast.makeText(this,getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();}
    }

    /**
     * Usek suggestions are the trimmed usek values as they are, with no id suffix and no bracket
     * replacement, and no joined string is kept, so any text in this field is accepted.
     */
    private void nastavUsek(String data){
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() < 1) {
                txtUsek.setText("");
            } else {
                String[] list= new String[array.length()];
                list[0] = "";


                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    list[i] = row.getString("usek").trim();
                }
                ArrayAdapter<String> adapterUsek = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, list);
                txtUsek.setAdapter(adapterUsek);
            }
        } catch (Exception e) {txtUsek.setText("");Toast.makeText(this,getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();}
    }

    /**
     * Same scheme as nastavIU for sekce: nazev and id are combined the same way and joined into
     * cSek.
     */
    private void nastavSekce(String data){
        try {
            JSONArray array = new JSONArray(data);
            if (array.length() < 1) {
                txtSekce.setText("");
            } else {

                cSek="";
                String[] list= new String[array.length()];
                list[0] = "";

                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.getJSONObject(i);
                    String nazev = row.getString("nazev").trim().replace("[","(").replace("]",")");
                    String id= row.getString("id").trim().replace("[","(").replace("]",")");
                    list[i] = nazev + "  [" + id + "]";
                    cSek=cSek+nazev+"  ["+id+"];";
                }
                ArrayAdapter<String> adapterSek = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, list);
                txtSekce.setAdapter(adapterSek);
            }
        } catch (Exception e) {txtSekce.setText("");Toast.makeText(this,getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();}
    }
}
