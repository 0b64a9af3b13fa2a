/*
 * Shows the app's log text read by funkce.readLog and lets the user clear it by deleting log.txt
 * from the app's files directory.
 */
package com.rallelia.evispro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public class LogActivity extends AppCompatActivity {
    Funkce funkce;
    TextView txt;
    Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        funkce = new Funkce();
        txt = findViewById(R.id.txtLogText);
        btn = findViewById(R.id.btnLogClear);

        String text = funkce.readLog(getApplicationContext());
        txt.setText(text);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only this File's name is used, since deleteFile takes a bare name inside the
                    // app's files directory; the view is emptied only if nothing throws first.
                    File f = new File(getApplicationContext().getFilesDir() + "/log.txt");
                    getApplicationContext().deleteFile(f.getName());
                    txt.setText("");
                } catch (Exception ex){}
            }
        });
    }
}
