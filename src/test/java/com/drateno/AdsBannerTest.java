/*
 * Plays banner calls on the ad bridge after startAds and checks where the banner view sits and
 * which OnBanner messages the game receives. adView finds the placeholder by its label, so null
 * means no banner is on screen. The gravity of its layout params gives the alignment. messages
 * gathers every OnBanner message since startAds cleared the list, so each later check repeats the
 * earlier messages and adds the new ones.
 */
package com.drateno;

import static com.drateno.AdsInitTest.ADS;
import static com.drateno.AdsInitTest.adView;
import static com.drateno.AdsInitTest.messages;
import static com.drateno.AdsInitTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Banner from the game: shown at the bottom centre (or where the game aligns it), clicked, hidden,
 * closed by the player, shown again; each step answers the game object under type 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsBannerTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void bannerShowsClicksHidesAndCloses() {
        Activity game = AdsInitTest.startAds(host);

        assertEquals(0, host.play(ADS + "showBanner(\"GameObject\", \"OnBanner\")", "wait 0.5"));
        View banner = adView(game, "GDT banner");
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Tapping the title view stands for the player's click on the ad.
        tap(banner, android.R.id.title);
        assertEquals("{\"resulType\":1001,\"code\":4} {\"resulType\":1001,\"code\":2}", messages("OnBanner"));

        assertEquals(0, host.play(ADS + "hideBanner()", "wait 0.5"));
        assertNull("hidden", adView(game, "GDT banner"));

        // top right: 8 (top) + 4 (right)
        assertEquals(0, host.play(ADS + "setBannerAlign(12)", ADS + "showBanner(\"GameObject\", \"OnBanner\")", "wait 0.5"));
        banner = adView(game, "GDT banner");
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // Here the player closes the banner with the close button, unlike the hideBanner call
        // above. waitFor lets the close reach the screen before the null check.
        tap(banner, android.R.id.closeButton);
        waitFor(0.5);
        assertNull("closed", adView(game, "GDT banner"));
        // A banner the player closed can still be shown by the next showBanner.
        assertEquals(0, host.play(ADS + "showBanner(\"GameObject\", \"OnBanner\")", "wait 0.5"));
        assertNotNull("shown again", adView(game, "GDT banner"));
        assertEquals("{\"resulType\":1001,\"code\":4} {\"resulType\":1001,\"code\":2} {\"resulType\":1001,\"code\":4} "
                + "{\"resulType\":1001,\"code\":0} {\"resulType\":1001,\"code\":4}", messages("OnBanner"));
    }
}
