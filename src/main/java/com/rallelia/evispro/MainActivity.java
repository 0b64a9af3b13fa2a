/*
 * Home screen activity that loads summary counts from the server into tiles, puts every tile
 * behind a licence-or-demo check, and opens the matching screens. Data flows from nactiData
 * through AsyncT (the "info" call) into nastavTexty. That method fills the texts and stores the
 * static user id, currency and licence flag. It then starts AsyncTP to fill the static
 * evisPristupy map and, once per process, AsyncTE to probe "evismon". Loading starts from
 * onCreateOptionsMenu, and only after the policy dialog has been accepted.
 */
package com.rallelia.evispro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Menu mainMenu;
    /**
     * Time of the last back press in milliseconds; because it starts at 0, the first press always
     * shows the toast instead of exiting.
     */
    long pressedTime;   //pro zavřání applikace
    TextView txtO1,txtZ1,txtP1,txtP2,txtP3,txtS1,txtR1;
    /**
     * Server-side user id from the "info" response, reset to 0 when that response cannot be
     * parsed, and sent by the layOblibene tile.
     */
    static long evisUserID;
    static String evisMena,evisUser;
    String evisPassword;
    /**
     * evisDemo is true when both server preferences are empty, evisMobile is set only by
     * setEvisMobile, and evisMon marks that AsyncTE has been started; being static, they keep
     * their values for the life of the process, even across activity recreation.
     */
    static boolean evisMobile,evisMon,evisDemo;
    /**
     * Access levels keyed by "Klic", refilled by nastavPristupy after each "info" load and
     * readable by other screens as a static map.
     */
    static HashMap<String, Integer> evisPristupy = new HashMap<>();
    Funkce funkce;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        funkce = new Funkce();
        // Demo mode depends only on both server preferences being empty, and it is recomputed on
        // every onCreate.
        if(("".equals(funkce.getStringPreference(this,"primServer")))&&("".equals(funkce.getStringPreference(this,"altServer")))){
            evisDemo = true;
        }else{
            evisDemo = false;
        }
        evisUser = funkce.getStringPreference(this,"userName");
        evisPassword = funkce.getStringPreference(this,"userPassword");
        // The keep-screen-on flag is set or cleared on each onCreate, so a change to screenOn
        // takes effect the next time this activity is created.
        if (funkce.getBooleanPreference(getApplicationContext(), "screenOn")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once because AsyncT shows its own progress dialog
                // while the reload runs.
                swipeRefreshLayout.setRefreshing(false);
                nactiData();
            }
        });
        LinearLayout layOblibene = findViewById(R.id.layOblibene);
        layOblibene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tile repeats this gate: without a valid licence and outside demo mode, the
                // click is only logged and toasted. Until the first "info" load finishes,
                // evisMobile is still false or holds its value from earlier in the process.
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    //send post request
                    Map<String, String> variables = new HashMap<>();
                    variables.put("evisuserid",Long.toString(evisUserID));
                    // Instead of opening a screen, this tile posts "oblibenezarizeni" with the
                    // user id through HttpPost; evisUserID is still 0 if no "info" response has
                    // set it yet.
                    HttpPost mPost = new HttpPost();
                    mPost.setFunkce("oblibenezarizeni");
                    mPost.setHashMap(variables);
                    mPost.sendPost(MainActivity.this);
                }
            }
        });
        LinearLayout layZarizeni = findViewById(R.id.layZarizeni);
        layZarizeni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ZarizeniLocateActivity.class);
                    // The "src" extra tells ZarizeniLocateActivity which tile opened it: "Z" here,
                    // "P" for layPlan and "S" for layServis.
                    intent.putExtra("src","Z");
                    startActivity(intent);
                }
            }
        });
        LinearLayout layPlan = findViewById(R.id.layPlan);
        layPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ZarizeniLocateActivity.class);
                    intent.putExtra("src","P");
                    startActivity(intent);
                }
            }
        });

        TextView txtPlan1 = findViewById(R.id.txtPlan1);
        txtPlan1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), PlanZarizeniActivity.class);
                    // The three plan texts all open PlanZarizeniActivity, with "data" set to "A",
                    // "U" and "P" respectively.
                    intent.putExtra("data","A");
                    startActivity(intent);
                }
            }
        });
        TextView txtPlan2 = findViewById(R.id.txtPlan2);
        txtPlan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), PlanZarizeniActivity.class);
                    intent.putExtra("data","U");
                    startActivity(intent);
                }
            }
        });
        TextView txtPlan3 = findViewById(R.id.txtPlan3);
        txtPlan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), PlanZarizeniActivity.class);
                    intent.putExtra("data","P");
                    startActivity(intent);
                }
            }
        });

        LinearLayout layServis = findViewById(R.id.layServis);
        layServis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ZarizeniLocateActivity.class);
                    intent.putExtra("src","S");
                    startActivity(intent);
                }
            }
        });

        TextView txtServis1 = findViewById(R.id.txtServis1);
        txtServis1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ServisZarizeniActivity.class);
                    intent.putExtra("data","P7");
                    startActivity(intent);
                }
            }
        });

        LinearLayout layZadanky = findViewById(R.id.layZadanky);
        layZadanky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    // When funkce.pristup returns 0 for the "ZadPre" key the click stops here; any
                    // other value opens ZadankyActivity.
                    int pristup = funkce.pristup(getApplicationContext(),"ZadPre");
                    if (pristup == 0) return;
                    Intent intent = new Intent(getApplicationContext(), ZadankyActivity.class);
                    startActivity(intent);
                }
            }
        });

        LinearLayout layVyledatZarizeni = findViewById(R.id.layVyledatZarizeni);
        layVyledatZarizeni.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ZarizeniVybratActivity.class);
                    startActivity(intent);
                }
            }
        }));

        LinearLayout layKontrolaPracoviste = findViewById(R.id.layKontrolaPracoviste);
        layKontrolaPracoviste.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), KontrolaPracovisteActivity.class);
                    startActivity(intent);
                }
            }
        }));

        LinearLayout layKontrolaZarizeni = findViewById(R.id.layKontrolaZarizeni);
        layKontrolaZarizeni.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((!evisMobile)&&(!evisDemo)){
                    String mess = getResources().getString(R.string.Neplatna_licence);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(),mess, Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), KontrolaZarizeniActivity.class);
                    startActivity(intent);
                }
            }
        }));
    }


    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press at t=10000 stores 10000; a second
        // press at 11500 passes because 12000 > 11500, while one at 12500 only shows the toast
        // again.
        if (pressedTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            // On Lollipop and later the task is removed through ApiHelper; older versions use
            // finishAffinity. The policy dialog's End button uses the same split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ApiHelper.finishAndRemoveTask(MainActivity.this);
            } else {
                finishAffinity();
            }
        } else {
            Toast.makeText(getBaseContext(), R.string.Stisknete_jeste_jednou_pro_ukonceni_aplikace, Toast.LENGTH_SHORT).show();
        }
        // Set on every press, so each toast restarts the two-second window.
        pressedTime = System.currentTimeMillis();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        mainMenu = menu;
        // prefServer defaults to "1", and any other stored value checks altServer; the server menu
        // items below write the same key.
        String prefServer = funkce.getStringPreference(this, "prefServer", "1");
        if (prefServer.equals("1")) {
            mainMenu.findItem(R.id.primServer).setChecked(true);
        } else {
            mainMenu.findItem(R.id.altServer).setChecked(true);
        }
        // The first data load happens here, after the menu exists; without the stored Policy flag
        // the dialog is shown first and the load waits for Accept.
        if (funkce.getBooleanPreference(getApplicationContext(), "Policy")) {
            nactiData();
        }else{
            policy();    
        }
        return true;
    }

    /**
     * Shows the policy dialog built from activity_policy. Accept stores Policy=true and loads
     * data. End stores Policy=false and closes the task, so onCreateOptionsMenu shows the dialog
     * again on the next start. The menu can also reopen it after acceptance.
     */
    public void policy(){
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        View mView = getLayoutInflater().inflate(R.layout.activity_policy, null);
        builder.setView(mView);
        Button btnAccept = mView.findViewById(R.id.btnPolicyAccept);
        Button btnEnd = mView.findViewById(R.id.btnPolicyEnd);
        final AlertDialog dialog = builder.create();
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funkce.setBooleanPreference(getApplicationContext(), "Policy", true);
                dialog.dismiss();
                nactiData();
            }
        });
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                funkce.setBooleanPreference(getApplicationContext(), "Policy", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ApiHelper.finishAndRemoveTask(MainActivity.this);
                } else {
                    finishAffinity();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.exit:
                // After finish, this item still falls through to super.onOptionsItemSelected,
                // unlike the other cases, which return true.
                finish();
                break;
            case R.id.refresh:
                nactiData();
                return true;
            case R.id.setupapp:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                return true;
            case R.id.about:
                startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                return true;
            case R.id.logapp:
                startActivity(new Intent(getApplicationContext(), LogActivity.class));
                return true;
            case R.id.policy:
                policy();
                return true;
            case R.id.altServer:
                // Choosing the server that is already checked does nothing; otherwise the pair of
                // checks is swapped, prefServer is stored and the data is reloaded.
                if (!item.isChecked()) {
                    item.setChecked(true);
                    mainMenu.findItem(R.id.primServer).setChecked(false);
                    funkce.setStringPreference(this, "prefServer", "2");
                    nactiData();
                }
                return true;
            case R.id.primServer:
                if (!item.isChecked()) {
                    item.setChecked(true);
                    mainMenu.findItem(R.id.altServer).setChecked(false);
                    funkce.setStringPreference(this, "prefServer", "1");
                    nactiData();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a new AsyncT on every call, whether from refresh, swipe, server switch or first load;
     * the demo title is set only when evisDemo is true.
     */
    private void nactiData(){
        if (evisDemo){
            setTitle("Evis Mobile - DEMO");
        }
        AsyncT asyncT = new AsyncT();
        asyncT.execute();
    }

    /**
     * Decides evisMobile from the licence string returned by "info". The flag is cleared first, so
     * "demo", an empty string or any parse failure leaves it false. Otherwise the last two
     * characters are a divisor and the rest a number. For example, with suffix "04" the leading
     * digits are parsed as a long and divided by 4, and the integer quotient must parse with
     * yyyyMMddHHmmss. The licence is valid while that moment plus 14 days is still after now.
     */
    private void setEvisMobile(String licence){
        evisMobile = false;
        if (licence.equals("demo")){
            return;
        }
        if (licence.length()>0) {
            // Every failure ends in the empty catch: a one-character licence fails in substring,
            // non-digits fail in parseLong or parseInt, suffix "00" divides by zero, and a
            // quotient that does not parse fails in sdf.parse.
            try{
                int x = licence.length()-2;
                String suffix = licence.substring(x);
                String prefix = licence.substring(0,x);
                int iSuffix = Integer.parseInt(suffix);
                Long lPrefix = Long.parseLong(prefix);
                licence=Long.toString(lPrefix/iSuffix);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                Calendar c = Calendar.getInstance();
                c.setTime(sdf.parse(licence));
                c.add(Calendar.DATE, 14);
                // Only an expired timestamp gets a log entry and a toast; a malformed licence is
                // dropped with no message.
                if (c.getTime().after(Calendar.getInstance().getTime())){
                    evisMobile=true;
                }else{
                    String mess = getResources().getString(R.string.Casova_znacka_aplikace_Evis_mobile_je_prosla);
                    funkce.writeToLog(getApplicationContext(),mess);
                    Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_LONG).show();
                }
            }catch(Exception e){
                //neplatna licence
            };
        }else{
            String mess = getResources().getString(R.string.Neexistuje_licence_aplikace_Evis_mobile);
            funkce.writeToLog(getApplicationContext(),mess);
            Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the seven summary texts from the "info" JSON keys oblibene, zarizeni, plan, planu,
     * planp, servis and zadanky, then stores mena, evisuserid and the evismobile licence. A
     * missing key or invalid JSON jumps to the catch, which blanks every text, resets evisMena and
     * evisUserID and toasts the exception. evisMobile keeps its previous value there because
     * setEvisMobile runs last.
     */
    public void nastavTexty(String vystup){
        JSONObject json;
        try{
            json = new JSONObject(vystup);
            txtO1 = findViewById(R.id.txtOblibene1);
            txtO1.setText(getResources().getString(R.string.Oblibenych) + " " + json.getString("oblibene") + " " + getResources().getString(R.string.zarizeni));
            txtZ1 = findViewById(R.id.txtZarizeni1);
            txtZ1.setText(getResources().getString(R.string.V_evidenci) + " " + json.getString("zarizeni") + " " + getResources().getString(R.string.zarizeni));
            txtP1 = findViewById(R.id.txtPlan1);
            txtP1.setText(json.getString("plan") + " " + getResources().getString(R.string.naplanovanych_ukolu));
            txtP2 = findViewById(R.id.txtPlan2);
            txtP2.setText(json.getString("planu") + " " + getResources().getString(R.string.upozorneni));
            txtP3 = findViewById(R.id.txtPlan3);
            txtP3.setText(json.getString("planp") + " " + getResources().getString(R.string.prosle));
            txtS1 = findViewById(R.id.txtServis1);
            txtS1.setText(json.getString("servis") + " " +  getResources().getString(R.string.provedených_zasahu_za_poslednich_7_dnu));
            txtR1 = findViewById(R.id.txtZadanky1);
            txtR1.setText((json.getString("zadanky")) + " " + getResources().getString(R.string.novych_zadanek));
            evisMena = json.getString("mena");
            evisUserID = json.getLong("evisuserid");
            setEvisMobile(json.getString("evismobile"));
        }catch(Exception e){
            txtO1 = findViewById(R.id.txtOblibene1);
            txtO1.setText("");
            txtZ1 = findViewById(R.id.txtZarizeni1);
            txtZ1.setText("");
            txtP1 = findViewById(R.id.txtPlan1);
            txtP1.setText("");
            txtP2 = findViewById(R.id.txtPlan2);
            txtP2.setText("");
            txtP3 = findViewById(R.id.txtPlan3);
            txtP3.setText("");
            txtS1 = findViewById(R.id.txtServis1);
            txtS1.setText("");
            txtR1 = findViewById(R.id.txtZadanky1);
            txtR1.setText("");
            evisMena = "";
            evisUserID = 0L;
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        // Access rights are fetched after every call, whether or not parsing succeeded.
        AsyncTP asyncTP = new AsyncTP();
        asyncTP.execute();
        // evisMon is static and never reset here, so the "evismon" check runs only once per
        // process.
        if (!evisMon) {
            evisMon = true;
            AsyncTE asyncTE = new AsyncTE();
            asyncTE.execute();
        }
    }


    /**
     * Replaces the contents of evisPristupy with the Klic/Pristup pairs of a JSON array. The map
     * is cleared before parsing, so an invalid response leaves it empty, and an element that fails
     * partway leaves only the pairs before it. A repeated Klic keeps its last value.
     */
    void nastavPristupy(String response){
        try {
            evisPristupy.clear();
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length()!= 0){
                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    evisPristupy.put(jsonObject.getString("Klic"),jsonObject.getInt("Pristup"));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /* -------------------------------------------------- AsyncTask ------------------------------------------------- */
    class AsyncT extends AsyncTask<Void, Void, String> {
        
        /**
         * Created with the task on the UI thread and passed to funkce.releaseOnDestroy together
         * with the task before it is shown; AsyncTP and AsyncTE set up their dialogs the same way.
         */
        private ProgressDialog pd = new ProgressDialog(MainActivity.this);
        
        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(MainActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // User name and password are Base64-encoded with funkce.toBase64 into the query for
            // the "info" function.
            String query = "&us=" + funkce.toBase64(evisUser) + "&pa=" + funkce.toBase64(evisPassword);
            return funkce.callServerGet(getApplicationContext(), "info", query);
        }

        protected void onPostExecute(String result) {
            // The isShowing check keeps dismiss from running on a dialog that is already gone.
            if (pd.isShowing()){
                pd.dismiss();
            }
            // The exact results "server" and "user" and the known error prefixes are logged and
            // toasted. Any other text is treated as the JSON body and passed to nastavTexty, which
            // is also what starts AsyncTP and AsyncTE, so neither runs after one of these errors.
            if (result.equals("server")) {
                String mess = "Adresa serveru není zadána. Proveďte nastavení parametrů.";
                funkce.writeToLog(getApplicationContext(), mess);
                Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
            }else if (result.equals("user")) {
                String mess = "Jméno uživatele není zadáno. Proveďte nastavení parametrů.";
                funkce.writeToLog(getApplicationContext(), mess);
                Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
            }else if (result.startsWith("fault identification")){
                String mess = result;
                funkce.writeToLog(getApplicationContext(), mess);
                Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
            }else if ((result.startsWith("ErrorMessage:"))||(result.startsWith("Err:"))||(result.startsWith("Inf:"))){
                String mess = result;
                funkce.writeToLog(getApplicationContext(), mess);
                Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
            }else {
                nastavTexty(result);
            }
        }
    }


    class AsyncTP extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(MainActivity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(MainActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // Only the Base64 user name is sent for "pristupy".
            String query = "&evisuser=" + funkce.toBase64(evisUser);
            return funkce.callServerGet(getApplicationContext(), "pristupy", query);
        }

        protected void onPostExecute(String result) {
            if (pd.isShowing()){
                pd.dismiss();
            }
            // Only "ErrorMessage:" and "Err:" are caught here, and they are not logged; any other
            // text, including an "Inf:" reply, goes to nastavPristupy, where text that is not JSON
            // leaves the map empty.
            if ((result.startsWith("ErrorMessage:"))||(result.startsWith("Err:"))){
                String mess = result;
                Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
            }else {
                nastavPristupy(result);
            }
        }
    }

    class AsyncTE extends AsyncTask<Void, Void, String> {

        private ProgressDialog pd = new ProgressDialog(MainActivity.this);

        protected void onPreExecute() {
            pd.setMessage(getResources().getString(R.string.Nacitani_dat));
            funkce.releaseOnDestroy(MainActivity.this, this, pd);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            // The "evismon" call sends no extra query parameters.
            String query = "";
            return funkce.callServerGet(getApplicationContext(), "evismon", query);
        }

        protected void onPostExecute(String result) {
            if (pd.isShowing()){
                pd.dismiss();
            }
            // Only the exact reply "nok" followed by a newline shows the warning; every other
            // result, error strings included, is ignored.
            if (result.equals("nok\n")){
                Toast.makeText(getApplicationContext(), R.string.Sluzba_EvisMon_pravdepodobne_nefunguje, Toast.LENGTH_SHORT).show();
            }
        }

    }

}
