/*
 * Shows a splash screen with the app version, then after 1.8 s opens EpisodeItemVertical or
 * LoginActivity depending on the saved isLoggedIn flag. It also starts an update check and
 * finishes itself. onDestroy cancels the delayed task.
 */
package com.example.myapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    /**
     * Bound to the main looper so the delayed navigation runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Muestra la versión de la app dinámicamente
        TextView tvAppVersion = findViewById(R.id.text_app_version_splash);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Muestra versionName (ej. "1.2") y versionCode (ej. 3) como "1.2.3"
            tvAppVersion.setText("Versión " + packageInfo.versionName + "." + packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback text used when the package info cannot be read.
            tvAppVersion.setText("Versión 1.0");
        }

        handler.postDelayed(() -> {

            // Lee el flag "isLoggedIn"
            SharedPreferences prefs =
                    getSharedPreferences("LoginPrefs", MODE_PRIVATE);
            // A missing preference counts as false, so a first launch goes to login.
            boolean isLoggedIn = prefs.getBoolean("isLoggedIn", false);

            // Decide a dónde navegar
            Intent intentNext;
            if (isLoggedIn) {
                intentNext = new Intent(this, EpisodeItemVertical.class);   // Pantalla principal
            } else {
                intentNext = new Intent(this, LoginActivity.class);         // Redirige a login
            }
            startActivity(intentNext);
            // The update check is given this activity just before it finishes.
            new UpdateManager(this).checkForUpdates();
            // Removes the splash from the back stack so Back on the next screen doesn't return
            // here.
            finish();
        }, 1800 );
    }

    @Override
    protected void onDestroy() {
        // Una pantalla cerrada o recreada no abre la siguiente
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
