package com.rallelia.evispro;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the app's name and its version name, both read from the package manager.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        PackageManager pm = getPackageManager();
        ((TextView) findViewById(R.id.txtAboutNazev)).setText(getApplicationInfo().loadLabel(pm));
        try {
            PackageInfo pInfo = pm.getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.txtAboutVerze)).setText(getResources().getString(R.string.Verze_aplikace) + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
