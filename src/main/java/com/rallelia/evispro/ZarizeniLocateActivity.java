/*
 * Lets the user locate a device by QR code, serial number or inventory number, either typed into
 * one of three search fields or filled in from a scanner screen, and then opens a device, plan or
 * service screen chosen by the "src" extra. Submitting a field clears the other two and calls
 * najdiZarizeni, which copies the field texts into qrCode, vc and invCis and starts AsyncT. AsyncT
 * queries the server in the background and hands the reply to nastavTexty. nastavTexty stores idZ,
 * sekceZ and orgZ and, when an id was found, clicks btnZarizeni, whose handler checks access
 * through funkce.pristup before starting the target activity.
 */
package com.rallelia.evispro;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZarizeniLocateActivity extends AppCompatActivity {

    /**
     * Helper used for server calls, Base64 encoding, access checks and tying the progress dialog
     * to the activity's lifetime.
     */
    Funkce funkce;

    /**
     * Id of the last device found; 0 means none, so a btnZarizeni click runs a new search instead
     * of opening a screen.
     */
    long idZ = 0;
    /**
     * Section number from the server reply, used to build access keys such as "Sekce3PlanUdrzby"
     * when it is 3.
     */
    int sekceZ = 0;
    String src = "";
    /**
     * Value of the "Středisko" key in the server reply, checked with a "*" prefix before the
     * device card is opened.
     */
    String orgZ = "";

    Button btnZarizeni,btnQRCode,btnVC,btnInvCis;
    SearchView seaQRCode,seaVC,seaInvCis;
    FloatingActionButton btnFab;

    /**
     * Identifiers copied from the search fields or the scanner; AsyncT reads them on its worker
     * thread after they are set on the UI thread.
     */
    String qrCode = "";
    String vc = "";
    String invCis = "";

    /**
     * Kept apart from the scanner request codes 170, 171 and 172 so a permission request is never
     * confused with a scanner result.
     */
    private static final int MY_REQUEST_CAMERA_PERMISSION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zarizeni_locate);

        funkce = new Funkce();

        seaQRCode = findViewById(R.id.seaZarizeniLocateQRCode);
        btnQRCode = findViewById(R.id.btnZarizeniLocateScanQRCode);
        seaVC = findViewById(R.id.seaZarizeniLocateVC);
        btnVC = findViewById(R.id.btnZarizeniLocateScanVC);
        seaInvCis = findViewById(R.id.seaZarizeniLocateInvCis);
        btnInvCis = findViewById(R.id.btnZarizeniLocateScanInvCis);
        btnZarizeni = findViewById(R.id.btnZarizeniLocate);
        btnFab = findViewById(R.id.fabZarizeniLocate);
        // In demo mode the button for adding a new device is hidden whatever the source.
        if (MainActivity.evisDemo) btnFab.setVisibility(View.GONE);

        // The source code picks the label of the main button; only the default branch wires up the
        // add button, while "P" and "S" hide it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            src = extras.getString("src");
            switch (src){
                case "P": // Plan
                    btnZarizeni.setText(getResources().getString(R.string.Zobrazit_plan_udrzby));
                    btnFab.setVisibility(View.GONE);
                    break;
                case "S": // Servis
                    btnZarizeni.setText(getResources().getString(R.string.Zobrazit_servisni_ukony));
                    btnFab.setVisibility(View.GONE);
                    break;
                default: // Zarizeni
                    btnZarizeni.setText(getResources().getString(R.string.Zobrazit_zarizeni));
                    // The add button opens the new-device screen only when the mobile licence flag
                    // is set and a user id is known; otherwise a toast names the reason.
                    btnFab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (MainActivity.evisMobile) {
                                if (MainActivity.evisUserID == 0) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.K_funkci_nemate_pristup), Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), ZarizeniNoveActivity.class);
                                    startActivity(intent);
                                }
                            }else{
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Neplatna_licence), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    break;
            }
        }

        // Only non-empty texts were saved, so a key may be absent here.
        if (savedInstanceState != null) {
            qrCode = savedInstanceState.getString("qrcode");
            vc = savedInstanceState.getString("vc");
            invCis = savedInstanceState.getString("invcis");
            // Posting defers setQuery to the view's message queue, so it runs after onCreate
            // returns and the restored text is not overwritten.
            seaQRCode.post(new Runnable() {
                @Override
                public void run() {
                    seaQRCode.setQuery(qrCode, false);
                }
            });
            seaVC.post(new Runnable() {
                @Override
                public void run() {
                    seaVC.setQuery(vc, false);
                }
            });
            seaInvCis.post(new Runnable() {
                @Override
                public void run() {
                    seaInvCis.setQuery(invCis, false);
                }
            });
        }

        // Each of the three fields follows the same pattern: an empty submit only shows a toast,
        // and a non-empty one hides the keyboard and searches by that field alone.
        seaQRCode.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // KONTROLA NA PRAZDNY RETEZEC
                if(query.length()==0) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Vyplnte_qr_kod), Toast.LENGTH_LONG).show();
            }else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(seaQRCode.getWindowToken(), 0);
                    // Clearing the other fields matters because AsyncT sends only the first
                    // non-empty identifier, in the order QR code, serial number, inventory number;
                    // a leftover QR code would otherwise win over a typed serial number.
                    seaVC.setQuery("", false);
                    seaInvCis.setQuery("", false);
                    najdiZarizeni();
                }
                // Returning false leaves the default submit handling to the SearchView.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Request code 170 marks the scan result for the QR code field in onActivityResult.
        btnQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionAndScan(170);
            }
        });


        seaVC.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // KONTROLA NA PRAZDNY RETEZEC
                if(query.length()==0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Vyplnte_vyrobni_cislo), Toast.LENGTH_LONG).show();
                }else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(seaVC.getWindowToken(), 0);
                    seaQRCode.setQuery("", false);
                    seaInvCis.setQuery("", false);
                    najdiZarizeni();
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Request code 171 routes the scan result to the serial number field.
        btnVC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionAndScan(171);
            }
        });


        seaInvCis.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // KONTROLA NA PRAZDNY RETEZEC
                if(query.length()==0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Vyplnte_inventarni_cislo), Toast.LENGTH_LONG).show();
                }else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(seaInvCis.getWindowToken(), 0);
                    seaQRCode.setQuery("", false);
                    seaVC.setQuery("", false);
                    najdiZarizeni();
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // Request code 172 routes the scan result to the inventory number field.
        btnInvCis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionAndScan(172);
            }
        });

        // ZOBRAZ ZARIZENI/PLAN/SERVIS
        btnZarizeni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive idZ means a search has just succeeded, so the click opens the
                // matching screen; with idZ at 0 the click starts a search from the current field
                // texts.
                if (idZ > 0){
                    Intent intent;
                    switch (src){
                        case "P": // Plan
                            // A pristup result of 0 means no access; idZ is reset so the next
                            // click searches again instead of retrying the denied screen.
                            if (funkce.pristup(getApplicationContext(),"Sekce" + sekceZ + "PlanUdrzby") == 0) {idZ = 0;return;}
                            intent = new Intent(getApplicationContext(), PlanActivity.class);
                            break;
                        case "S": // Servis
                            if (funkce.pristup(getApplicationContext(),"Sekce" + sekceZ + "ZaznUdrzby") == 0) {idZ = 0;return;}
                            intent = new Intent(getApplicationContext(), ServisActivity.class);
                            break;
                        default: // Zarizeni
                            if (funkce.pristup(getApplicationContext(),"Sekce" + sekceZ + "ProhlKartu") == 0) {idZ = 0;return;}
                            // The device card needs two checks: the section right and the "*" plus
                            // orgZ key, so for orgZ "A1" the key is "*A1".
                            if (funkce.pristup(getApplicationContext(),"*"+orgZ) == 0) {idZ = 0;return;}
                            intent = new Intent(getApplicationContext(), ZarizeniActivity.class);
                            break;
                    }
                    // The target screen receives the device id under the "idz" key.
                    intent.putExtra("idz", idZ);
                    startActivity(intent);
                    // Resetting idZ makes a later click run a fresh search from the field texts
                    // instead of reopening the same device.
                    idZ = 0;
                } else {
                    najdiZarizeni();
                }
            }});

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty query is not stored, so on restore the matching key is absent.
        String tx = seaQRCode.getQuery().toString();
        if (tx.length()>0){outState.putString("qrcode", tx);}
        tx = seaVC.getQuery().toString();
        if (tx.length()>0){outState.putString("vc", tx);}
        tx = seaInvCis.getQuery().toString();
        if (tx.length()>0){outState.putString("invcis", tx);}
    }

    /**
     * NAJDE ZARIZENI PODLE VYPLNENYCH POLI
     */
    void najdiZarizeni(){
        // Clearing first ensures a field that is now empty cannot keep an identifier from an
        // earlier search or scan.
        qrCode = "";
        vc = "";
        invCis = "";
        if (seaQRCode.getQuery().toString().length() > 0) qrCode = seaQRCode.getQuery().toString();
        if (seaVC.getQuery().toString().length() > 0) vc = seaVC.getQuery().toString();
        if (seaInvCis.getQuery().toString().length() > 0) invCis = seaInvCis.getQuery().toString();
        // Runs asynchronously; the result reaches nastavTexty later through AsyncT.onPostExecute.
        nactiZarizeni();
    }

    /**
     * VYSTUP ZE SCANNERU
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Scanner pro QR Code
        if (requestCode == 170){
            if (resultCode == RESULT_OK) {
                qrCode = intent.getStringExtra("kod");
                // A missing "kod" extra ends handling here, and an empty one leaves the field
                // unchanged.
                if (qrCode == null) return;
                if (qrCode.length() > 0) {
                    // The update is posted so it runs on the view's queue after the activity has
                    // resumed.
                    seaQRCode.post(new Runnable() {
                        @Override
                        public void run() {
                            seaQRCode.setQuery(qrCode, false);
                            // as for a typed code, the other two fields are cleared, so only this one is searched
                            seaVC.setQuery("", false);
                            seaInvCis.setQuery("", false);
                        }
                    });
                }
            }
        }
        // Scanner pro VC
        if (requestCode == 171){
            if (resultCode == RESULT_OK) {
                vc = intent.getStringExtra("kod");
                if (vc == null) return;
                if (vc.length() > 0) {
                    seaVC.post(new Runnable() {
                        @Override
                        public void run() {
                            seaVC.setQuery(vc, false);
                            seaQRCode.setQuery("", false);
                            seaInvCis.setQuery("", false);
                        }
                    });
                }
            }
        }

        // Scanner pro InvCis
        if (requestCode == 172){
            if (resultCode == RESULT_OK) {
                invCis = intent.getStringExtra("kod");
                if (invCis == null) return;
                if (invCis.length() > 0) {
                    seaInvCis.post(new Runnable() {
                        @Override
                        public void run() {
                            seaInvCis.setQuery(invCis, false);
                            seaQRCode.setQuery("", false);
                            seaVC.setQuery("", false);
                        }
                    });
                }
            }
        }

    }

    /**
     * SPUSTI SCANNER
     */
    private void askPermissionAndScan(Integer requestCode){
        // Runtime camera permission is checked only from Android M on; older versions grant it at
        // install time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CAMERA_PERMISSION);

                // This call returns without starting the scanner; the scanner opens only on a tap
                // made after the permission is granted.
                return;
            }
        }
        // The request code passed in tells onActivityResult which field the scanned code belongs
        // to.
        Intent intent = new Intent(getApplicationContext(), ScannerActivityY.class);
        startActivityForResult(intent, requestCode);
    }


    /**********************************  N A Č Í T Á N Í **************************************************************************/

    /**
     * Načte zarizeni
     */
    private void nactiZarizeni(){AsyncT task = new AsyncT();task.execute();}
    /**
     * Background lookup: onPreExecute shows a progress dialog, doInBackground makes one server
     * call, and onPostExecute closes the dialog and passes the reply on.
     */
    class AsyncT extends AsyncTask <Void, Void, String> {
        /**
         * The dialog is built with the activity as its context so it can be shown over this
         * screen.
         */
        private ProgressDialog pd = new ProgressDialog(ZarizeniLocateActivity.this);
        @Override
        protected void onPreExecute() {
            this.pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            // The activity, the task and the dialog are handed to the helper before the dialog is
            // shown.
            funkce.releaseOnDestroy(ZarizeniLocateActivity.this, this, this.pd);
            this.pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // ret stays "" unless one of the three branches calls the server.
            String ret = "";
            String vstup = "";
            String fce = "";

            // Only one identifier is sent, in the order QR code, serial number, inventory number.
            // If all three are empty, no call is made and "" is returned, which the parser reports
            // as "not found".
            if (qrCode.length() > 0){
                fce = "qrcode";
                // Every query sends idz as the Base64 of "0" together with the Base64 of the
                // identifier, and the function name matches the field used.
                vstup = "&idz=" + funkce.toBase64("0") + "&qrcode=" + funkce.toBase64(qrCode);
                ret = funkce.callServerGet(getApplicationContext(),fce,vstup);
            }else{
                if (vc.length() > 0){
                    fce = "vc";
                    vstup = "&idz=" + funkce.toBase64("0") + "&vc=" + funkce.toBase64(vc);
                    ret = funkce.callServerGet(getApplicationContext(),fce,vstup);
                }else{
                    if (invCis.length() > 0){
                        fce = "invcis";
                        vstup = "&idz=" + funkce.toBase64("0") + "&invcis=" + funkce.toBase64(invCis);
                        ret = funkce.callServerGet(getApplicationContext(),fce,vstup);
                    }
                }
            }
            return ret;

        }
        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed only if still showing, before the reply is parsed.
            if (this.pd.isShowing()){this.pd.dismiss();}
            nastavTexty(result);
        }
    }

    /**
     * Naplní daty
     */
    void nastavTexty(String data){
        try{
            // The reply must be a JSON array; an empty string, an empty array or a non-JSON reply
            // throws and ends in the catch block as "not found".
            JSONArray jsonArray = new JSONArray(data);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String hodnota = "";
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                hodnota = jsonObject.getString(key);
                // The literal text "null" becomes "", so a null "id" makes parseLong throw and is
                // treated as not found.
                if (hodnota.equals("null")) hodnota = "";
                // Only the first object's "id", "sekce" and "Středisko" keys are used; other keys
                // are read and ignored.
                if (key.equals("id")) idZ = Long.parseLong(hodnota);
                if (key.equals("sekce")) sekceZ = Integer.parseInt(hodnota);
                if (key.equals("Středisko")) orgZ = hodnota;
            }
            // On success the main button is clicked from code, so the target screen opens without
            // a second tap.
            if (idZ > 0){
                btnZarizeni.performClick();
            }

        }catch (Exception e){
            e.printStackTrace();
            // idZ is reset so a partial parse cannot leave a device id that would open a screen on
            // the next click.
            idZ = 0;
            Toast.makeText(this, getResources().getString(R.string.Zarizeni_nebylo_nalezeno),Toast.LENGTH_LONG).show();
        }
    }


}
