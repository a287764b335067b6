/*
 * Covers the colour screen. The first colour is shown and its clip played, and previous and next
 * wrap around the colour list. Every media player ends up released after playing. The chosen
 * language selects both the word and the clip, while muting or a language without recordings
 * changes what speaks. Clips are compared as android.resource URIs built from raw resource ids.
 */
package com.bellanix.guessthecolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.speech.tts.TextToSpeech;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EducationTest extends AppTestBase {

    private DataSource clip(int rawId) {
        // Builds the data source the app is expected to hand to the media player for a raw
        // resource of this package.
        return DataSource.toDataSource("android.resource://com.bellanix.guessthecolor/" + rawId);
    }

    /**
     * Chooses a language as a user would: open settings, tick the box, then go back to the menu.
     */
    private void chooseLanguage(int box) {
        click(R.id.settingsBtn);
        click(box);
        back();
    }

    @Test
    public void showsAndSaysTheFirstColourAndTheMicrophoneRepeatsIt() {
        start();
        click(R.id.educationBtn);
        assertEquals("RED", word());
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP),
                view(R.id.colorImageView).getBackground().getColorFilter());
        assertEquals(Collections.singletonList(clip(R.raw.red)), clips);
        click(R.id.microphone);
        assertEquals(2, clips.size());
        assertEquals(clip(R.raw.red), clips.get(1));
    }

    @Test
    public void previousFromTheFirstReachesTheLastAndNextWrapsBack() {
        start();
        click(R.id.educationBtn);
        // Runs the looper two seconds on, well past the 100 ms the provider gives each clip,
        // before the button is pressed.
        idle(2000);
        // From position 0, step computes ((0 - 1) % n + n) % n = n - 1, the last colour, which is
        // CORAL.
        click(R.id.previousBtn);
        assertEquals("CORAL", word());
        assertEquals(clip(R.raw.coral), clips.get(clips.size() - 1));
        idle(2000);
        // From n - 1, next gives ((n - 1 + 1) % n + n) % n = 0, so the screen wraps back to RED.
        click(R.id.nextBtn);
        assertEquals("RED", word());
    }

    @Test
    public void eachClipIsReleasedOnceItHasPlayed() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of every media player the app creates, so the test can check all of
        // them and not just the last one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start();
        click(R.id.educationBtn);
        click(R.id.microphone);
        // 200 ms covers the 100 ms duration reported for each clip, so both clips have had time to
        // finish.
        idle(200);
        // One player comes from opening the screen and one from the microphone press.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    @Test
    public void englishFindsItsClipWhenRestoredOnATurkishPhone() {
        start();
        chooseLanguage(R.id.engCB);
        // Storing position 5 before opening the screen makes it start at VIOLET instead of RED.
        prefs().edit().putInt("current_count", 5).commit();
        click(R.id.educationBtn);
        assertEquals("VIOLET", word());
        // With the default locale now Turkish, the recreated screen must still find the clip for
        // the English word.
        Locale.setDefault(new Locale("tr"));
        // recreate() passes a saved state, so onCreate adds no menu and the restored colour screen
        // plays its clip again.
        activity = controller.recreate().get();
        idle(0);
        assertEquals(clip(R.raw.violet), clips.get(clips.size() - 1));
    }

    @Test
    public void russianPlaysTheRussianClip() {
        start();
        chooseLanguage(R.id.ruCB);
        click(R.id.educationBtn);
        assertEquals("КРАСНЫЙ", word());
        assertEquals(Collections.singletonList(clip(R.raw.ru_red)), clips);
    }

    @Test
    public void soundOffPlaysNothingAndHidesTheMicrophone() {
        start();
        click(R.id.soundButton);
        click(R.id.educationBtn);
        assertTrue(clips.isEmpty());
        assertEquals(View.GONE, view(R.id.microphone).getVisibility());
    }

    @Test
    public void aLanguageWithoutRecordingsSpeaksThroughTextToSpeech() {
        start();
        chooseLanguage(R.id.franceCB);
        click(R.id.educationBtn);
        assertEquals(View.GONE, view(R.id.microphone).getVisibility());
        // Marks French as available for the shadow engine, then delivers a successful init by
        // hand.
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("ROUGE", shadowOf(tts).getLastSpokenText());
        // The microphone appears only once the engine has started. Speech comes from text to
        // speech and not from clips.
        assertEquals(View.VISIBLE, view(R.id.microphone).getVisibility());
        assertTrue(clips.isEmpty());
    }
}
