/*
 * Exercises the entry flow under Robolectric. After its delay, the splash routes to LoginActivity
 * or to the main screen depending on the isLoggedIn flag in LoginPrefs. The login form checks for
 * empty fields before it posts. A saved session is posted again on start and cleared when the
 * account API refuses it. Each test reads the LoginPrefs file through prefs and starts from a
 * cleared server request log.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash, the manual login and the re-check of a saved session, against the stand-in account API. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * The server log is matched against this URL with POST in front of it.
     */
    private static final String LOGIN_URL = "https://streaming.example/api/login.php";
    private StandInServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = StandInServer.get();
        server.clearRequests();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    @Test
    public void splashOpensLoginWithoutSessionAndMainWithOne() throws Exception {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        left.pause().stop().destroy(); // back pressed during the splash: nothing opens after it
        // Moves the clock 1800 ms, past the splash delay. The destroyed splash must still have
        // started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Versión 1.2.3",
                ((TextView) splash.findViewById(R.id.text_app_version_splash)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // commit writes synchronously, so the flag is stored before the next splash reads it.
        prefs.edit().putBoolean("isLoggedIn", true).commit();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));
        assertEquals(EpisodeItemVertical.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualLoginNeedsBothFieldsAndShowsTheRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText("cliente@correo.com");
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Por favor complete todos los campos", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password_input)).setText("clave");
        login.findViewById(R.id.login_button).performClick();
        // The refusal arrives from a background request, so the test waits for both the POST and a
        // toast other than the empty-field one.
        Wait.until(() -> server.requests().contains("POST " + LOGIN_URL)
                && !"Por favor complete todos los campos".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cuenta no autorizada"));
        // A refusal must neither store a session nor open any screen.
        assertFalse(prefs.getBoolean("isLoggedIn", false));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedSessionIsRecheckedAndClearedOnRefusal() throws Exception {
        prefs.edit().putBoolean("isLoggedIn", true).putString("userEmail", "cliente@correo.com")
                .putString("userPassword", "clave").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Advances the main looper 2 s so that any delayed step of the automatic re-login runs
        // before the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Because the default is true, a removed key would never end this wait; the refusal has to
        // store false.
        Wait.until(() -> !prefs.getBoolean("isLoggedIn", true));
        assertTrue(server.requests().contains("POST " + LOGIN_URL));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
