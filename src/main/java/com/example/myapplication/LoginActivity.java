/*
 * Shows a login screen that, after a two-second delay, tries to reuse credentials saved in the
 * LoginPrefs preferences, and otherwise waits for the user to submit an email and password. Both
 * paths go through ejecutarPeticionApi. It POSTs a JSON body with the credentials, the device
 * ANDROID_ID and the local time on a background thread. Then, on the UI thread, it either saves
 * the credentials and opens EpisodeItemVertical or shows the server or error message as a toast. A
 * failed automatic attempt clears the isLoggedIn flag. UpdateManager.checkForUpdates is called at
 * creation, before the delay starts.
 */
package com.example.myapplication;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Milliseconds between onCreate and the saved-session check.
     */
    private static final long SPLASH_DELAY = 2000;
    private EditText emailInput, passwordInput;
    private ProgressBar progressBar;
    private Handler handler = new Handler();
    private Runnable checkCredentialsRunnable;

    // ==========================================
    // CONFIGURACIÓN DE LA API
    // ==========================================
    private static final String URL_API_LOGIN = "https://streaming.example/api/login.php";

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initializeViews();

        // Inicia la comprobación de actualización

        UpdateManager updateManager = new UpdateManager(this);

        updateManager.checkForUpdates();

        // Kept in a field so onDestroy can cancel this same instance; removeCallbacks matches by
        // identity, so a fresh lambda would not cancel it.
        checkCredentialsRunnable = this::checkLocalSession;

        // If the activity is destroyed within these 2000 ms, onDestroy removes the runnable and
        // the session check never runs.
        handler.postDelayed(checkCredentialsRunnable, SPLASH_DELAY);

    }

    @Override

    protected void onDestroy() {

        super.onDestroy();
        if (handler != null && checkCredentialsRunnable != null) {

            handler.removeCallbacks(checkCredentialsRunnable);

        }
    }

    private void initializeViews() {

        emailInput = findViewById(R.id.email_input);
        passwordInput = findViewById(R.id.password_input);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        progressBar = findViewById(R.id.progress_bar);
        View btnLogin = findViewById(R.id.login_button);

        btnLogin.setOnClickListener(v -> attemptLoginManual());

        if (getSupportActionBar() != null) {

            getSupportActionBar().hide();

        }

        TextView versionTextView = findViewById(R.id.text_app_version);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            // Shown after the versionName, so version name 1.2 with code 5 gives "Versión 1.2.5".
            // If the package lookup fails, the label reads "Versión 0.0".
            int versionCode = pInfo.versionCode;
            versionTextView.setText("Versión " + version + "." + versionCode);

        } catch (PackageManager.NameNotFoundException e) {
            versionTextView.setText("Versión 0.0");
        }
    }

    // ==========================================
    // FUNCIÓN 1: INTENTO AUTOMÁTICO (Sesión Guardada)
    // ==========================================
    private void checkLocalSession() {

        SharedPreferences preferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        // When isLoggedIn is false nothing happens here, and the screen stays up for manual login.
        boolean isLoggedIn = preferences.getBoolean("isLoggedIn", false);
        if (isLoggedIn) {

            String savedEmail = preferences.getString("userEmail", "").trim();
            String savedPassword = preferences.getString("userPassword", "").trim();
            // Values are trimmed before checking. If the flag is set but either value is blank,
            // the main screen opens without contacting the server; for example, a saved email with
            // an empty password goes straight in.
            if (!savedEmail.isEmpty() && !savedPassword.isEmpty()) {

                // Revalida la sesión guardada contra el servidor
                ejecutarPeticionApi(savedEmail, savedPassword, true);

            } else {

                startMainActivity();

            }
        }
    }

    // ==========================================
    // FUNCIÓN 2: INTENTO MANUAL (Botón Entrar)
    // ==========================================
    private void attemptLoginManual() {

        // Both fields are trimmed, so whitespace-only input counts as empty. The trimmed values
        // are what gets sent, and what gets saved on success.
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {

            Toast.makeText(this, "Por favor complete todos los campos", Toast.LENGTH_SHORT).show();
            return;

        }

        // Only manual attempts show the progress bar; the UI callback hides it on both paths.
        showProgress(true);

        // Orden: (mailCliente, passwordCliente, isAuto = false)
        ejecutarPeticionApi(email, password, false);
    }

    // ==========================================
    // FUNCIÓN 3: PETICIÓN API REST AL SERVIDOR
    // ==========================================
    private void ejecutarPeticionApi(String mailCliente, String passwordCliente, boolean isAuto) {
        // The network I/O runs on its own thread, because Android throws
        // NetworkOnMainThreadException for it on the main thread; results return through
        // runOnUiThread. Each call starts a separate thread and request.
        new Thread(() -> {
            boolean loginExitoso = false;
            // Assigned on every path below (a parsed 200 body, a non-200 code, or an exception),
            // which the compiler requires before the final copy.
            String mensajeRespuesta;

            try {
                // 1. Obtener el ID físico del dispositivo
                String androidId = android.provider.Settings.Secure.getString(
                        getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID
                );

                // 2. Capturar la fecha y hora actual (yyyy-MM-dd HH:mm:ss)
                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
                // Formatted in the device's default time zone and locale, and the string carries
                // no zone.
                String horaDeviceActual = sdf.format(new java.util.Date());

                // 3. Armar el objeto JSON con los cuatro campos
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("mailCliente", mailCliente);
                jsonParam.put("passwordCliente", passwordCliente);
                jsonParam.put("android_id", androidId);
                jsonParam.put("hora_device", horaDeviceActual);

                java.net.URL url = new java.net.URL(URL_API_LOGIN);
                // openConnection does not connect yet; the request goes out when the output stream
                // is opened and written.
                java.net.HttpURLConnection urlConnection = (java.net.HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                // 8000 ms for connecting and 8000 ms for each read. A timeout throws into the
                // catch and its text becomes the toast.
                urlConnection.setConnectTimeout(8000);
                urlConnection.setReadTimeout(8000);

                // Enviamos el JSON al servidor
                java.io.OutputStream os = urlConnection.getOutputStream();
                // Encoded as UTF-8, which matches the charset declared in the Content-Type header.
                os.write(jsonParam.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = urlConnection.getResponseCode();
                // Only 200 is parsed. Any other code, even another 2xx, becomes a failure message
                // such as "El servidor devolvió código HTTP: 500".
                if (responseCode == 200) {

                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder responseContent = new StringBuilder();
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {

                        // Lines are joined without separators before parsing, so the body is read
                        // as one JSON object.
                        responseContent.append(inputLine);

                    }

                    in.close();

                    JSONObject jsonResponse = new JSONObject(responseContent.toString());
                    // Success requires status equal to "success", ignoring case; a missing status
                    // gives "" and fails. A missing mensaje falls back to "Respuesta no válida.",
                    // and a body that is not a JSON object throws JSONException into the catch.
                    String status = jsonResponse.optString("status", "");
                    mensajeRespuesta = jsonResponse.optString("mensaje", "Respuesta no válida.");
                    if ("success".equalsIgnoreCase(status)) {

                        loginExitoso = true;

                    }
                } else {

                    mensajeRespuesta = "El servidor devolvió código HTTP: " + responseCode;

                }
                urlConnection.disconnect();

            } catch (Exception e) {

                android.util.Log.e("API_LOGIN_ERROR", "Detalle de la falla: ", e);
                // The toast shows the exception class and its message, for example "Detalle del
                // error: SocketTimeoutException - " followed by the message text.
                mensajeRespuesta = "Detalle del error: " + e.getClass().getSimpleName() + " - " + e.getMessage();

            }
            // Effectively final copies are needed for capture by the UI-thread lambda.
            final boolean finalLoginExitoso = loginExitoso;
            final String finalMensajeRespuesta = mensajeRespuesta;
            runOnUiThread(() -> {
                showProgress(false);
                if (finalLoginExitoso) {

                    // Saves the exact values that were sent, so the next launch revalidates them
                    // through checkLocalSession.
                    SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit();
                    editor.putBoolean("isLoggedIn", true);
                    editor.putString("userEmail", mailCliente);
                    editor.putString("userPassword", passwordCliente);
                    editor.apply();

                    startMainActivity();

                } else {

                    // Only an automatic attempt clears isLoggedIn, and the saved email and
                    // password stay stored. A failed manual attempt leaves the earlier flag as it
                    // was.
                    if (isAuto) {

                        SharedPreferences.Editor editor = getSharedPreferences("LoginPrefs", MODE_PRIVATE).edit();
                        editor.putBoolean("isLoggedIn", false);
                        editor.apply();

                    }
                    Toast.makeText(LoginActivity.this, finalMensajeRespuesta, Toast.LENGTH_LONG).show();

                }
            });
        }).start();
    }

    private void startMainActivity() {

        Intent intent = new Intent(LoginActivity.this, EpisodeItemVertical.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so Back from the next screen
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    private void showProgress(boolean show) {

        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
