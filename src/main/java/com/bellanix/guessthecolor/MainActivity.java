package com.bellanix.guessthecolor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bellanix.guessthecolor.listener.MixSolvedListener;
import com.bellanix.guessthecolor.listener.OnColorGuessedListener;
import com.bellanix.guessthecolor.listener.OnFishGuessedListener;
import com.bellanix.guessthecolor.listeners.ChildrenMenuListener;
import com.bellanix.guessthecolor.listeners.EducationListener;
import com.bellanix.guessthecolor.settings.ChildrenMenuFragment;
import com.bellanix.guessthecolor.settings.ColorWordGameFragment;
import com.bellanix.guessthecolor.settings.EducationFragment;
import com.bellanix.guessthecolor.settings.FishGameFragment;
import com.bellanix.guessthecolor.settings.MixColorsFragment;
import com.bellanix.guessthecolor.settings.SettingsFragment;

import store.Billing;

/**
 * Hosts the menu and the screens it opens, one at a time; back returns to the menu. Moves each
 * screen to its next colour, round or task in the preferences the screens read.
 */
public class MainActivity extends AppCompatActivity implements ChildrenMenuListener,
        EducationListener, OnColorGuessedListener, OnFishGuessedListener, MixSolvedListener {

    public static final String NO_ADS = "no_ads";
    /** How long a won round stays on screen before the next one replaces it. */
    public static final long NEXT_ROUND_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            show(new ChildrenMenuFragment());
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (current() instanceof ChildrenMenuFragment) {
            super.onBackPressed();
        } else {
            show(new ChildrenMenuFragment());
        }
    }

    @Override
    public void onButtonClicked(int viewId) {
        if (viewId == R.id.educationBtn) {
            show(new EducationFragment());
        } else if (viewId == R.id.colorUsingWordBtn) {
            show(new ColorWordGameFragment());
        } else if (viewId == R.id.colorUsingFishBtn) {
            show(new FishGameFragment());
        } else if (viewId == R.id.mixColorBtn) {
            show(new MixColorsFragment());
        } else if (viewId == R.id.settingsBtn) {
            show(new SettingsFragment());
        } else if (viewId == R.id.ivNoAds && Billing.isPaid(NO_ADS)) {
            getPreferences(MODE_PRIVATE).edit().putBoolean("purchased", true).commit();
            ((ChildrenMenuFragment) current()).hideNoAds();
        }
    }

    @Override
    public void onNextClicked() {
        step("current_count", 1, GameState.totalColors, 0);
        show(new EducationFragment());
    }

    @Override
    public void onPreviousClicked() {
        step("current_count", -1, GameState.totalColors, 0);
        show(new EducationFragment());
    }

    @Override
    public void onColorGuessed() {
        nextRound("current_name_of_color", GameState.colorCount, GameState.colorCount - 1,
                new ColorWordGameFragment());
    }

    @Override
    public void onFishGuessed() {
        nextRound("current_fish", GameState.colorCount, 15, new FishGameFragment());
    }

    @Override
    public void onMixSolved() {
        nextRound("current_name_of_color_for_mix", GameState.taskCount, 0, new MixColorsFragment());
    }

    /**
     * After a moment, moves key on by one and shows next, unless the won screen has been left or
     * already replaced meanwhile.
     */
    private void nextRound(final String key, final int count, final int start, final Fragment next) {
        final Fragment won = current();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current() == won) {
                    step(key, 1, count, start);
                    show(next);
                }
            }
        }, NEXT_ROUND_DELAY_MS);
    }

    /**
     * Moves the stored position under key by the given step, wrapping within 0..count-1; start is
     * the position the screen shows while nothing is stored.
     */
    private void step(String key, int by, int count, int start) {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int position = ((prefs.getInt(key, start) + by) % count + count) % count;
        prefs.edit().putInt(key, position).commit();
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }
}
