/*
 * Sends one form POST for a chosen server function and turns the reply into a dialog, a new screen
 * or a follow-up call on the calling activity. Callers set the function name, the next flag and
 * the field map, then call sendPost with the activity that should receive the outcome. The
 * function name decides which activity type that context is cast to and, once the reply arrives,
 * which branch of toUser handles it. The URL comes from Funkce.getHost, and the "demo" URL skips
 * the network and passes ReturnDemoData output straight to toUser. All settings and activity
 * references live in instance fields, so reusing an instance before its reply arrives would let
 * the new settings handle the old reply.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class HttpPost {
    /**
     * Compared with equals both in sendPost and again in toUser when the reply arrives, so
     * changing it in between changes which branch handles the reply.
     */
    String fce;
    /**
     * Only the novynahled/novepodpisy and novynahledhromadne branches read this; when true, a
     * successful reply leads to a next-step call on the activity instead of a dialog.
     */
    boolean next;
    Funkce funkce;
    /**
     * Supplies the form fields through getParams, which Volley calls when it builds the request
     * body, so the map is read at that moment and not when sendPost runs.
     */
    Map<String,String> hashMap;
    Context context;
    /**
     * sendPost fills only the activity field that matches fce and leaves the others null, and each
     * reply branch reads only its own field. sqr and zarE hold the same activity type but belong
     * to saveqrcode and zarizeniedit respectively.
     */
    ZarizeniNoveActivity zarN;
    ZadankaNova3Activity zad3;
    ZarizeniEditActivity sqr;
    /**
     * Shared by the novyservis, novyservishromadne and novynahledhromadne branches, which all call
     * back into the same service activity.
     */
    ServisNovyActivity serN;
    ZarizeniEditActivity zarE;
    DokumentyNovyActivity dokN;
    NahledyNovyActivity nahN;
    /**
     * Set for novepodpisy and smazatpodpisy; the signature branches call dalsiPodpis or
     * prvniPodpis on it.
     */
    NahledyActivity nah;
    /** One request queue for the whole app, started by the first call and kept running. */
    static RequestQueue rq;

    public void setFunkce(String fce) {
        this.fce=fce;
    }

    public void setNext(boolean val) {
        next=val;
    }

    public void setHashMap(Map<String,String> map) {
        hashMap=map;
    }

    /**
     * Precondition: ctx must be the activity type mapped to fce, or the cast throws
     * ClassCastException before any request is made. For a function with no mapping, no cast
     * happens and ctx only supplies the context. For example, fce "novyservishromadne" requires a
     * ServisNovyActivity.
     */
    public void sendPost(Context ctx) {
        this.context=ctx;
        if (fce.equals("novezarizeni")==true) {zarN=(ZarizeniNoveActivity) ctx;}
        if (fce.equals("novazadanka")==true) {zad3=(ZadankaNova3Activity) ctx;}
        if (fce.equals("saveqrcode")==true) {sqr=(ZarizeniEditActivity) ctx;}
        if ((fce.equals("novyservis")==true)||(fce.equals("novyservishromadne")==true)||(fce.equals("novynahledhromadne")==true)) {serN=(ServisNovyActivity) ctx;}
        if (fce.equals("zarizeniedit")==true) {zarE=(ZarizeniEditActivity) ctx;}
        if (fce.equals("novydokument")==true) {dokN=(DokumentyNovyActivity) ctx;}
        if (fce.equals("novynahled")==true) {nahN=(NahledyNovyActivity) ctx;}
        if ((fce.equals("novepodpisy")==true)||(fce.equals("smazatpodpisy")==true)) {nah=(NahledyActivity) ctx;}
        funkce=new Funkce();
        String url=funkce.getHost(ctx,fce);
        // A null URL ends the call silently, with no request, no message and no callback to the
        // activity.
        if (url==null) {
            return;
        }
        // In demo mode the reply is built synchronously, so toUser runs before sendPost returns,
        // on the caller's thread.
        if (url.equals("demo")==true) {
            String demo=new ReturnDemoData().returnDemoData(fce,"");
            toUser(demo);
        }
        else {
            // Volley delivers both listeners on the main thread, which is what allows toUser to
            // show dialogs and start activities.
            StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    toUser(result);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A transport or HTTP error only shows a toast with the error text; toUser
                    // never runs, so the activity gets no navrat or follow-up call.
                    Toast.makeText(context,error.toString(),Toast.LENGTH_LONG).show();
                }
            })
            {
                @Override
                protected Map<String,String> getParams(){
                    return hashMap;
                }
            };
            // A save is sent once: a resend after a slow reply would store the record twice.
            sr.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The application context keeps the shared static queue from holding on to whichever
            // activity made the first call.
            if (rq==null) rq= Volley.newRequestQueue(ctx.getApplicationContext());
            rq.add(sr);
        }
    }

    /**
     * Dispatches a reply according to fce. The if blocks are independent, but the names are
     * distinct, so at most one block matches, and an unlisted name does nothing. A reply counts as
     * failed when it contains the substring "fault" anywhere; anything else is treated as success.
     * An exception inside a block, including one from a null result, ends in that block's toast.
     */
    private void toUser(String result) {
        if (fce.equals("oblibenezarizeni")==true)
        {
            try {
                // Passes the raw reply string to the list screen with a heading; any exception
                // while building or starting it is reported as no favourite devices.
                Intent i=new Intent(context.getApplicationContext(),ZarizeniZobrazVyberActivity.class);
                i.putExtra("nadpis",context.getResources().getString(R.string.Oblibena_zarizeni));
                i.putExtra("data",result);
                context.startActivity(i);
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,context.getResources().getString(R.string.Zadna_oblibena_zarizeni),Toast.LENGTH_LONG).show();
            }
        }

        if (fce.equals("vyhledatzarizeni")==true)
        {
            try {
                // Same list screen without a heading; a failure is reported as no record matching
                // the search.
                Intent i=new Intent(context.getApplicationContext(),ZarizeniZobrazVyberActivity.class);
                i.putExtra("data",result);
                context.startActivity(i);
            }
            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,context.getResources().getString(R.string.Zadane_podmince_neodpovida_zadny_zaznam),Toast.LENGTH_LONG).show();
            }
        }

        // For plain saves, the OK button calls navrat on the sending activity after both failure
        // and success, so the activity moves on whichever title was shown. For example, a reply
        // "fault: duplicate" shows the error icon and title with that text, and OK still calls
        // zarN.navrat.
        if (fce.equals("novezarizeni")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (zarN!=null) {
                            zarN.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                // Only the icon and title differ between the two outcomes; the message is always
                // the raw reply text.
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_zarizeni),Toast.LENGTH_LONG).show();
            }
        }

        if (fce.equals("novazadanka")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (zad3!=null) {
                            zad3.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_zadanky),Toast.LENGTH_LONG).show();
            }
        }

        // Same pattern for saving a QR code: OK calls navrat on the edit activity held in sqr.
        if (fce.equals("saveqrcode")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (sqr!=null) {
                            sqr.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_zadanky),Toast.LENGTH_LONG).show();
            }
        }

        // Single service save: same pattern, with OK calling serN.navrat.
        if (fce.equals("novyservis")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (serN!=null) {
                            serN.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_udrzby_zarizeni),Toast.LENGTH_LONG).show();
            }
        }

        // Bulk service save: a success passes the reply to serN.ulozNahledy without any dialog;
        // only a failure shows one, whose OK calls serN.navrat.
        if (fce.equals("novyservishromadne")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (serN!=null) {
                            serN.navrat();
                        }
                    }
                };
                if (result.contains("fault")==true) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    serN.ulozNahledy(result);
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_udrzby_zarizeni),Toast.LENGTH_LONG).show();
            }
        }

        // Device edit save: same pattern, with OK calling zarE.navrat.
        if (fce.equals("zarizeniedit")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (zarE!=null) {
                            zarE.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_zarizeni),Toast.LENGTH_LONG).show();
            }
        }
        // New document save: same pattern, with OK calling dokN.navrat.
        if (fce.equals("novydokument")==true)
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dokN!=null) {
                            dokN.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_dokumentu),Toast.LENGTH_LONG).show();
            }
        }

        // Shared by new preview and new signatures. OK calls nahN.navrat only for novynahled; for
        // novepodpisy the dialog just closes and the activity stays where it is.
        if ((fce.equals("novynahled")==true)||(fce.equals("novepodpisy")==true))
        {
            try {
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (fce.equals("novynahled")==true) {
                            if (nahN!=null) {
                                nahN.navrat();
                            }
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    // With next set, a success moves straight to nah.dalsiPodpis without a dialog,
                    // so the success dialog appears only after the step sent with next false.
                    if (next) {
                        nah.dalsiPodpis();
                    }
                    else {
                        alertDialog.setIcon(R.drawable.baseline_check_circle_outline_black_48);
                        alertDialog.setTitle(R.string.Odeslana_data_byla_uspesne_zpracovana);
                        alertDialog.setMessage(result);
                        alertDialog.setPositiveButton(R.string.OK,dl);
                        alertDialog.show();
                    }
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_nahledu),Toast.LENGTH_LONG).show();
            }
        }

        if (fce.equals("novynahledhromadne")==true)
        {
            try {
                // A failed bulk preview save shows the error dialog, whose OK calls serN.navrat.
                DialogInterface.OnClickListener dl=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (serN!=null) {
                            serN.navrat();
                        }
                    }
                };
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
                if (result.contains("fault")==true) {
                    alertDialog.setIcon(R.drawable.baseline_error_outline_black_48);
                    alertDialog.setTitle(R.string.Odeslana_data_nebyla_zpracovana);
                    alertDialog.setMessage(result);
                    alertDialog.setPositiveButton(R.string.OK,dl);
                    alertDialog.show();
                }
                else {
                    // With next false, a successful reply produces no visible reaction. The last
                    // one clears bUlozD so ulozData sends the next device or shows the final dialog.
                    if (next) {
                        serN.bUlozD = false;
                        serN.ulozData();
                    }
                }
            }
            catch (Exception e) {
                Toast.makeText(context,context.getResources().getString(R.string.Chyba_pri_ulozeni_nahledu),Toast.LENGTH_LONG).show();
            }
        }

        // Deleting signatures calls nah.prvniPodpis whatever the reply contains, a "fault" reply
        // included, and outside any try block.
        if (fce.equals("smazatpodpisy")==true) {
            nah.prvniPodpis();
        }
    }
}
