/*
 * Shows a splash theme, starts a fetch of the cloud settings, and opens MainActivity once the
 * database has been set up. Only DBHelper's success callback navigates. On error, a toast appears
 * and the splash stays open.
 */
package com.zendelio.noaaweatherfree;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zendelio.noaaweatherfree.data.FirebaseGeneralSettings;
import com.zendelio.noaaweatherfree.data.ResponseCallback;
import com.zendelio.noaaweatherfree.utils.DBHelper;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.splashScreenTheme);
        super.onCreate(savedInstanceState);
        // fetch the latest cloud settings
        FirebaseGeneralSettings.fetchGeneralSettings(getApplicationContext(),null);
        // initialize database
        DBHelper.initDatabase(this , new ResponseCallback<String>() {
            @Override
            public void onResult(String status) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // Passes any extras from the launching intent on to MainActivity.
                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }
                startActivity(intent);
                // Finishing the splash keeps it out of the back stack.
                finish();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(SplashActivity.this, error,Toast.LENGTH_LONG).show();
            }
        });
    }
}
