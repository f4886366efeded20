/*
 * Drives the channel adapter factory directly, without the game host. It checks which adapters the
 * factory holds by key and which account, pay and UI adapters the TXYYB one carries. It then calls
 * that channel's login and pay with callbacks. The callbacks write into final arrays that the test
 * polls with runUntil, because an answer may arrive after the call returns.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateno.host.HostTestSupport;
import com.drateno.sdk.account.AccountAdapterYYB;
import com.drateno.sdk.adapter.ChannelAdapterBase;
import com.drateno.sdk.adapter.ChannelAdapterFactory;
import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKLoginCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.pay.PayAdapterYYB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Channel adapters: the configured channel (TXYYB) and Drateno load; the channel's sign-in answers a user, its billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdaptersTest extends HostTestSupport {

    @Test
    public void configuredChannelAndDratenoLoad() {
        ChannelAdapterFactory factory = ChannelAdapterFactory.getInstance();
        // The key set must equal exactly these two, so an extra loaded channel fails the test as
        // surely as a missing one.
        assertEquals(new HashSet<>(Arrays.asList("TXYYB", "Drateno")), factory.getAllChannelAdapter().keySet());
        ChannelAdapterBase yyb = factory.getChannelAdapter("TXYYB");
        assertTrue(yyb.getAccountAdapter() instanceof AccountAdapterYYB);
        assertTrue(yyb.getPayAdapter() instanceof PayAdapterYYB);
        assertNotNull("a channel without its own UI adapter gets the base one", yyb.getUIAdapter());
        // An unconfigured channel code yields null rather than an adapter.
        assertNull(factory.getChannelAdapter("CMCC"));
    }

    @Test
    public void channelLoginAnswersAUserAndPayAnswersUnpaid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelAdapterBase yyb = ChannelAdapterFactory.getInstance().getChannelAdapter("TXYYB");
        // runUntil watches slot 2, the platform or the failure text, because onFailed fills only
        // that slot; a non-empty slot 1 then tells a real login from a failure.
        final String[] login = new String[3];
        yyb.getAccountAdapter().login(activity, false, "", new ChannelSDKLoginCallback() {
            @Override
            public void onLogin(String token, String openid, String platform) {
                login[0] = token;
                login[1] = openid;
                login[2] = platform;
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                login[2] = "failed " + errorCode;
            }
        });
        // runUntil gives the callbacks three seconds; a false return means neither callback came.
        assertTrue(runUntil(() -> login[2] != null, 3));
        assertTrue(login[1], login[1] != null && !login[1].isEmpty());

        ChannelPayInfo product = new ChannelPayInfo();
        product.setOrderId("order-1");
        product.setProductId("coins_100");
        product.setProductPrice(6.0);
        // -1 marks no answer yet, and any result the callback delivers replaces it; the check
        // below only rules out 1 (paid).
        final int[] status = {-1};
        yyb.getPayAdapter().pay(activity, product, null, "", new User(), new ChannelSDKCallback() {
            @Override
            public void onResult(int result, int errorCode, String params) {
                status[0] = result;
            }
        });
        assertTrue(runUntil(() -> status[0] != -1, 3));
        assertTrue("billing never reports paid by itself", status[0] != 1);
    }
}
