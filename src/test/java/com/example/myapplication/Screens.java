package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.android.controller.ActivityController;

/** What the screen tests look up: a list's row, a view's text, the activity a screen started; a player in the background. */
final class Screens {
    private Screens() {
    }

    /** The row at a position of a list, scrolled to and laid out (waits for it). */
    static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Home pressed, then back to the screen: its player pauses while hidden and plays on return. */
    static void pausesInBackground(ActivityController<?> screen, Player player) {
        screen.pause().stop();
        assertFalse(player.getPlayWhenReady());
        screen.restart().start().resume();
        assertTrue(player.getPlayWhenReady());
    }

    /** The next activity the screen started, checked to be of the expected class. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
