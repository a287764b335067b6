/*
 * Checks the menu's navigation. The menu is the first screen, titled Learn and play, and each of
 * its five buttons opens its own fragment. Back from any of those fragments returns to the menu.
 */
package com.bellanix.guessthecolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellanix.guessthecolor.settings.ChildrenMenuFragment;
import com.bellanix.guessthecolor.settings.ColorWordGameFragment;
import com.bellanix.guessthecolor.settings.EducationFragment;
import com.bellanix.guessthecolor.settings.FishGameFragment;
import com.bellanix.guessthecolor.settings.MixColorsFragment;
import com.bellanix.guessthecolor.settings.SettingsFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void menuOpensEachScreenAndBackReturns() {
        start();
        assertTrue(screen() instanceof ChildrenMenuFragment);
        assertEquals("Learn and play", word());
        // buttons[i] must open screens[i], so both arrays have to stay in the same order and the
        // same length.
        int[] buttons = {R.id.educationBtn, R.id.colorUsingWordBtn, R.id.colorUsingFishBtn,
                R.id.mixColorBtn, R.id.settingsBtn};
        Class<?>[] screens = {EducationFragment.class, ColorWordGameFragment.class,
                FishGameFragment.class, MixColorsFragment.class, SettingsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(screens[i], screen().getClass());
            back();
            assertTrue(screen() instanceof ChildrenMenuFragment);
        }
    }
}
