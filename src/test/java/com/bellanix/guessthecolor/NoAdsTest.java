/*
 * Checks the menu's no-ads icon against Billing's paid flag. Tests set the flag, and it is cleared
 * after every test so it does not carry into the next one.
 */
package com.bellanix.guessthecolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import store.Billing;

public class NoAdsTest extends AppTestBase {

    @After
    public void unpaid() {
        Billing.setPaid(MainActivity.NO_ADS, false);
    }

    @Test
    public void unpaidLeavesTheIconAsItWas() {
        start();
        click(R.id.ivNoAds);
        assertEquals(View.VISIBLE, view(R.id.ivNoAds).getVisibility());
        // An unpaid click must leave the purchased flag unset in the preferences.
        assertFalse(prefs().getBoolean("purchased", false));
    }

    @Test
    public void paidHidesTheIconForGood() {
        start();
        Billing.setPaid(MainActivity.NO_ADS, true);
        click(R.id.ivNoAds);
        assertEquals(View.GONE, view(R.id.ivNoAds).getVisibility());
        // A second activity, built from scratch, must find the icon already hidden.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, view(R.id.ivNoAds).getVisibility());
    }
}
