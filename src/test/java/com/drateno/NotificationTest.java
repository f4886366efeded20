/*
 * Drives the game's push-notification bridge through GameHost scripts and checks what
 * Robolectric's shadow NotificationManager holds afterwards. Each test schedules a notification,
 * then sends the game "home" and waits, so the notification can come due while the game is in the
 * background. It then reads the notification back by the id given as the bridge call's second
 * argument. The @Before step starts the game first, so every script runs against a live game.
 */
package com.drateno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drateno.host.GameHost;
import com.drateno.host.HostTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The engine's Yodo1PushNotification from the running game: alarms fire while the player is away.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends HostTestSupport {

    /**
     * Prefix of a host script line that calls a static bridge method; tests append the method name
     * and its arguments.
     */
    static final String PUSH = "call com.drateno.bridge.api.Yodo1PushNotification.";
    private final GameHost host = new GameHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startGame() {
        GameUtilsTest.startGame(host);
    }

    /**
     * Returns null when nothing was posted under that id, which the not-yet-due and cancel tests
     * rely on.
     */
    private Notification posted(int id) {
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        return notifications.getNotification(id);
    }

    @Test
    public void iconIsSetOnTheNotification() {
        int icon = app.getResources().getIdentifier("app_icon", "drawable", app.getPackageName());
        int small = app.getResources().getIdentifier("drateno_logo", "drawable", app.getPackageName());
        // The third argument acts as the delay, as the next test shows, and "wait 2" lets it pass
        // before the notification is read. A return of 0 from play is taken as the script having
        // run.
        assertEquals(0, host.play(PUSH + "setIcon(" + icon + ", " + small + ")",
                PUSH + "pushNotification(\"daily\", \"7\", \"1\", \"Ski Safari\", \"Reward\")", "home", "wait 2"));
        Notification n = posted(7);
        assertEquals(small, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
    }

    @Test
    public void notificationFiresAtItsTime() {
        assertEquals(0, host.play(PUSH + "pushNotification(\"daily\", \"5\", \"2\", \"Ski Safari\", \"Your daily reward is ready\")",
                "home", "wait 1"));
        // With a delay of 2, one "wait 1" is not enough, so the id is still empty; the further
        // "wait 2" below brings the total past the delay.
        assertNull("not yet due", posted(5));
        assertEquals(0, host.play("wait 2"));
        Notification n = posted(5);
        assertEquals("Ski Safari", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your daily reward is ready", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void twoNotificationsAreKeptApartById() {
        // Ids 11 and 12 must both be found with their own texts; if both were posted under one id,
        // the second would replace the first.
        assertEquals(0, host.play(PUSH + "pushNotification(\"race\", \"11\", \"1\", \"Race\", \"A new race is open\")",
                PUSH + "pushNotification(\"lives\", \"12\", \"1\", \"Lives\", \"Your lives are full\")", "home", "wait 2"));
        assertEquals("A new race is open", posted(11).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your lives are full", posted(12).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelledNotificationNeverFires() {
        // The cancel uses the same key and id as the push and runs before the game goes home, so
        // the alarm is removed before it can fire.
        assertEquals(0, host.play(PUSH + "pushNotification(\"lives\", \"21\", \"1\", \"Lives\", \"Your lives are full\")",
                PUSH + "cancelNotification(\"lives\", \"21\")", "home", "wait 2"));
        assertNull(posted(21));
    }
}
