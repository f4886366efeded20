/*
 * Starts without a prior agreement, shows the privacy dialog and presses its negative button, then
 * expects no activity left and the agreed flag unset in YSharedPreferences.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.drateno.sdk.kit.store.YSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The privacy dialog refused on the first launch: the splash closes and the game does not open.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRefusedTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void disagreeingClosesTheSplash() {
        assertEquals(0, host.play("start", "show", "button negative", "wait 1"));
        boolean none = false;
        // The test takes an IllegalStateException from topActivity as the sign that no activity
        // remains; any other outcome leaves none false and fails.
        try {
            host.topActivity();
        } catch (IllegalStateException e) {
            none = true;
        }
        assertTrue("no activity left", none);
        assertFalse(YSharedPreferences.getBoolean(RuntimeEnvironment.getApplication(), "YODO1Splash_PRIVACY_DIALOG_AGREED"));
    }
}
