/*
 * Holds helpers shared by the app's screens: default SharedPreferences access, a text log in
 * app-private log.txt, HTTP requests to a configured server, access checks, dialogs and small
 * string conversions. getHost builds each request URL from stored preferences. It returns that
 * URL, "demo", or a message starting with "Inf:" or "Err:". The server methods pass those messages
 * back unchanged before connecting. Network and file failures become strings starting with
 * "ErrorMessage: " that are also appended to the log, so callers receive strings rather than
 * exceptions. Demo mode and access rights are read from static state on MainActivity.
 */
package com.rallelia.evispro;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Funkce {


    /**
     * A missing key reads as ""; the two-argument int and boolean getters below fall back to 0 and
     * false, and the three-argument overloads take the default from the caller.
     */
    public String getStringPreference (Context context, String nazev){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String s = prefs.getString(nazev,"");
        return s;
    }

    public String getStringPreference (Context context, String nazev, String hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String s = prefs.getString(nazev,hodnota);
        return s;
    }

    public Integer getIntPreference (Context context, String nazev){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Integer i = prefs.getInt(nazev,0);
        return i;
    }

    public Integer getIntPreference (Context context, String nazev, Integer hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Integer i = prefs.getInt(nazev,hodnota);
        return i;
    }

    public boolean getBooleanPreference (Context context, String nazev){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean b = prefs.getBoolean(nazev,false);
        return b;
    }

    public boolean getBooleanPreference (Context context, String nazev, boolean hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean b = prefs.getBoolean(nazev,hodnota);
        return b;
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored; the
     * int and boolean setters below behave the same way.
     */
    public void setStringPreference (Context context, String nazev, String hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(nazev,hodnota);
        editor.commit();
    }

    public void setIntPreference (Context context, String nazev, Integer hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(nazev,hodnota);
        editor.commit();
    }

    public void setBooleanPreference (Context context, String nazev, boolean hodnota){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(nazev,hodnota);
        editor.commit();
    }

    /**
     * lastIndexOf finds the last separator, and the text after it is returned: "a/b/c.jpg" with
     * "/" gives "c.jpg". When the separator is absent, -1 + 1 = 0 and the whole string comes back;
     * null gives "".
     */
    public String getFileNameFromPath(String fullFilePath, String patha) {
        if (fullFilePath == null) {
            return "";
        } else {
            int pointer = fullFilePath.lastIndexOf(patha);
            return fullFilePath.substring(pointer + 1);
        }

    }

    /**
     * Each call opens log.txt in append mode, so entries accumulate across runs. An entry is a
     * minute-resolution timestamp, a space, the text and the platform line separator. A write
     * failure is only printed, never reported to the caller.
     */
    public void writeToLog(Context context,String free) {
        try {
            String now = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date());
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("log.txt", Context.MODE_APPEND));
            outputStreamWriter.append(now + " " + free + System.getProperty("line.separator"));
            outputStreamWriter.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each line is prefixed with "\n", so a non-empty log yields text that starts with a newline;
     * when log.txt does not exist yet, the exception is printed and "" is returned.
     */
    public String readLog(Context context) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("log.txt");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append("\n").append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Every line, the last included, ends with "\n". The stream is closed in finally even on
     * error. An IOException is rethrown as UncheckedIOException, which callServerGet's general
     * Exception branch catches.
     */
    String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new UncheckedIOException(e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * zadany is the endpoint passed to getHost. The result is one of these: getHost's message,
     * ReturnDemoData's answer in demo mode, the response body, or "ErrorMessage: ..." after
     * logging.
     */
    public String callServerGet(Context context,String zadany,String data) {
        String vratit = "";
        String host = getHost(context,zadany);

        if (host == null) {
            return "ErrorMessage: host failure";
        } else if (host.startsWith("Err:") || host.startsWith("Inf:")) {
            return host;
        } else if (host.equals("demo")){
            ReturnDemoData returnDemoData = new ReturnDemoData();
            vratit = returnDemoData.returnDemoData(zadany, data);
        } else {
                try {
                    // data is appended to the URL text unchanged, directly after the last query
                    // parameter that getHost added.
                    host = host + data;
                    URL url = new URL(host);
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    // The 5000 ms limit covers connecting only; the read timeout keeps the
                    // connection's default.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setRequestProperty("Content-Type","application/json");
                    httpURLConnection.connect();

                    // For HTTP error statuses getInputStream throws IOException, so such replies
                    // end in the "ErrorMessage: " branch below.
                    InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                    vratit = convertStreamToString(inputStream);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    vratit = "ErrorMessage: " + e.getMessage();
                    writeToLog(context,vratit);
                } catch (IOException e) {
                    e.printStackTrace();
                    vratit = "ErrorMessage: " + e.getMessage();
                    writeToLog(context,vratit);
                } catch (Exception e) {
                    e.printStackTrace();
                    vratit = "ErrorMessage: " + e.getMessage();
                    writeToLog(context,vratit);
                }
            }
        return vratit;
    }

    /**
     * Saves the streamed file into the public Downloads folder. It returns the saved path, or null
     * when the server answered "fault", or a host or "ErrorMessage: " string.
     */
    public String callServerGetFile(Context context,String fileID,String fileName) {
        String filename = "";
        String host = getHost(context,"streamfile");

        if (host == null) {
            return "ErrorMessage: host failure";
        } else if (host.startsWith("Err:") || host.startsWith("Inf:")) {
            return host;
        } else {
            try {
                host = host + fileID;
                URL url = new URL(host);
                HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setConnectTimeout(5000);
                httpURLConnection.connect();

                BufferedInputStream buffins = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);

                File oDir = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_DOWNLOADS);
                String oPath = oDir.toString() + "/" + fileName;
                // The check runs before the output file is opened, so a fileName such as "../x"
                // throws IOException, nothing is written, and the catch below returns it as an
                // ErrorMessage.
                checkInsideDir(oDir, new File(oPath));
                filename = oPath;
                OutputStream os = new FileOutputStream(filename);
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // a response starting with "fault" is a server error, not file content
                while ((count = buffins.read(data)) != -1) {
                    // Only the first read is tested, while total is still 0; on a match its bytes
                    // are not written, so the file stays empty.
                    if (total == 0 && data[0] == 'f' && data[1] == 'a' && data[2] == 'u' && data[3] == 'l' && data[4] == 't') {
                        break;
                    }
                    total += count;
                    os.write(data, 0, count);
                }

                os.flush();
                os.close();
                buffins.close();

                // The buffer still holds the last read, so total == 0 with "fault" at its start
                // identifies the break above. An empty response also leaves total at 0, but the
                // buffer stays all zeros, so that empty file is kept and its path returned.
                if (total == 0 && data[0] == 'f' && data[1] == 'a' && data[2] == 'u' && data[3] == 'l' && data[4] == 't') {
                    File oFile = new File(oPath);
                    oFile.delete();
                    filename = null;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                filename = "ErrorMessage: " + e.getMessage();
                writeToLog(context,filename);
            } catch (IOException e) {
                e.printStackTrace();
                filename = "ErrorMessage: " + e.getMessage();
                writeToLog(context,filename);
            } catch (Exception e) {
                e.printStackTrace();
                filename = "ErrorMessage: " + e.getMessage();
                writeToLog(context,filename);
            }
        }
        return filename;
    }

    /**
     * Works like callServerGetFile, except the target is the app cache directory and an existing
     * file of that name is removed first.
     */
    public String callServerGetFileToCache(Context context,String fileID,String fileName) {
        String filename = "";
        String host = getHost(context,"streamfile");

        if (host == null) {
            return "ErrorMessage: host failure";
        } else if (host.startsWith("Err:") || host.startsWith("Inf:")) {
            return host;
        }

        try {
            host = host + fileID;
            URL url = new URL(host);
            HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.connect();

            String pathSave = context.getCacheDir().getAbsolutePath() + File.separator + fileName;
            filename = pathSave;
            File file = new File(pathSave);
            // The containment check comes before the delete, so a name that leaves the cache
            // folder cannot remove a file elsewhere.
            checkInsideDir(context.getCacheDir(), file);
            if (file.exists()) {
                file.delete();
            }

            BufferedInputStream buffins = new BufferedInputStream(httpURLConnection.getInputStream(), 8192);

            OutputStream os = new FileOutputStream(file);
            byte data[] = new byte[1024];
            long total = 0;
            int count;

            // a response starting with "fault" is a server error, not file content
            while ((count = buffins.read(data)) != -1) {
                if (total == 0 && data[0] == 'f' && data[1] == 'a' && data[2] == 'u' && data[3] == 'l' && data[4] == 't') {
                    break;
                }
                total += count;
                os.write(data, 0, count);
            }

            os.flush();
            os.close();
            buffins.close();

            // Same test as in callServerGetFile: a first chunk starting with "fault" deletes the
            // empty file and returns null.
            if (total == 0 && data[0] == 'f' && data[1] == 'a' && data[2] == 'u' && data[3] == 'l' && data[4] == 't') {
                file.delete();
                filename = null;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            filename = "ErrorMessage: " + e.getMessage();
            writeToLog(context,filename);
        } catch (IOException e) {
            e.printStackTrace();
            filename = "ErrorMessage: " + e.getMessage();
            writeToLog(context,filename);
        } catch (Exception e) {
            e.printStackTrace();
            filename = "ErrorMessage: " + e.getMessage();
            writeToLog(context,filename);
        }
        return filename;
    }

    private void checkInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve "..". The trailing separator makes the prefix test match a whole
        // folder: with base "/data/cache/", "/data/cache2/f" is rejected even though it starts
        // with "/data/cache".
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name outside of target folder: " + file.getName());
        }
    }

    /**
     * Builds the request URL for endPoint from stored preferences, or returns "demo", an "Inf:"
     * message for the first missing setting, or an "Err:" message when reading the settings fails.
     */
    public String getHost(Context context,String endPoint) {
        String vratit;

        // Demo mode is checked before any preference, so it works with no server configured.
        if (MainActivity.evisDemo) {
            return "demo";
        }

        try {
            String groupID = getStringPreference(context, "groupID", "");
            String devID = getStringPreference(context, "devID", "1");
            String userID = getStringPreference(context, "userName", "");
            String serverAddress;
            String serverPort;
            // Only "1" selects the primary address and port; any other value selects the alternate
            // pair.
            String primAlt = getStringPreference(context, "prefServer", "1");

            if (primAlt.equals("1")) {
                serverAddress = getStringPreference(context, "primServer", "");
                serverPort = getStringPreference(context, "primServerPort", "");
            } else {
                serverAddress = getStringPreference(context, "altServer", "");
                serverPort = getStringPreference(context, "altServerPort", "");
            }

            // The checks run in the order address, port, group, user; the first empty one is
            // logged and returned with its localized text.
            if (serverAddress.equals("")) {
                vratit = "Inf: " + context.getResources().getString(R.string.IP_adresa_serveru_neni_zadana);
                writeToLog(context,vratit);
                return vratit;
            }
            if (serverPort.equals("")) {
                vratit = "Inf: " + context.getResources().getString(R.string.Port_serveru_neni_zadan);
                writeToLog(context,vratit);
                return vratit;
            }
            if (groupID.equals("")) {
                vratit = "Inf: " + context.getResources().getString(R.string.ID_organizace_neni_zadano);
                writeToLog(context,vratit);
                return vratit;
            }
            if (userID.equals("")) {
                vratit = "Inf: " + context.getResources().getString(R.string.Uzivatel_neni_zadan);
                writeToLog(context,vratit);
                return vratit;
            }

            vratit = "http://" + serverAddress + ":" + serverPort + "/" + endPoint;
            vratit = vratit + "?gid=" + toBase64(groupID);
            vratit = vratit + "&uid=" + toBase64(devID);
            vratit = vratit + "&user=" + toBase64(userID);
            vratit = vratit + "&safeid=" + toBase64("YOUR_SAFE_ID");
        } catch (Exception e) {
            // getString throws ClassCastException when a key holds another type; that and any
            // resource failure end here.
            vratit = "Err: " + context.getResources().getString(R.string.Neplatne_parametry);
            writeToLog(context,vratit);
            return vratit;
        }

        return vratit;
    }

    /**
     * A screen's load that still runs when the screen is destroyed (rotated or left) is cancelled
     * and its progress dialog closed, so no window outlives the screen and no reply reaches it.
     */
    public void releaseOnDestroy(LifecycleOwner screen, AsyncTask<?, ?, ?> task, Dialog pd) {
        screen.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask calls
                // onCancelled instead of onPostExecute.
                task.cancel(true);
                pd.dismiss();
            }
        });
    }

    /**
     * Uses a fixed title and an alert icon, while showMessage takes its title from the caller and
     * uses an info icon; both need a context that can host a dialog window.
     */
    public void showError(Context context, String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog);
        builder.setTitle("Chyba komunikace");
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.create();
        builder.show();
    }

    public void showMessage(Context context, String message, String titleinfo){
        AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog);
        builder.setTitle(titleinfo);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.create();
        builder.show();
    }

    public static String randomString(int targetStringLength) {
        Random random = new Random();

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < targetStringLength; i++) {
            // musi generovat jenom znaky ze skupin abecedy a cisel
            int randZnak = 48 + random.nextInt(75);
            // 48 + nextInt(75) yields codes 48 to 122. Rejecting 58 to 64 and 91 to 96 leaves
            // ASCII digits and upper- and lower-case Latin letters.
            if ((randZnak < 58 || randZnak > 64) && (randZnak < 91 || randZnak > 96)) {
                buffer.append((char)randZnak);
            } else {
                // A rejected draw raises the loop bound, so exactly targetStringLength characters
                // are produced: for length 2, the draws 65, 60, 97 give "Aa" after three passes.
                ++targetStringLength;
            }
        }
        String generatedString = buffer.toString();
        return generatedString;
    }

    public String toBase64(String puvodni) {
        String vratit;
        // getBytes uses the platform default charset; NO_WRAP keeps the Base64 text on one line
        // with no trailing newline, as it is placed inside a URL.
        byte[] dataB64 = puvodni.getBytes();
        vratit = Base64.encodeToString(dataB64, Base64.NO_WRAP);
        return vratit;
    }

    /**
     * Returns the stored access value for akce, showing a toast first when it is 0; an action with
     * no entry returns 2 without a message.
     */
    public int pristup(Context context, String akce) {

        if (MainActivity.evisPristupy.containsKey(akce)) {
            if (MainActivity.evisPristupy.get(akce) == 0) {
                if (akce.startsWith("*")) {
                    Toast.makeText(context,context.getResources().getString(R.string.K_tomuto_stredisku_nemate_pristup),Toast.LENGTH_LONG).show();
                } else if (akce.startsWith("Sekce0")) {
                    Toast.makeText(context,context.getResources().getString(R.string.K_funkci_nemate_pristup),Toast.LENGTH_LONG).show();
                } else if (akce.startsWith("Sekce")) {
                    Toast.makeText(context,context.getResources().getString(R.string.K_funkci_u_teto_sekce_nemate_pristup),Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.K_funkci_nemate_pristup),Toast.LENGTH_LONG).show();
                }
            }
            return MainActivity.evisPristupy.get(akce);
        }

        return 2;
    }

    public Long typ2lng(String data) {
        Long vratit = 0L;

        if (data == null) {
            return 0L;
        }
        data = data.trim();
        // trim does not strip character 160, so it is searched for explicitly. indexOf > 0 ignores
        // it at position 0. For "ABCD", then character 160, then "E", the index is 4, and
        // substring(1, 3) keeps "BC".
        if (data.indexOf(String.valueOf((char)160)) > 0) {
            data = data.substring(1,data.indexOf(String.valueOf((char)160))-1);
        }
        // A longer value keeps only its characters at positions 1 and 2: "XABC" becomes "AB".
        if (data.length() > 3) {
            data = data.substring(1,3);
        }

        // each character adds its code times a power of 1000, counted from the last one
        int tri = 0;
        // For "AB", the loop adds 'B' (66) times 1, then 'A' (65) times 1000, giving 65066.
        for (int i=data.length(); i >= 1; i--) {
            vratit = vratit + (int)(data.charAt(i-1)*Math.pow(1000,tri));
            tri++;
        }

        return vratit;
    }

}
