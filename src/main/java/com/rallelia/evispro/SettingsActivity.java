/*
 * Makes sure a devID preference exists, storing Funkce.randomString(16) when it is empty or
 * absent, and then shows SettingsFragment as the whole content of the screen.
 */
package com.rallelia.evispro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Funkce f= new Funkce();
        if ("".equals(f.getStringPreference(this,"devID",""))) {
            f.setStringPreference(this,"devID",Funkce.randomString(16));
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }
}
