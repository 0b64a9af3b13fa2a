/*
 * Lets the user filter equipment by inventory unit plus either a state or a usability flag, and
 * lists the matches returned by the server. On start, AsyncT tasks fetch the unit and state code
 * lists, while the usability spinner is filled locally. Each non-blank spinner pick starts another
 * AsyncT, which reads all three spinners, queries the server and passes the JSON answer to
 * nastavZarizeni. Every AsyncT routes its result through onPostExecute by its fce value, so
 * setFunkce must be called before execute. Tapping a listed row opens ZarizeniActivity for that
 * equipment's id.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity listens to its own three spinners and to the result list, so the callbacks below
 * tell the spinners apart by view id.
 */
public class KontrolaZarizeniActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    Funkce funkce;
    Spinner spinIU, spinStav, spinPouzitelne;
    ListView lst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontrola_zarizeni);
        funkce = new Funkce();

        spinIU = findViewById(R.id.spiKontrolaZarizeniIU);
        spinIU.setOnItemSelectedListener(this);

        spinStav = findViewById(R.id.spiKontrolaZarizeniStav);
        spinStav.setOnItemSelectedListener(this);

        spinPouzitelne = findViewById(R.id.spiKontrolaZarizeniPouzitelne);
        spinPouzitelne.setOnItemSelectedListener(this);

        lst = findViewById(R.id.lstKontrolaZarizeni);

        // The unit and state lists load asynchronously; their spinners stay empty until the server
        // answers.
        nactiCiselnik();
    } //onCreate

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
        // Each spinner's first entry is blank, so picking it, or the selection made automatically
        // after an adapter is set, clears the list instead of querying.
        String val = ((TextView) view).getText().toString();
        if (val.length() == 0){
            lst.setAdapter(null);
        } else {
            String fce = "";
            switch (adapterView.getId()){
                case R.id.spiKontrolaZarizeniIU:
                    fce = "iu";    //nacitat zarizeni dle inv.cisla
                    break;
                case R.id.spiKontrolaZarizeniStav:
                    // State and usability are alternative filters: choosing one resets the other
                    // to its blank entry, so the query carries only one of them.
                    spinPouzitelne.setSelection(0);
                    fce ="stav";
                    break;
                case  R.id.spiKontrolaZarizeniPouzitelne:
                    spinStav.setSelection(0);
                    fce = "pouzitelne";
                    break;
            } //switch
            // These three names only steer AsyncT away from the code-list branches; each of them
            // builds the same kontrstav request from all three spinners.
            nactiZarizeni(fce);
        } //else
    } //onItemSelected

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        //nastaveni ziska zarizeni z teto aktivity a nacte detail zarizeni
        Intent intent = new Intent(getApplicationContext(), ZarizeniActivity.class);
        // The row's id travels as "idz", and "src" tells the detail screen it was opened from this
        // list.
        intent.putExtra("idz", ((ZarizeniZobrazVyberDataRow)adapterView.getAdapter().getItem(pos)).getId());
        intent.putExtra("src","kontrola");
        startActivity(intent);
    } //onItemClick

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void nactiCiselnik(){
        //naplneni spinneru ciselniky
        AsyncT asyncT = new AsyncT();
        // Each code list has its own task, and each task's onPostExecute fills only its own
        // spinner.
        asyncT.setFunkce("cisp");   //ciselnik inv.jednotek
        asyncT.execute();

        asyncT = new AsyncT();      //musi se vytvorit nova instance pro nacitani ciselniku stavu
        asyncT.setFunkce("ciss"); //ciselnik stavu
        asyncT.execute();

        //spinner pro poizitelnost
        String[] pouzitelneItems = new String[] {"", getResources().getString(R.string.Pouzitelne), getResources().getString(R.string.Nepouzitelne)};
        // The leading blank leaves usability unset by default; AsyncT later turns the other two
        // entries into P or N.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.lay_spinner, pouzitelneItems);
        spinPouzitelne.setAdapter(adapter);
    } //nactiCiselnik

    private void nastavCiselnikP(String rs){
        //naplneni spinneru pro inv.cisla jednotek
        String[] items = null;
        try {
            JSONArray jsonArr = new JSONArray(rs);
            // An empty array or any parse error leaves the spinner without an adapter and shows
            // the not-loaded message.
            if (jsonArr.length() == 0){
                spinIU.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
            } else {
                // The array has one slot more than the server rows, so index 0 stays blank. Each
                // label is name plus id, e.g. nazev "Sklad" and id "12" give "Sklad (12)", and
                // this whole label is later sent as the iu filter.
                items = new String[jsonArr.length() + 1];
                items[0] = "";
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    String nazev = jsonObj.getString("nazev").trim();
                    String id = jsonObj.getString("id").trim();
                    items[i + 1] = nazev + " (" + id + ")";
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.lay_spinner, items);
                spinIU.setAdapter(adapter);
            } //if length==0
        } catch (Exception e){
            spinIU.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        } //catch
    } //nastavCiselnikP

    private void nastavCiselnikS(String rs){
        //naplneni spinneru pro stavy
        String[] items = null;
        try {
            JSONArray jsonArr = new JSONArray(rs);
            if (jsonArr.length() == 0){
                spinStav.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
            } else {
                // Same layout as the unit list: a blank first entry, then each trimmed stav value
                // in server order.
                items = new String[jsonArr.length()+1];
                items[0] = "";
                for (int i=0; i < jsonArr.length(); i++){
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    items[i+1] = jsonObj.getString("stav").trim();
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.lay_spinner, items);
                spinStav.setAdapter(adapter);
            } //if length==0
        } catch (Exception e){
            spinStav.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten), Toast.LENGTH_LONG).show();
        } //catch
    } //nastavCiselnikS

    private void nactiZarizeni(String fce){
        //ze serveru se nactou informace o zarizeni
        AsyncT asyncT = new AsyncT();
        asyncT.setFunkce(fce); //iu, stav, pouzitelne
        asyncT.execute();
    } //nactiZarizeni

    private void nastavZarizeni(String rs){
        ArrayList<ZarizeniZobrazVyberDataRow> lstDr = new ArrayList<>();
        try {
            // An empty string means AsyncT sent no request (a unit was picked but neither state
            // nor usability), so the list is cleared without a message.
            if (rs.length() == 0){
                lst.setAdapter(null);
                return;
            }
            JSONArray arrJson = new JSONArray(rs);
            // A valid but empty array means the server found nothing for the filter.
            if (arrJson.length() == 0){
                lst.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
                return;
            }

            for (int i=0; i<arrJson.length(); i++){
                JSONObject jsonObj = arrJson.getJSONObject(i);

                String nazev = jsonObj.getString("nazev");
                String typ = jsonObj.getString("typ");
                String invcis = jsonObj.getString("invcis");
                String vc = jsonObj.getString("vc");
                String org = jsonObj.getString("org");
                int sekce = jsonObj.getInt("sekce");
                long id = jsonObj.getLong("id");

                //barva hodnoty ve formatu #FFFFFF
                String barva = String.format("#%06X", (0xFFFFFF & ResourcesCompat.getColor(getResources(), R.color.colorValue, null)));

                // The mask drops the alpha byte before formatting, e.g. 0xFF3366CC becomes
                // "#3366CC"; every row gets the same color string.
                ZarizeniZobrazVyberDataRow dr = new ZarizeniZobrazVyberDataRow(nazev, typ, invcis, vc, id, barva, org, sekce);
                lstDr.add(dr);
            } //for
            ZarizeniZobrazVyberAdapter adapter = new ZarizeniZobrazVyberAdapter(this, lstDr);
            lst.setAdapter(adapter);
            // Rows become clickable only once a filled adapter is in place.
            lst.setOnItemClickListener(this);
        } catch (Exception e){
            e.printStackTrace();
            // Missing keys or malformed JSON end here and are reported as no matching record.
            lst.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        } //catch
    } //nastavZarizeni


    /**
     * Each instance runs once. fce picks both the server call made by doInBackground and the
     * handler called by onPostExecute, so both methods must see the same value.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        String fce;
        String val;                 //nekdy se muze prenest i hodnota

        /**
         * Each task owns its dialog, which is bound to the activity rather than to the application
         * context.
         */
        private ProgressDialog pd = new ProgressDialog(KontrolaZarizeniActivity.this);

        public void setFunkce (String fce){
            this.fce = fce;
        }
        public void setValue (String val){
            this.val=val;
        }

        @Override
        protected void onPreExecute(){
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            // The activity, this task and its dialog are passed to funkce.releaseOnDestroy before
            // the dialog appears.
            funkce.releaseOnDestroy(KontrolaZarizeniActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String rs = "";
            if (fce.equals("cisp")) {
                rs = funkce.callServerGet(getApplicationContext(), "ciselnik_iu", "");
            } else if (fce.equals("ciss")) {
                rs = funkce.callServerGet(getApplicationContext(), "ciselnik_stav", "");
            } else {
                // The picked usability entry is sent as P or N, whichever filter started the query.
                val = spinPouzitelne.getSelectedItem().toString();
                //prevod textu pouzitelnosti na P nebo N
                if (getResources().getString(R.string.Pouzitelne).equals(val)) val = "P";
                // A blank pick matches neither resource string and is sent empty.
                if (getResources().getString(R.string.Nepouzitelne).equals(val)) val = "N";
                String parms = "";
                // Each spinner's displayed text is encoded with funkce.toBase64 before being
                // appended as a query parameter.
                parms += "&iu=" + funkce.toBase64(spinIU.getSelectedItem().toString());
                parms += "&stav=" + funkce.toBase64(spinStav.getSelectedItem().toString());
                parms += "&pouzitelne=" + funkce.toBase64(val);
                // The server is queried only with a unit and at least one of state or usability;
                // otherwise rs stays "" and nastavZarizeni just clears the list.
                if (spinIU.getSelectedItem().toString().length() > 0 && (spinStav.getSelectedItem().toString().length() > 0 || spinPouzitelne.getSelectedItem().toString().length() > 0)) {
                    rs = funkce.callServerGet(getApplicationContext(), "kontrstav", parms);
                }
            }
            return rs;
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd.isShowing()){
                pd.dismiss();
            }
            Log.e("rs", result);
            // These are the same fce tests as in doInBackground, so any value other than cisp or
            // ciss ends in nastavZarizeni.
            if (fce.equals("cisp")) {
                nastavCiselnikP(result);
            } else  if (fce.equals("ciss")){
                nastavCiselnikS(result);
            } else {
                nastavZarizeni(result);
            }
        }
    } //inner class
}
