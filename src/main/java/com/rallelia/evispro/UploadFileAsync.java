/*
 * Uploads one file in the background as a single multipart/form-data POST and returns the reply
 * text. The URL is the upload host with params appended. The body is written by hand: one part
 * header, the file bytes copied in 8 KB chunks, then the closing delimiter. Failures come back as
 * text beginning with "ErrorMessage: " rather than as an exception, so callers must inspect the
 * returned string.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one local file to the server's "upload" endpoint as multipart/form-data (part "file"),
 * under the file's own name, which callers then send as "soubor". Set context, params and file
 * before execute(). In demo mode nothing is sent; an error is only written to the log.
 */
public class UploadFileAsync extends AsyncTask<Void, Void, String> {
    Context context;
    String params;
    String file;
    Funkce funkce = new Funkce();

    @Override
    protected String doInBackground(Void... args) {
        String vratit = "";
        String host = funkce.getHost(context, "upload");
        // Demo mode returns the empty string without touching the network or the file.
        if (host.equals("demo")) return vratit;
        try {
            // The boundary separates the parts; the current time makes it differ between uploads.
            String boundary = "----EvisBoundary" + System.currentTimeMillis();
            String nazev = funkce.getFileNameFromPath(file, "/");
            URL url = new URL(host + params);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            // The opening delimiter comes first, then the part headers, each ending in CRLF, then
            // an empty line before the raw bytes.
            dos.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
            dos.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + nazev + "\"\r\n").getBytes("UTF-8"));
            dos.write(("Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream fis = new FileInputStream(new File(file));
            byte[] data = new byte[8192];
            int count;
            while ((count = fis.read(data)) != -1) {
                dos.write(data, 0, count);
            }
            fis.close();
            // CRLF ends the file data, and the boundary followed by "--" closes the body.
            dos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            dos.flush();
            dos.close();
            // Reading the response completes the request. An error status makes getInputStream
            // throw, which the catch turns into an ErrorMessage reply.
            vratit = funkce.convertStreamToString(new BufferedInputStream(httpURLConnection.getInputStream()));
            // A reply containing "fault" is logged with the file name but is still returned
            // unchanged.
            if (vratit.contains("fault")) {
                funkce.writeToLog(context, "upload " + nazev + ": " + vratit);
            }
        } catch (Exception e) {
            e.printStackTrace();
            vratit = "ErrorMessage: " + e.getMessage();
            funkce.writeToLog(context, vratit);
        }
        return vratit;
    }
}
