package com.bellanix.guessthecolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Lists every language check box. assertLanguage expects exactly the clicked box to be ticked.
     */
    private static final int[] BOXES = {R.id.engCB, R.id.ruCB, R.id.portugCB, R.id.franceCB,
            R.id.bulgarCB, R.id.germanCB, R.id.czechCB, R.id.spainCB, R.id.italCB,
            R.id.indonesianCB, R.id.vietnameCB, R.id.ukraineCB, R.id.swedishCB};

    /**
     * Chooses a language, then checks the settings captions and the colour screen's first word. It
     * returns to the menu after each step, so calls can follow one another.
     */
    private void assertLanguage(int box, String otherApps, String rate, String red) {
        click(R.id.settingsBtn);
        click(box);
        for (int id : BOXES) {
            assertEquals(id == box, ((CheckBox) view(id)).isChecked());
        }
        assertEquals(otherApps, ((Button) view(R.id.anotherAppBtn)).getText().toString());
        assertEquals(rate, ((Button) view(R.id.rateAppBtn)).getText().toString());
        back();
        click(R.id.educationBtn);
        assertEquals(red, word());
        back();
    }

    @Test
    public void aChosenLanguageSwitchesCaptionsAndLaterScreensAlsoAfterARestart() {
        start();
        assertLanguage(R.id.germanCB, "Andere Apps", "App bewerten", "ROT");
        assertEquals("de", prefs().getString("curr_language", null));
        // A second choice must untick the first box and switch the words again.
        assertLanguage(R.id.indonesianCB, "Aplikasi lain", "Beri nilai aplikasi", "MERAH");

        // A new process: the device's language again, only the stored choice remains.
        Locale.setDefault(Locale.US);
        // Resets the device qualifiers to US English, so only the stored choice can make the word
        // Indonesian.
        RuntimeEnvironment.setQualifiers("en-rUS");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(R.id.educationBtn);
        assertEquals("MERAH", word());
    }

    private AlertDialog openDialog(int button) {
        start();
        click(R.id.settingsBtn);
        click(button);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void assertStorePage(String packageName) {
        // Takes the next started intent from the shadow, which removes it. A later null therefore
        // means nothing further was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=" + packageName), intent.getData());
    }

    @Test
    public void rateOpensThisAppsStorePageOrSaysTheInternetIsDisabled() {
        AlertDialog dialog = openDialog(R.id.rateAppBtn);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertStorePage("com.bellanix.guessthecolor");
        assertFalse(dialog.isShowing());

        // With activity checking on, a view intent that no activity matches fails to start. The
        // test then expects the Internet disabled toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.rateAppBtn);
        ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("Internet disabled", ShadowToast.getTextOfLatestToast());

        click(R.id.rateAppBtn);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog without starting anything.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otherAppsListsTwoAppsAndATapOpensItsStorePage() {
        AlertDialog dialog = openDialog(R.id.anotherAppBtn);
        ListView list = dialog.findViewById(R.id.list);
        // The list holds two apps, and the second row's description names Face Detector.
        assertEquals(2, list.getAdapter().getCount());
        TextView second = list.getAdapter().getView(1, null, list)
                .findViewById(R.id.descriptionTextView);
        assertEquals("Face Detector: finds faces in photos", second.getText().toString());
        // The arguments are view, position and id. Position 1 is the second app, so its store page
        // should open.
        list.performItemClick(null, 1, 1);
        assertStorePage("com.bellanix.facedetector");
    }
}
