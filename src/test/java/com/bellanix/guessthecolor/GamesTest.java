/*
 * Plays the word and fish games through their views. A wrong pick is marked, and the round stays
 * on screen even after the next-round delay. A right pick keeps the round until
 * NEXT_ROUND_DELAY_MS has passed, and only then is it replaced by the next round. Cards are found
 * by their tint and labels by their text, so the tests do not depend on where the screen placed
 * the answer.
 */
package com.bellanix.guessthecolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;

public class GamesTest extends AppTestBase {

    /**
     * CARDS[i] and BACKS[i] are a card and its back image, in the same order. LABELS holds the
     * fish game's six name views.
     */
    private static final int[] CARDS = {R.id.fishImageView1, R.id.fishImageView2,
            R.id.fishImageView3, R.id.fishImageView4, R.id.fishImageView5, R.id.fishImageView6};
    private static final int[] BACKS = {R.id.fishBackImageView1, R.id.fishBackImageView2,
            R.id.fishBackImageView3, R.id.fishBackImageView4, R.id.fishBackImageView5,
            R.id.fishBackImageView6};
    private static final int[] LABELS = {R.id.textFirst1, R.id.textFirst2, R.id.textSecond1,
            R.id.textSecond2, R.id.textThird1, R.id.textThird2};

    /**
     * Builds the filter a view carries when tinted with the colour as SRC_ATOP over its image.
     * Filters compare equal by colour and mode.
     */
    private static PorterDuffColorFilter tint(String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Returns the first card whose tint matches the colour when wanted is true, or the first that
     * does not match when it is false. Fails if there is none.
     */
    private int card(String color, boolean wanted) {
        for (int i = 0; i < CARDS.length; i++) {
            ImageView card = view(CARDS[i]);
            if (tint(color).equals(card.getColorFilter()) == wanted) {
                return i;
            }
        }
        throw new AssertionError("no card");
    }

    private static int image(ImageView view) {
        // Gives the resource id the shadow recorded the drawable as created from, which shows
        // which picture a view displays.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void wordGameRevealsAWrongCardAndMovesOnAfterTheRightOne() {
        start();
        click(R.id.colorUsingWordBtn);
        // With nothing stored, the word game starts at colorCount - 1, the position whose word is
        // CORAL.
        assertEquals("CORAL", word());
        int wrong = card("#FF7F50", false);
        click(CARDS[wrong]);
        // The wrong card switches to skelet_zalivka, and its back image switches to skelet_kontur.
        assertEquals(R.drawable.skelet_zalivka, image(view(CARDS[wrong])));
        assertEquals(R.drawable.skelet_kontur, image(view(BACKS[wrong])));
        Fragment round = screen();
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        // Even after the full delay, a wrong pick leaves the same fragment on screen.
        assertSame(round, screen());

        click(CARDS[card("#FF7F50", true)]);
        // The right pick only posts the next round. The won round stays until the delay has run.
        assertSame(round, screen());
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        assertNotEquals(round, screen());
        // Starting from colorCount - 1, step gives (colorCount - 1 + 1) % colorCount = 0, the
        // first colour, RED.
        assertEquals("RED", word());
    }

    /**
     * Returns the first label whose text equals name when wanted is true, or the first that
     * differs when it is false.
     */
    private TextView label(String name, boolean wanted) {
        for (int id : LABELS) {
            TextView label = view(id);
            if (label.getText().toString().equals(name) == wanted) {
                return label;
            }
        }
        throw new AssertionError("no label");
    }

    @Test
    public void fishGameStrikesAWrongNameAndMovesOnAfterTheRightOne() {
        start();
        click(R.id.colorUsingFishBtn);
        // With nothing stored, the fish game starts at position 15, whose fish is tinted #42AAFF.
        assertEquals(tint("#42AAFF"), view(R.id.fishImageView).getBackground().getColorFilter());
        Fragment round = screen();
        TextView wrong = label("AQUA", false);
        wrong.performClick();
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        // Checks that the strike-through bit is set in the wrong label's paint flags, which marks
        // that name as struck out.
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG,
                wrong.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertSame(round, screen());

        TextView right = label("AQUA", true);
        right.performClick();
        // The right name takes on the fish's colour.
        assertEquals(Color.parseColor("#42AAFF"), right.getCurrentTextColor());
        idle(MainActivity.NEXT_ROUND_DELAY_MS);
        assertNotEquals(round, screen());
        // The next round is position (15 + 1) % colorCount = 16, whose fish is tinted #4B0082.
        assertEquals(tint("#4B0082"), view(R.id.fishImageView).getBackground().getColorFilter());
    }
}
