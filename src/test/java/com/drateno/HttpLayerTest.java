/*
 * Posts through Yodo1HttpManage to paths registered on ServerStub and records how the listener was
 * called. The shared result array holds the code in slot 0 (the success code, or a failure code
 * negated so both fit one slot). Slot 1 holds the JSON or the message, and slot 2 the looper the
 * callback ran on. Slot 0 is written last because post waits on it.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.host.HostTestSupport;
import com.drateno.host.ServerStub;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's HTTP layer: a server reply becomes onSuccess or onFailure by its error_code, on the caller's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest extends HostTestSupport {

    /**
     * Slot 0 stays null until a callback runs, which is what post waits for.
     */
    private final Object[] result = new Object[3];

    private void post(final String path, final int status, final String body) throws Exception {
        ServerStub.handle("api.test.example/" + path, ex -> ServerStub.reply(ex, status, "application/json", body));
        // Reset before each post so a value left by an earlier call cannot satisfy the wait.
        result[0] = null;
        Yodo1HttpManage.getInstance().post("https://api.test.example/" + path, new JSONObject().put("k", "v"),
                new HttpStringListener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject json) {
                        result[1] = json;
                        result[2] = Looper.myLooper();
                        // Written last: once runUntil sees slot 0, slots 1 and 2 are already
                        // filled.
                        result[0] = code;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        result[1] = msg;
                        result[2] = Looper.myLooper();
                        result[0] = -code;
                    }
                });
        assertTrue(runUntil(() -> result[0] != null, 10));
        // Either callback must arrive on the main looper, whichever thread the request ran on.
        assertSame(Looper.getMainLooper(), result[2]);
    }

    @Test
    public void zeroErrorCodeIsSuccess() throws Exception {
        post("ok", 200, "{\"error_code\":0,\"data\":{\"coins\":5}}");
        assertEquals(0, result[0]);
        assertEquals(5, ((JSONObject) result[1]).getJSONObject("data").getInt("coins"));
    }

    @Test
    public void serverErrorCodeIsFailureWithItsMessage() throws Exception {
        post("unchanged", 200, "{\"error_code\":10,\"error\":\"unchanged\"}");
        // error_code 10 arrives as onFailure(10, "unchanged"), stored as -10.
        assertEquals(-10, result[0]);
        assertEquals("unchanged", result[1]);
    }

    @Test
    public void httpErrorIsFailure() throws Exception {
        post("broken", 500, "oops");
        assertEquals(-500, result[0]);
    }

    @Test
    public void bodyThatIsNoJsonIsFailure() throws Exception {
        post("html", 200, "<html></html>");
        // The failure code is not fixed here; a negative slot 0 shows onFailure ran with a
        // positive code.
        assertTrue((Integer) result[0] < 0);
    }
}
