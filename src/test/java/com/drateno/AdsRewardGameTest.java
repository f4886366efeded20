package com.drateno;

import static com.drateno.AdsInitTest.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reward game (offer wall) from the game: no reward game network is part of the SDK, so it is
 * never enabled and a show answers its error under type 1007, before init as after it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsRewardGameTest extends HostTestSupport {

    private final GameHost host = new GameHost();

    @Test
    public void rewardGameAnswersItsError() {
        UnityYodo1Advertising before = new UnityYodo1Advertising();
        before.showRewardGame("GameObject", "OnRewardGame");
        assertEquals("{\"resulType\":1007,\"code\":-1}", messages("OnRewardGame"));
        UnityPlayer.sent.clear();

        UnityYodo1Advertising ads = AdsInitTest.startAds(host);
        assertFalse(ads.isRewardGameEnable());
        ads.showRewardGame("GameObject", "OnRewardGame");
        waitFor(0.5);
        assertEquals("{\"resulType\":1007,\"error\":\"the reward game is not enabled\"}", messages("OnRewardGame"));
    }
}
