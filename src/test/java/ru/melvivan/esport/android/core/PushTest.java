package ru.melvivan.esport.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallationsApi;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.concurrent.Executor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.web.WebFragment;

/**
 * The shadow stands in for FirebaseInstanceId in every test of this class.
 */
@Config(shadows = PushTest.InstanceIdStandIn.class)
public class PushTest extends AppTest {

    /** The instance-id service asks Google's servers for a push token; this stand-in hands none out. */
    @Implements(FirebaseInstanceId.class)
    public static class InstanceIdStandIn {
        @Implementation
        protected static FirebaseInstanceId getInstance() throws ClassNotFoundException {
            // Goes through the constructor, which the empty __constructor__ below replaces, so the
            // seven nulls passed for its seven parameter types are never used.
            return Shadow.newInstance(FirebaseInstanceId.class, new Class<?>[]{FirebaseApp.class, Class.forName("com.google.firebase.iid.Metadata"),
                    Executor.class, Executor.class, Provider.class, Provider.class, FirebaseInstallationsApi.class}, new Object[7]);
        }

        @Implementation
        protected void __constructor__(FirebaseApp app, @ClassName("com.google.firebase.iid.Metadata") Object metadata, Executor tasks,
                Executor fileIo, Provider<?> userAgent, Provider<?> heartBeat, FirebaseInstallationsApi installations) {
        }

        /**
         * The task is never completed, so anything waiting on an instance id is never called.
         */
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            return new TaskCompletionSource<InstanceIdResult>().getTask();
        }
    }

    private static CloudMessagingService service() {
        // A new service instance on each call, created as the system would create it.
        return Robolectric.buildService(CloudMessagingService.class).create().get();
    }

    private static NotificationManager notifications() {
        return app().getSystemService(NotificationManager.class);
    }

    @Test
    public void newPushTokenIsSavedForTheSignedInAccount() {
        startMain("token-alice");
        service().onNewToken("push-alice");
        waitFor(() -> {
            for (JsonElement user : backend.data().getAsJsonArray("users")) {
                if (user.getAsJsonObject().getAsJsonArray("pushTokens").contains(new JsonPrimitive("push-alice"))) {
                    return "alice".equals(user.getAsJsonObject().get("username").getAsString());
                }
            }
            return false;
        });
    }

    @Test
    public void messageWithBodyPostsNotificationThatOpensItsLinkInMain() {
        // The gcm.n. keys give the message a notification part with this body, as RemoteMessage
        // reads them; internal-uri travels as plain data.
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("gcm.n.e", "1").addData("gcm.n.body", "Турнир начался").addData("internal-uri", "/cups/c1").build());
        // Read at once without waiting, so onMessageReceived must post the notification before it
        // returns.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Турнир начался", shadowOf(notification).getContentText());

        // Starts MainActivity with the intent the notification's PendingIntent holds, as a tap
        // would; idling the looper lets the activity show its fragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebFragment page = (WebFragment) shown(main);
        assertEquals(url("/cups/c1"), page.getArguments().getString("loadUrl"));
    }

    @Test
    public void laterMessageNotificationOpensItsOwnLink() {
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("gcm.n.e", "1").addData("gcm.n.body", "Турнир начался").addData("internal-uri", "/cups/c1").build());
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("gcm.n.e", "1").addData("gcm.n.body", "Ладдер начался").addData("internal-uri", "/ladder/l1").build());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);

        // Of the two messages posted, the first notification listed must hold the second message's
        // internal-uri.
        assertEquals("/ladder/l1", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("internal-uri"));
    }

    @Test
    public void dataOnlyMessageIsDropped() {
        // Without gcm.n. keys the message has no notification part, and no notification may be
        // posted.
        service().onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("internal-uri", "/cups/c1").build());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }
}
