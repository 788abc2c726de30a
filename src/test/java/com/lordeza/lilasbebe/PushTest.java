/*
 * Feeds data messages to MyFirebaseMessagingService as Firebase Cloud Messaging delivers them,
 * with one "data" entry holding JSON that carries a type, a title, an HTML description and a
 * content object, and inspects what the NotificationManager then posts. push cancels all
 * notifications first, so the list it returns holds only what that message produced. tap asserts
 * there is exactly one notification, checks that the HTML tags were stripped from its text, fires
 * its PendingIntent and returns the activity that was started. In these tests, type "1" yields an
 * update notice, "2" advice and "3" a product, while type "4" and a switched-off preference post
 * nothing. The last test checks that HomeActivity keeps running when the topic subscription fails
 * for lack of Google Play services.
 */
package com.lordeza.lilasbebe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;
import com.lordeza.lilasbebe.lilasbebe.HomeActivity;
import com.lordeza.lilasbebe.lilasbebe.MainActivity;
import com.lordeza.lilasbebe.service.MyFirebaseMessagingService;
import com.lordeza.module_mise_a_jour.MiseAJour;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

/** Data messages turned into notifications; HomeActivity's topic subscription. */
public class PushTest extends AppTest {

    /**
     * The content of an advice message, passed on unchanged to the activity the notification
     * opens.
     */
    static final String ADVICE = "{\"code_conseil_lang\":\"1\",\"titre\":\"Le biberon\",\"contenu\":\"<p>Chauffer</p>\","
            + "\"image\":\"biberon.png\",\"code_produit\":\"3\",\"video\":\"\"}";
    /**
     * The content of a product message, passed on in the same way.
     */
    static final String PRODUCT = "{\"code_produit_lang\":\"1\",\"code_produit\":\"1\",\"titre\":\"Gel lavant\","
            + "\"contenu\":\"<p>Sans savon</p>\",\"images\":\"gel-lavant.png\"}";

    static NotificationManager manager() {
        return ReminderTest.app().getSystemService(NotificationManager.class);
    }

    /** Hands the service a data message as Firebase does; returns what was posted. */
    static List<Notification> push(String type, String content) throws Exception {
        // Clears notifications left by an earlier push in the same test.
        manager().cancelAll();
        JSONObject data = new JSONObject().put("type_notification", type).put("titre_notification", "Lilas")
                .put("descriptif_notification", "Du <b>nouveau</b>").put("content_notification", new JSONObject(content));
        // A service built and created by Robolectric, called directly as if Firebase had delivered
        // the message.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("1234567890@fcm.googleapis.com")
                        .addData("data", data.toString()).build());
        return shadowOf(manager()).getAllNotifications();
    }

    /** Taps the one notification posted; returns the activity it opens. */
    static Intent tap(List<Notification> posted) throws Exception {
        assertEquals(1, posted.size());
        // The description was sent with a bold tag; the notification text shows it with the markup
        // removed.
        assertEquals("Du nouveau", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent starts its activity on the application, where the shadow
        // records it.
        posted.get(0).contentIntent.send();
        return shadowOf(ReminderTest.app()).getNextStartedActivity();
    }

    @Test
    public void updatePushOpensTheStoreAndStoresTheFlag() throws Exception {
        // An update message marked mandatory, with a version number.
        Intent open = tap(push("1", "{\"obligatoir\":true,\"version\":\"1.1\"}"));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.lordeza.lilasbebe", open.getDataString());
        // Handling the message stored the mandatory-update flag that MiseAJour reads back.
        assertTrue(MiseAJour.isUpdateObligatoir(ReminderTest.app()));
    }

    @Test
    public void adviceAndProductPushesOpenTheAppWithTheirContent() throws Exception {
        for (String[] message : new String[][]{{"2", ADVICE}, {"3", PRODUCT}}) {
            Intent open = tap(push(message[0], message[1]));
            assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
            // Compared after a round trip through JSONObject, so key order and spacing follow
            // org.json on both sides.
            assertEquals(new JSONObject(message[1]).toString(), open.getStringExtra("content_notification"));
        }
    }

    /** Nothing for a type the app does not know, nor with the menu switch off. */
    @Test
    public void nothingPostedForAnOtherTypeOrWhenSwitchedOff() throws Exception {
        // An unknown type posts nothing.
        assertTrue(push("4", ADVICE).isEmpty());
        // Writes the same preference the menu switch controls.
        PreferenceManager.getDefaultSharedPreferences(ReminderTest.app()).edit()
                .putBoolean(ReminderTest.app().getString(R.string.is_notification_enabled), false).apply();
        // With that preference false, even a known type posts nothing.
        assertTrue(push("2", ADVICE).isEmpty());
    }

    /** Without Google Play services the subscription gets no answer, and the app goes on. */
    @Test
    public void topicSubscriptionLeavesHomeRunningWithoutPlayServices() throws Exception {
        HomeActivity home = home();
        // A minute of main-looper time lets the asynchronous subscription attempt run through to
        // its failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(home.isFinishing());
        // The first log line under the FirebaseInstanceId tag reports the missing services, while
        // the activity is still not finishing.
        assertEquals("Google Play services missing or without correct permission.",
                ShadowLog.getLogsForTag("FirebaseInstanceId").get(0).msg);
    }
}
