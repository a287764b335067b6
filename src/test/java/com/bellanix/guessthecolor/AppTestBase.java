/*
 * Serves as the base for the Robolectric tests. Each test calls start() to build MainActivity and
 * bring it up, then drives it through click, back and idle. Those helpers run the main looper, so
 * fragment transactions and posted work actually complete. A media info provider records every
 * clip the app plays, so tests can compare sounds. After each test the default locale goes back to
 * US, because some tests change it.
 */
package com.bellanix.guessthecolor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Starts MainActivity and works it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** The clips that the app has played, in order. */
    protected final List<DataSource> clips = new ArrayList<>();

    /** The phone's decoder: Robolectric has none until a test supplies it. */
    @Before
    public void decoder() {
        // Robolectric's media player needs info for every source it is given. This provider
        // answers for any source with a 100 ms duration and no preparation delay, and it logs the
        // source first.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            clips.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    protected MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(Locale.US);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        // idle(0) runs only what is due now, such as the transaction a click commits. Delayed
        // work, such as MainActivity's next round, stays queued.
        idle(0);
    }

    protected void back() {
        activity.onBackPressed();
        idle(0);
    }

    /**
     * Moves the paused main looper's clock on by millis and runs every task due by then. Passing
     * NEXT_ROUND_DELAY_MS lets a posted next round fire.
     */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The word that the screen's ColorNameView draws. */
    protected String word() {
        // ColorNameView sets its content description to the word it draws, so this reads the first
        // child of textLayout.
        return ((ViewGroup) view(R.id.textLayout)).getChildAt(0).getContentDescription().toString();
    }

    protected SharedPreferences prefs() {
        // Returns the activity's private preferences, the same store where MainActivity.step keeps
        // each screen's position.
        return activity.getPreferences(Context.MODE_PRIVATE);
    }
}
