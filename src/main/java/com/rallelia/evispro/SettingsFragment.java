/*
 * Shows the preference screen from R.xml.preferences with the stored devID as its summary. While
 * the fragment is resumed, it trims surrounding whitespace from every string preference the user
 * changes.
 */
package com.rallelia.evispro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
        Funkce f= new Funkce();
        // The summary is read only once, here, so devID must already exist before this fragment is
        // added; SettingsActivity.onCreate creates it first.
        findPreference("devID").setSummary(f.getStringPreference(getContext(),"devID",""));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only between onResume and onPause means changes are handled while the screen
        // is visible, and no registration is left behind after a pause.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.Nastaveni_se_projevi_po_novem_spusteni_aplikace), Toast.LENGTH_LONG).show();
        super.onPause();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Preference pref = findPreference(key);
        if (pref != null) {
            // screenOn holds a boolean, so it is kept out of the getString branch below.
            if (key.equals("screenOn")) {
                sharedPreferences.getBoolean(key,false);
            } else {
                String hodnota = sharedPreferences.getString(pref.getKey(), "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing the trimmed text fires this listener again for the same key; trimming it
                // a second time gives the same text back.
                editor.putString(key, hodnota.trim());
                editor.commit();
            }
        }
    }
}
