/*
 * Plays the mix game. Opening it shows an info dialog, and paints are picked two at a time. A
 * right pair, in either order, solves the task and moves on after NEXT_ROUND_DELAY_MS. Each task's
 * target is checked to be the half-and-half blend of its two paints. Paints are found by matching
 * their tint against the colour list the screen loads, so the tests do not depend on which slot
 * holds which paint.
 */
package com.bellanix.guessthecolor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bellanix.guessthecolor.AppTestBase;
import com.bellanix.guessthecolor.MainActivity;
import com.bellanix.guessthecolor.R;
import com.bellanix.guessthecolor.mix.MixTask;
import com.bellanix.guessthecolor.model.ColorEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class MixColorsTest extends AppTestBase {

    /**
     * Lists the eight paint views the player picks from.
     */
    private static final int[] PAINTS = {R.id.kraska1_fon, R.id.kraska2_fon, R.id.kraska3_fon,
            R.id.kraska4_fon, R.id.kraska5_fon, R.id.kraska6_fon, R.id.kraska7_fon, R.id.kraska8_fon};
    /**
     * These are indices into the loaded colour list for the white, red and blue paints that the
     * checked tasks use.
     */
    private static final int WHITE = 27;
    private static final int RED = 28;
    private static final int BLUE = 30;

    private int[] colors;

    /** Opens the mix game and closes its info dialog, ticking "don't show again" if asked. */
    private void openMix(boolean skip) {
        click(R.id.mixColorBtn);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) info.findViewById(R.id.skip)).setChecked(skip);
        info.findViewById(R.id.okButton).performClick();
        assertFalse(info.isShowing());
        // Copies the loaded colour values, so colors[i] lines up with the task positions and paint
        // indices.
        List<ColorEntry> entries = ((MixColorsFragment) screen()).loadColors();
        colors = new int[entries.size()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = entries.get(i).getColor();
        }
    }

    private static PorterDuffColorFilter tint(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Interpolates the two ARGB colours halfway with ArgbEvaluator, the same blend the preview is
     * expected to show.
     */
    private static int blend(int first, int second) {
        return (Integer) new ArgbEvaluator().evaluate(0.5f, first, second);
    }

    /** The colour index of the paint shown in the view. */
    private int colorOf(int paintId) {
        // Searches from the end, so if two list entries share a colour the later index is
        // returned.
        for (int i = colors.length - 1; i >= 0; i--) {
            if (tint(colors[i]).equals(((ImageView) view(paintId)).getColorFilter())) {
                return i;
            }
        }
        throw new AssertionError("no colour");
    }

    /** The paint of the given colour index; -1 stands for a paint that is neither WHITE nor RED. */
    private int paint(int index) {
        for (int id : PAINTS) {
            int color = colorOf(id);
            // && binds tighter than ||, so a paint matches when its colour equals index, or when
            // index < 0 and the colour is neither WHITE nor RED.
            if (color == index || index < 0 && color != WHITE && color != RED) {
                return id;
            }
        }
        throw new AssertionError("no paint " + index);
    }

    private PorterDuffColorFilter preview() {
        return (PorterDuffColorFilter) view(R.id.transparentFish).getBackground().getColorFilter();
    }

    @Test
    public void bothOrdersSolveTheTaskAndTheLastTaskLeadsToTheFirst() {
        start();
        // Storing 26, the last task, makes the test begin at PALE BLUE. Solving it steps to (26 +
        // 1) % 27 = 0, the first task.
        prefs().edit().putInt("current_name_of_color_for_mix", 26).commit();
        openMix(false);
        assertEquals("PALE BLUE", word());
        click(paint(WHITE));
        click(paint(BLUE));
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        // Task 0 is PINK, which white and blue do not make, so a new task had to be set.
        assertEquals("PINK", word());
        click(paint(WHITE));
        click(paint(RED));
        // White plus red previews colors[0], the target of task 0.
        assertEquals(tint(colors[0]), preview());
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        // From task 0, the step gives task 1, ORANGE.
        assertEquals("ORANGE", word());
    }

    @Test
    public void aPairWithAWrongPaintOrTheSamePaintTwiceDoesNotSolve() {
        start();
        openMix(false);
        Fragment task = screen();
        // A paint that is neither white nor red, so pairing it with white cannot solve the pink
        // task.
        int other = paint(-1);
        click(paint(WHITE));
        click(other);
        // Any pair, right or wrong, previews the half blend of its two paints.
        assertEquals(tint(blend(colors[WHITE], colors[colorOf(other)])), preview());
        click(paint(RED));
        // Picking the same paint twice is not accepted as a pair.
        click(paint(RED));
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        // Even after the full delay, the same task fragment is still on screen.
        assertSame(task, screen());
        click(paint(RED));
        // Red then white, the reverse order, solves the task.
        click(paint(WHITE));
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        assertEquals("ORANGE", word());
    }

    @Test
    public void theInfoDialogStaysAwayOnlyOnceDontShowAgainIsTicked() {
        start();
        openMix(false);
        back();
        // Ticking skip before OK keeps the dialog from showing on later openings.
        openMix(true);
        back();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        click(R.id.mixColorBtn);
        // No new dialog was created, so the latest one is still the dialog from before.
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(screen() instanceof MixColorsFragment);
    }

    @Test
    public void eachTargetIsTheBlendOfItsTwoPaints() {
        start();
        openMix(false);
        MixColorsFragment mix = (MixColorsFragment) screen();
        // For each task i, the target colors[i] must equal the blend of the colours at its two
        // paint indices.
        for (int i = 0; i < mix.mixTasks.size(); i++) {
            MixTask task = mix.mixTasks.get(i);
            assertEquals("task " + i, colors[i], blend(colors[task.getFirstColorIndex()],
                    colors[task.getSecondColorIndex()]));
        }
    }
}
