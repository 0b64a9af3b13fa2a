/*
 * Runs a workplace check: a spinner of workplaces loaded from the server, the selected workplace's
 * organisation and responsible person, and the list of devices the server returns for it. Every
 * server call runs through the inner AsyncT task, chosen by a short string code. The results chain
 * in order: the code list fills the spinner, a selection loads the workplace details, and details
 * that load without error trigger the device load. The selected spinner text is kept in iu, and
 * that text is what the background task sends. Tapping a device opens its detail screen.
 */
package com.rallelia.evispro;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class KontrolaPracovisteActivity extends AppCompatActivity
        implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener {

    Spinner spinIU;
    TextView txtOrg;
    TextView txtOdpOs;
    ListView lst;
    /**
     * Full display text of the selected spinner entry, for example "Dílna (12)". cistiTexty clears
     * it to empty.
     */
    String iu;
    Funkce funkce;

    /**
     * The leading empty entry gives an empty iu and starts no load; any other choice reloads the
     * details and then the devices. The cast relies on lay_spinner rows being TextViews, as the
     * ArrayAdapter constructor used also requires.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        iu=((TextView) view).getText().toString();
        if (iu.length()>0) {
            nactiIU();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from ZarizeniZobrazVyberAdapter; the row's id is passed as "idz" together
        // with the source marker "kontrola".
        ZarizeniZobrazVyberDataRow zv=(ZarizeniZobrazVyberDataRow) (parent.getAdapter().getItem(position));
        Intent i=new Intent(getApplicationContext(),ZarizeniActivity.class);
        i.putExtra("idz",zv.getId());
        i.putExtra("src","kontrola");
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kontrola_pracoviste);
        funkce=new Funkce();
        spinIU=findViewById(R.id.spiKontrolaPracovisteIU);
        spinIU.setOnItemSelectedListener(this);
        txtOrg=findViewById(R.id.txtKontrolaPracovisteOrg);
        txtOdpOs=findViewById(R.id.txtKontrolaPracovisteOdpOs);
        lst=findViewById(R.id.lstKontrolaPracoviste);
        nactiCiselnik();
    }

    /**
     * An AsyncTask instance can execute only once, so every load creates a new AsyncT. The codes
     * are compared with ==, so only the literals "cis", "iu" and "zar" passed by the loaders
     * match; an equal string built at runtime would match nothing and its result would be ignored.
     */
    class AsyncT extends AsyncTask<Void, Void, String> {
        String fce;
        private ProgressDialog pd = new ProgressDialog(KontrolaPracovisteActivity.this);

        public void setFunkce(String fce) {
            this.fce=fce;
        }

        @Override
        protected void onPreExecute() {
            pd.setMessage(KontrolaPracovisteActivity.this.getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(KontrolaPracovisteActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            String result="";
            if (fce=="cis") {
                result=funkce.callServerGet(KontrolaPracovisteActivity.this.getApplicationContext(),"ciselnik_iu","");
            }

            if (fce=="iu") {
                // The selected text goes through funkce.toBase64 before it is appended as the iu
                // query parameter.
                String komp="&iu=" + funkce.toBase64(iu);
                result=funkce.callServerGet(KontrolaPracovisteActivity.this.getApplicationContext(),"iu",komp);
            }

            if (fce=="zar") {
                String komp="&iu=" + funkce.toBase64(iu);
                result=funkce.callServerGet(KontrolaPracovisteActivity.this.getApplicationContext(),"kontrola_iu",komp);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String rs) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            Log.e("rs",rs);
            if (fce=="cis") {
                nastavCiselnik(rs);
            }

            if (fce=="iu") {
                nastavIU(rs);
            }

            if (fce=="zar") {
                nastavZarizeni(rs);
            }
        }
    }

    private void nactiCiselnik() {
        AsyncT as=new AsyncT();
        as.setFunkce("cis");
        as.execute();
    }

    private void nactiIU() {
        AsyncT as=new AsyncT();
        as.setFunkce("iu");
        as.execute();
    }

    private void nactiZarizeni() {
        AsyncT as=new AsyncT();
        as.setFunkce("zar");
        as.execute();
    }

    /**
     * Builds one entry per record as "nazev (id)" after a blank first entry, so x records give x+1
     * entries; for example, 2 records yield 3 entries with entry 0 empty. An empty array or an
     * unparsable reply clears the spinner and shows a toast.
     */
    private void nastavCiselnik(String dat) {
        try {
            JSONArray j = new JSONArray(dat);
            if (j.length() == 0) {
                spinIU.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();
            }
            else {
                int x=j.length();
                String[] dt=new String[x+1];
                dt[0]="";
                for (int i = 0; i < x; i++) {
                    JSONObject js = j.getJSONObject(i);
                    dt[i+1] = js.getString("nazev").trim() + " (" + js.getString("id").trim() + ")";
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.lay_spinner, dt);
                spinIU.setAdapter(adapter);
            }
        }
        catch (Exception e) {
            spinIU.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Ciselnik_nebyl_nacten),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the first record is used. org.json returns the text "null" for a JSON null, and the org
     * field turns that back into a blank; odpos gets no such treatment. The device load starts
     * only after these details are set. An empty or unparsable reply clears the screen through
     * cistiTexty.
     */
    private void nastavIU(String dat) {
        try {
            JSONArray j = new JSONArray(dat);
            if (j.length() == 0) {
                cistiTexty();
                Toast.makeText(this, getResources().getString(R.string.Pracoviste_neexistuje),Toast.LENGTH_LONG).show();
            }
            else {
                JSONObject js = j.getJSONObject(0);
                txtOrg.setText(js.getString("org"));
                if (txtOrg.getText().toString().equals("null")) {txtOrg.setText("");}
                txtOdpOs.setText(js.getString("odpos"));
                nactiZarizeni();
            }
        }
        catch (Exception e) {
            cistiTexty();
            Toast.makeText(this, getResources().getString(R.string.Pracoviste_neexistuje), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also resets iu, so the cleared state holds no selected workplace.
     */
    private void cistiTexty() {
        iu="";
        txtOrg.setText("");
        txtOdpOs.setText("");
        lst.setAdapter(null);
    }

    /**
     * The adapter is set only after every record parses, so a missing field in any record throws
     * and the catch clears the whole list. An empty array means nothing to report: the list is
     * cleared and a toast shown. Every row gets the same "#ff0000" value, and a non-empty list
     * always ends with the warning dialog.
     */
    private void nastavZarizeni(String dt) {
        ArrayList<ZarizeniZobrazVyberDataRow> zar=new ArrayList<ZarizeniZobrazVyberDataRow>();
        try {
            JSONArray j = new JSONArray(dt);
            if (j.length() == 0) {
                lst.setAdapter(null);
                Toast.makeText(this, getResources().getString(R.string.Pracoviste_je_v_poradku), Toast.LENGTH_LONG).show();
            }
            else {
                int x=j.length();
                for (int i = 0; i < x; i++) {
                    JSONObject js = j.getJSONObject(i);
                    String nazev=js.getString("nazev");
                    String typ=js.getString("typ");
                    String invc=js.getString("invcis");
                    String vc=js.getString("vc");
                    String org=js.getString("org");
                    int sekce=js.getInt("sekce");
                    long id=js.getLong("id");
                    ZarizeniZobrazVyberDataRow zv=new ZarizeniZobrazVyberDataRow(nazev,typ,invc,vc,id,"#ff0000",org,sekce);
                    zar.add(zv);
                }
                ZarizeniZobrazVyberAdapter adapter=new ZarizeniZobrazVyberAdapter(this,zar);
                lst.setAdapter(adapter);
                // The click listener is attached only when rows exist.
                lst.setOnItemClickListener(this);
                DialogInterface.OnClickListener dl = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alertDialog.setIcon(R.drawable.baseline_error_outline_black_24);
                alertDialog.setTitle(R.string.upozorneni);
                alertDialog.setMessage(R.string.Pracoviste_obsahuje_nepouzitelna_zarizeni);
                alertDialog.setPositiveButton(R.string.OK,dl);
                alertDialog.show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            lst.setAdapter(null);
            Toast.makeText(this, getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam), Toast.LENGTH_LONG).show();
        }
    }
}
