/*
 * Calls Yodo1Share.share directly with a JSON request, then checks the OnShare reply and the
 * chooser intent Robolectric records as the next started activity. The @Before step starts the
 * game and then clears the recorded activities, so the first one read belongs to the share.
 * sharedIntent unwraps the chooser to its inner ACTION_SEND intent.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.drateno.bridge.api.Yodo1Share;
import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * The engine's Yodo1Share from the running game: the picture goes to Android's share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends HostTestSupport {

    private final GameHost host = new GameHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
        shadowOf(app).clearNextStartedActivities();
    }

    /** The ACTION_SEND intent in the share sheet the share started. */
    private Intent sharedIntent() {
        // Reading the next started activity consumes it, so each share's intent is read once and
        // in order.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void pictureIsSharedComposedAndAsItIs() throws Exception {
        File picture = new File(app.getFilesDir(), "screenshot.png");
        // Copies the logo PNG from the source tree into the app's files dir; the path is relative
        // to the working directory the tests run in.
        Files.copy(Paths.get("src/main/res/drawable/drateno_logo.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The snsType 4 sent here must come back unchanged in the reply.
        JSONObject share = new JSONObject().put("image", picture.getPath()).put("title", "Ski Safari").put("desc", "I skied 1200 m!")
                .put("url", "https://www.example.com/ski").put("qrText", "Scan to play").put("snsType", 4);

        Yodo1Share.share("GameObject", "OnShare", share.toString());
        JSONObject answer = GameUtilsTest.lastMessage("OnShare");
        assertEquals(4001, answer.getInt("resulType"));
        assertEquals(1, answer.getInt("code"));
        assertEquals(4, answer.getInt("snsType"));
        Intent send = sharedIntent();
        assertEquals("Ski Safari", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text joins the description and the url with a newline; the title becomes the
        // subject.
        assertEquals("I skied 1200 m!\nhttps://www.example.com/ski", send.getStringExtra(Intent.EXTRA_TEXT));
        // A composed picture is shared as a content URI under the app's fileprovider authority,
        // named drateno_poster…, and written to the external pictures dir.
        Uri poster = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", poster.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", poster.getAuthority());
        assertTrue(poster.getLastPathSegment(), poster.getLastPathSegment().startsWith("drateno_poster"));
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), poster.getLastPathSegment()).isFile());

        // put changes the same object, so this second request keeps every earlier field and only
        // turns off composing; the original file is then shared as it is.
        Yodo1Share.share("GameObject", "OnShare", share.put("composite", false).toString());
        assertEquals(1, GameUtilsTest.lastMessage("OnShare").getInt("code"));
        Uri uri = sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("screenshot.png", uri.getLastPathSegment());
    }

    @Test
    public void badJsonSendsNothing() throws Exception {
        // Malformed JSON starts no activity and answers code 0 with snsType -1, since no type
        // could be read.
        Yodo1Share.share("GameObject", "OnShare", "{image");
        assertNull(shadowOf(app).getNextStartedActivity());
        JSONObject answer = GameUtilsTest.lastMessage("OnShare");
        assertEquals(0, answer.getInt("code"));
        assertEquals(-1, answer.getInt("snsType"));
    }
}
