/*
 * Asks the user to accept or decline the policy and stores the choice as the boolean preference
 * "Policy" through Funkce. It finishes with result code 1 for accept or 2 for decline. The caller
 * tells the two apart by these custom codes, not by RESULT_OK.
 */
package com.rallelia.evispro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class PolicyActivity extends AppCompatActivity {
    Button btnE, btnA;
    Funkce funkce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        funkce = new Funkce();

        btnA = findViewById(R.id.btnPolicyAccept);
        btnE = findViewById(R.id.btnPolicyEnd);

        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If storing the preference throws, the exception is swallowed and the activity
                // stays open with no result set.
                try {
                    funkce.setBooleanPreference(getApplicationContext(), "Policy", true);
                    Intent returnIntent = new Intent();
                    setResult(1, returnIntent);
                    finish();
                } catch (Exception ex) {

                }
            }
        });
        btnE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    funkce.setBooleanPreference(getApplicationContext(), "Policy", false);
                    Intent returnIntent = new Intent();
                    setResult(2, returnIntent);
                    finish();
                } catch (Exception ex) {

                }
            }
        });

    }

}
