/*
 * Robolectric tests of the app's update check against StandInServer, which serves version.json and
 * the release APK from stubs/data. Each test resets the server's request log, then builds an
 * activity whose startup runs the check. The result arrives asynchronously, so the tests poll with
 * Wait.until, which advances the main looper between checks. One test follows the download from
 * the update dialog's button to the installer intent and to the file behind its content URI. The
 * others check that the offer also appears on a second screen, and that none appears when the
 * installed version is current.
 */
package com.example.myapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.example.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static final String BASE = "http://203.0.113.10/superadmin/update/";

    private StandInServer server;

    @Before
    public void setUp() {
        // get() also reapplies the proxy and trust settings. The server is one JVM-wide instance
        // whose log outlives each test, so clearing it lets installedVersionShowsNothing see only
        // its own requests.
        server = StandInServer.get();
        server.clearRequests();
    }

    @Test
    public void newerVersionDownloadsAndHandsApkToInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();

        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps the
        // first non-null one out of the polling lambda.
        Wait.until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.myapplication.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // El FileProvider entrega al instalador el archivo descargado en los archivos de la app
        byte[] served = Files.readAllBytes(Paths.get("stubs/data/203.0.113.10/superadmin/update/app-release.apk"));
        // The query yields the provider's size and display name. The name is resolved in
        // getFilesDir, so the bytes found there must equal the served APK.
        try (Cursor c = activity.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(served.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
            File apk = new File(activity.getFilesDir(), c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        }

        // After the tap the latest dialog is the progress one, and text ending in 100% shows that
        // the download reported completion.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) progress.findViewById(R.id.tvProgressText)).getText().toString().endsWith("100%"));
    }

    @Test
    public void mainScreenOffersTheUpdate() throws Exception {
        Robolectric.buildActivity(EpisodeItemVertical.class).setup();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).isShown());
    }

    @Test
    public void installedVersionShowsNothing() throws Exception {
        // La versión instalada pasa a ser la del panel (versionCode 4)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.myapplication").versionCode = 4;
        Robolectric.buildActivity(LoginActivity.class).setup();
        Wait.until(() -> server.requests().contains("GET " + BASE + "version.json"));
        // About half a second of real and looper time lets the version reply arrive and any dialog
        // be posted before the test asserts that none appeared.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }
}
