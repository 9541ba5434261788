/*
 * Fetches a remote version file on a background thread and compares its versionCode with the
 * installed package. When the remote code is higher, it offers an update dialog on the main
 * thread. Accepting the dialog downloads the APK into app-private storage behind a progress
 * dialog, then hands the file to the package installer through a FileProvider URI. Network work
 * runs on plain threads, and dialog creation, progress updates and the install are all posted back
 * through mainHandler. checkForUpdates is the only public entry point, and each later step is
 * started by the one before it. Failures are logged, and a failed download also shows a toast.
 */
package com.example.myapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    // ==========================================
    // CONFIGURACIÓN DEL PANEL DE ACTUALIZACIÓN
    // ==========================================
    private static final String URL_UPDATE_JSON = "http://203.0.113.10/superadmin/update/version.json";
    /**
     * getUriForFile resolves the APK against the provider registered under this authority, so this
     * string has to name that provider.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.example.myapplication.fileprovider";
    /**
     * A fixed name under getFilesDir() means each download overwrites the previous APK rather than
     * adding a new file.
     */
    private static final String APK_FILE_NAME = "update.apk";

    private final Context context;
    /**
     * Bound to the main looper so that the worker threads can hand results to code that touches
     * views and dialogs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context builds dialogs and starts the installer, so it needs to be an Activity for the
     * dialogs to show. With any other Context, isActivityGone always reports false.
     */
    public UpdateManager(Context context) {
        this.context = context;
    }

    // Lee el archivo de versión del panel y muestra el diálogo si hay una versión más nueva
    public void checkForUpdates() {
        // Network I/O may not run on the main thread, so the fetch gets its own thread. No
        // reference to the thread is kept, so it cannot be cancelled.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(URL_UPDATE_JSON).openConnection();
                // Limits of 8 s for both connect and read. A timeout throws, ends in the catch
                // below and shows no dialog.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                // Any status other than 200 ends the check silently.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return;
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder content = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // readLine drops the line breaks, but JSON does not depend on them, so the
                    // joined text still parses.
                    content.append(line);
                }
                in.close();
                connection.disconnect();

                JSONObject json = new JSONObject(content.toString());
                // getInt and getString throw when a key is missing or has the wrong type, and the
                // catch turns that into a logged no-op. Example: a remote versionCode of 13
                // against an installed 12 shows the dialog, while 12 or lower does nothing.
                int latestVersionCode = json.getInt("versionCode");
                String apkUrl = json.getString("apkUrl");
                int installedVersionCode = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;

                if (latestVersionCode > installedVersionCode) {
                    // Posted because the dialog has to be built and shown on the main thread.
                    mainHandler.post(() -> showUpdateDialog(apkUrl));
                }
            } catch (Exception e) {
                Log.e(TAG, "Error al comprobar actualizaciones", e);
            }
        }).start();
    }

    /**
     * Returns true only when the context is an Activity that is finishing or destroyed. Showing a
     * dialog on such an Activity would fail because its window is gone.
     */
    private boolean isActivityGone() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    private void showUpdateDialog(String apkUrl) {
        // La pantalla pudo cerrarse mientras se comprobaba (SplashActivity)
        if (isActivityGone()) return;

        // The dialog has no builder buttons; btnUpdate inside this layout is what starts the
        // download.
        View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();

        view.findViewById(R.id.btnUpdate).setOnClickListener(v -> {
            // The dialog is dismissed first so the progress dialog that downloadApk opens is not
            // stacked over it.
            dialog.dismiss();
            downloadApk(apkUrl);
        });

        dialog.show();
    }

    // Descarga el APK en los archivos de la app mostrando el progreso
    private void downloadApk(String apkUrl) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);
        ProgressBar progressBar = view.findViewById(R.id.progressBarUpdate);
        TextView tvProgressText = view.findViewById(R.id.tvProgressText);

        // The dialog is not cancelable, so Back cannot hide it while the worker thread is still
        // posting progress into its views.
        AlertDialog progressDialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        progressDialog.show();

        // The file is resolved before the worker starts, and the same File object is passed to
        // installApk afterwards.
        File apkFile = new File(context.getFilesDir(), APK_FILE_NAME);

        new Thread(() -> {
            boolean descargaOk = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server sends no length. In that case
                    // percent stays at lastPercent, and no progress is ever posted.
                    int total = connection.getContentLength();
                    InputStream input = connection.getInputStream();
                    FileOutputStream output = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[8192];
                    long downloaded = 0;
                    int lastPercent = -1;
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                        downloaded += read;
                        // Example: with total 2,000,000, after 1,000,000 bytes the result is
                        // 1,000,000*100/2,000,000 = 50. downloaded is a long, so downloaded*100
                        // cannot overflow int for files larger than about 21 MB.
                        int percent = total > 0 ? (int) (downloaded * 100 / total) : lastPercent;
                        // Posting only when the whole percent changes limits the main queue to at
                        // most 101 progress posts, instead of one post per 8 KB chunk.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            mainHandler.post(() -> {
                                progressBar.setProgress(percent);
                                tvProgressText.setText("Descargando actualización… " + percent + "%");
                            });
                        }
                    }
                    output.close();
                    input.close();
                    // Set only after the whole stream has been written and both streams closed. A
                    // non-200 response leaves it false.
                    descargaOk = true;
                }
                connection.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "Error al descargar la actualización", e);
            }

            // The lambda can capture only effectively final locals, and descargaOk is reassigned
            // above.
            final boolean finalDescargaOk = descargaOk;
            mainHandler.post(() -> {
                // Guards against dismissing a dialog that is no longer showing.
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (finalDescargaOk) {
                    installApk(apkFile);
                } else {
                    Toast.makeText(context, "Error al descargar la actualización", Toast.LENGTH_LONG).show();
                }
            });
        }).start();
    }

    // Entrega el APK al instalador de paquetes a través del FileProvider
    private void installApk(File apkFile) {
        // A content URI from FileProvider is what lets the installer read a file that sits in
        // app-private storage.
        Uri apkUri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI. NEW_TASK allows startActivity
        // from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
