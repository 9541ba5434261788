/*
 * Host stand-in launcher (the start command): the app runs here under Robolectric, its host.
 *   mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=email:password]
 * It starts StandInServer, launches SplashActivity as the launcher would, lets the splash pass, starts
 * the activity the splash asked for and prints what that screen shows (activity, visible texts, toast,
 * dialog). With -Dlogin it types the account into the login form, taps the button and prints the toast.
 * Its name matches none of surefire's test patterns, so the test command does not run it.
 */
package com.example.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.myapplication.R;
import com.example.myapplication.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() throws Exception {
        StandInServer.get();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        settle(20); // 2 s of looper time: the splash waits 1800 ms
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("[AppHost] the splash started no activity");
            return;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        settle(30);
        show(screen);

        String login = System.getProperty("login", "");
        if (login.isEmpty()) {
            return;
        }
        EditText email = screen.findViewById(R.id.email_input);
        EditText password = screen.findViewById(R.id.password_input);
        View button = screen.findViewById(R.id.login_button);
        if (email == null || password == null || button == null) {
            System.out.println("[AppHost] no login form on this screen");
            return;
        }
        int colon = login.indexOf(':');
        email.setText(colon < 0 ? login : login.substring(0, colon));
        password.setText(colon < 0 ? "" : login.substring(colon + 1));
        int toasts = ShadowToast.shownToastCount();
        System.out.println("[AppHost] login as " + email.getText() + ": tap login_button");
        button.performClick();
        for (int i = 0; i < 150 && ShadowToast.shownToastCount() == toasts; i++) {
            settle(1);
        }
        System.out.println("[AppHost]   toast: " + (ShadowToast.shownToastCount() > toasts
                ? ShadowToast.getTextOfLatestToast() : "(none within 15 s)"));
        Intent after = shadowOf(screen).getNextStartedActivity();
        if (after != null) {
            System.out.println("[AppHost]   started: " + after.getComponent().getClassName());
        }
    }

    /** Runs the main looper 100 ms of its time per step while background threads get 100 ms of real time. */
    private static void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void show(Activity activity) {
        System.out.println("[AppHost] screen: " + activity.getClass().getName());
        texts(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[AppHost]   toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[AppHost]   dialog:");
            texts(dialog.getWindow().getDecorView());
        }
    }

    /** Prints visible TextViews and Buttons with text, and EditTexts with their hint. */
    private static void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String text = t.getText().toString();
            if (view instanceof EditText) {
                System.out.println("[AppHost]   " + label(view) + " hint \"" + t.getHint() + "\""
                        + (text.isEmpty() ? "" : " text \"" + text + "\""));
            } else if (!text.isEmpty()) {
                System.out.println("[AppHost]   " + label(view) + " \"" + text + "\"");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }

    private static String label(View view) {
        String name = view.getClass().getSimpleName();
        try {
            return view.getId() == View.NO_ID ? name : name + " " + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return name;
        }
    }
}
