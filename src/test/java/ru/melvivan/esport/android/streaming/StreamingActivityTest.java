/*
 * Runs StreamingActivity and RecordService under Robolectric against the fake backend, driving
 * them through the screen's widgets, activity results, notification actions and status broadcasts.
 * Most tests open the screen through MainActivity's primary button and, where a live stream is
 * needed, go through the consent request and onto the air. Static helpers also serve ReStreamTest.
 * Tests read shared Robolectric state, such as the latest dialog, toast, started activities and
 * services, and the method run after each test sends a STOP broadcast so no stream stays live.
 */
package ru.melvivan.esport.android.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.EsportBroadcastReceiver;
import ru.melvivan.esport.android.core.EsportModule;
import ru.melvivan.esport.android.core.entity.ChannelRequest;
import ru.melvivan.esport.android.core.entity.ChannelResponse;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.components.DelayAutoCompleteTextView;

public class StreamingActivityTest extends AppTest {

    /**
     * Signs in and opens StreamingActivity as MainActivity's primary button does; the user has
     * allowed the microphone.
     */
    static StreamingActivity openStreaming(String token) {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = startMain(token);
        // The primary button is pressed only after the channel has loaded.
        waitFor(() -> accountService().getChannel().getValue() != null);
        main.findViewById(R.id.fab).performClick();
        // The intent MainActivity tried to start is reused to build the screen, then cleared so
        // later checks of the next started activity see only what the streaming screen starts.
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        StreamingActivity activity = Robolectric.buildActivity(StreamingActivity.class, intent).setup().get();
        // As on a device, a connected ServiceConnection bound again gets no second onServiceConnected.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), RecordService.class));
        // Dropped so tests that inspect started services see only those started after the screen
        // opened.
        shadowOf(app()).clearStartedServices();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last dialog shown anywhere in the app, cast to AlertDialog.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Registers a launcher activity named after the package, so for "com.tencent.ig" the component
     * is "com.tencent.ig.Main" and the package counts as installed and launchable.
     */
    private static void installGame(String pkg) {
        ComponentName game = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, filter);
    }

    /**
     * Polls the activity's startActivityForResult requests until one carries the wanted request
     * code; each poll takes the request off the queue, so requests with other codes are dropped
     * along the way.
     */
    private static IntentForResult requested(Activity activity, int requestCode) {
        // A one-slot array lets the lambda store the request it found, since a lambda cannot
        // assign a local variable.
        IntentForResult[] next = new IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && next[0].requestCode == requestCode);
        return next[0];
    }

    /**
     * The saved subject fills the theme and game, so the button goes straight to the consent
     * request, which this helper accepts before waiting for the on-air title.
     */
    private static StreamingActivity startStream() {
        storageService().setStreaming(new StreamingSubject("Evening", "pubg", "PUBG MOBILE"));
        StreamingActivity activity = openStreaming("token-alice");
        waitFor(() -> text(activity, R.id.steaming_game).equals("PUBG MOBILE"));
        activity.findViewById(R.id.steaming_button).performClick();
        // Request code 179 is the one the tests treat as the screen-capture consent request.
        Intent consent = requested(activity, 179).intent;
        // The consent intent also stays in the plain started-activity queue; clearing it lets
        // callers find the game launch as the next started activity.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
        waitFor(() -> text(activity, R.id.steaming_title).equals("Вы в эфире"));
        return activity;
    }

    /** Types the text and, once games are offered, picks the first as the drop-down does. */
    private static void chooseGame(DelayAutoCompleteTextView game, String typed) {
        game.requestFocus();
        game.setText(typed);
        // The drop-down is filled asynchronously, so the test waits for the adapter to hold at
        // least one suggestion before showing it.
        waitFor(() -> game.getAdapter().getCount() > 0);
        game.showDropDown();
        // Idling the main looper lets the popup lay out, so the item click at position 0 reaches a
        // real row.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
    }

    /**
     * Looks up an action by title on the recording notification and returns null when none
     * matches; that null lets the tests wait for a label to switch.
     */
    private static Notification.Action action(String title) {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        for (Notification.Action action : shadowOf(manager).getNotification(RecordService.NOTIFICATION_RECORD_ID).actions) {
            if (action.title.toString().equals(title)) {
                return action;
            }
        }
        return null;
    }

    /** The status broadcast as RecordService sends it. */
    private static Intent status(String action) {
        // The broadcast goes explicitly to EsportBroadcastReceiver, and the action name travels in
        // the ACTION extra.
        return new Intent(app(), EsportBroadcastReceiver.class)
                .setAction(EsportBroadcastReceiver.STREAMING_STATUS_UPDATED)
                .putExtra(EsportBroadcastReceiver.ACTION, action);
    }

    /** Ends the stream a test left on air, whose RecordService ticks in a thread of its own. */
    @After
    public void stopStream() {
        app().sendBroadcast(status("STOP"));
        // Idling the main looper delivers the broadcast before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noChannelClosesTheScreen() {
        startMain("token-carol");
        waitFor(() -> accountService().getChannel().getValue() != null);

        // The screen is opened straight from the deep link rather than through MainActivity's
        // button, and setup alone is enough for it to finish itself.
        StreamingActivity activity = Robolectric.buildActivity(StreamingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyberhero://streaming"))).setup().get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkThemeAndLastStreamGameFillTheFields() {
        // The stored subject carries an older theme; the test expects the link's theme to replace
        // it while the stored game stays.
        storageService().setStreaming(new StreamingSubject("Old theme", "clash-royale", "Clash Royale"));
        startMain("token-alice");
        waitFor(() -> accountService().getChannel().getValue() != null);

        StreamingActivity activity = Robolectric.buildActivity(StreamingActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("cyberhero://streaming?theme=Evening%20squads"))).setup().get();

        waitFor(() -> text(activity, R.id.steaming_game).equals("Clash Royale"));
        assertEquals("Evening squads", text(activity, R.id.steaming_name));
    }

    @Test
    public void typedGameIsOfferedAndChosen() {
        // With the package installed, choosing the game raises no install prompt, and the button
        // label names the game.
        installGame("com.tencent.ig");
        StreamingActivity activity = openStreaming("token-alice");

        chooseGame(activity.findViewById(R.id.steaming_game), "pu");

        assertEquals("PUBG MOBILE", text(activity, R.id.steaming_game));
        assertEquals("Начать трансляцию и запустить PUBG MOBILE", text(activity, R.id.steaming_button));
    }

    @Test
    public void qualitiesThatFitTheScreenAreOfferedAndTheChoiceKept() {
        StreamingActivity activity = openStreaming("token-alice");
        LinearLayout labels = activity.findViewById(R.id.steaming_quality_labels);
        SeekBar quality = activity.findViewById(R.id.steaming_quality);
        List<String> names = new ArrayList<>();
        // Only every second child of the labels layout is read, so the step is 2.
        for (int i = 0; i < labels.getChildCount(); i += 2) {
            names.add(((TextView) labels.getChildAt(i)).getText().toString());
        }

        // Four qualities fit the test screen, and the last one, index 3, is preselected on the
        // seek bar.
        assertEquals(Arrays.asList("Низкое", "Среднее", "Высокое", "HD 720"), names);
        assertEquals(3, quality.getProgress());
        // Moving the bar to index 1 stores that quality's label in storage at once.
        quality.setProgress(1);
        assertEquals("Среднее", storageService().getQuality());
    }

    @Test
    public void notInstalledGameOffersTheInstall() {
        // No installGame call is made here, so choosing the game leads to a dialog that offers to
        // install it.
        StreamingActivity activity = openStreaming("token-alice");

        chooseGame(activity.findViewById(R.id.steaming_game), "pu");
        assertEquals("Установить \"PUBG MOBILE\"?", dialogMessage());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button opens the store page for the chosen game's package.
        assertEquals("market://details?id=com.tencent.ig", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("Начать трансляцию и запустить PUBG MOBILE", text(activity, R.id.steaming_button));
    }

    @Test
    public void startAsksForTheThemeThenTheGame() {
        StreamingActivity activity = openStreaming("token-alice");

        // Pressing with no theme asks for the theme first; once a theme is set but no game is
        // chosen, the next press asks for the game.
        activity.findViewById(R.id.steaming_button).performClick();
        assertEquals("Введите тему трансляции", dialogMessage());
        ((TextView) activity.findViewById(R.id.steaming_name)).setText("Evening");
        activity.findViewById(R.id.steaming_button).performClick();
        assertEquals("Выберите игру для трансляции", dialogMessage());
    }

    @Test
    public void consentStartsTheStreamUpdatesTheChannelAndLaunchesTheGame() {
        // The game is installed and overlay drawing is already allowed, so starting the stream
        // launches the game and requests no overlay permission.
        installGame("com.tencent.ig");
        ShadowSettings.setCanDrawOverlays(true);

        StreamingActivity activity = startStream();

        assertEquals(RecordService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("Закончить трансляцию", text(activity, R.id.steaming_button));
        assertEquals("com.tencent.ig", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // The channel update reaches the backend asynchronously, so the title is polled.
        waitFor(() -> backend.data().getAsJsonArray("channels").get(0).getAsJsonObject().get("title").getAsString().equals("Evening"));
        // The channel stores the backend's game id g1, not the pubg slug kept in storage.
        assertEquals("g1", backend.data().getAsJsonArray("channels").get(0).getAsJsonObject().get("game").getAsString());
    }

    /** The channel that a started stream updates carries the start time as the server gave it. */
    @Test
    public void channelStartTimeIsReadAndSentBackAsServed() {
        startMain("token-alice");
        waitFor(() -> accountService().getChannel().getValue().getDetails() != null);
        ChannelResponse details = accountService().getChannel().getValue().getDetails();

        // The started time is parsed into an exact instant and serialized back with milliseconds
        // and a Z suffix.
        assertEquals(Instant.parse("2026-12-17T06:00:00Z"), details.getStarted().toInstant());
        JsonObject sent = EsportModule.gson().toJsonTree(new ChannelRequest(details, "Evening", null, null)).getAsJsonObject();
        assertEquals("2026-12-17T06:00:00.000Z", sent.get("started").getAsString());
    }

    @Test
    public void refusedConsentReturnsTheScreenToItsStartWithoutAToast() {
        StreamingActivity activity = openStreaming("token-alice");
        ((TextView) activity.findViewById(R.id.steaming_name)).setText("Evening");
        // Typing "do" is expected to offer a game, so both fields are valid and the button sends
        // the consent request.
        chooseGame(activity.findViewById(R.id.steaming_game), "do");

        activity.findViewById(R.id.steaming_button).performClick();
        // Consent is refused with no data intent, and the test expects no toast to follow.
        shadowOf(activity).receiveResult(requested(activity, 179).intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Трансляция экрана", text(activity, R.id.steaming_title));
        assertEquals("Начать трансляцию", text(activity, R.id.steaming_button));
        assertTrue(activity.findViewById(R.id.steaming_name).isEnabled());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void channelUpdateFailureIsShown() {
        storageService().setStreaming(new StreamingSubject("Evening", "pubg", "PUBG MOBILE"));
        StreamingActivity activity = openStreaming("token-alice");
        waitFor(() -> text(activity, R.id.steaming_game).equals("PUBG MOBILE"));
        // The backend stops before the press, so the channel update fails; it restarts in the
        // finally block so later tests still reach it.
        backend.stop();
        try {
            activity.findViewById(R.id.steaming_button).performClick();

            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Невозможно обновить канал"));
        } finally {
            startBackend();
        }
    }

    @Test
    public void recordServiceReconnectingAsksNoConsentAndAStopWithoutItEndsTheStream() {
        StreamingActivity activity = startStream();
        ComponentName name = new ComponentName(app(), RecordService.class);
        ServiceConnection connection = null;
        // The connection StreamingService bound to RecordService is the one whose class is nested
        // in StreamingService.
        for (ServiceConnection bound : shadowOf(app()).getBoundServiceConnections()) {
            if (bound.getClass().getEnclosingClass() == StreamingService.class) {
                connection = bound;
            }
        }

        // A disconnect followed by STOP must still reset the screen to its starting label.
        connection.onServiceDisconnected(name);
        app().sendBroadcast(status("STOP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Начать трансляцию", text(activity, R.id.steaming_button));

        shadowOf(activity).clearNextStartedActivities();
        // Reconnecting with the service binder must not start the consent request again, so
        // nothing is started for a result.
        connection.onServiceConnected(name, recordBinder);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void equalNotificationMessagesAreOne() {
        NotifyMessage message = new NotifyMessage("Звук включен", 20, 3000);
        // TreeSet compares with compareTo, so the same instance twice and an equal copy collapse
        // into a single element.
        TreeSet<NotifyMessage> messages = new TreeSet<>(Arrays.asList(message, message,
                new NotifyMessage("Звук включен", 20, 3000)));

        assertEquals(1, messages.size());
        assertTrue(messages.contains(message));
    }

    @Test
    public void notificationTogglesAudioAndStopsTheStream() throws PendingIntent.CanceledException {
        StreamingActivity activity = startStream();

        // Sending the mute action replaces it with the unmute action on the notification, which
        // proves the audio toggle ran before the stop action is sent.
        action("Выключить звук").actionIntent.send();
        waitFor(() -> action("Включить звук") != null);
        action("Остановить трансляцию").actionIntent.send();

        // The check uses startsWith because the start label can be followed by a game name.
        waitFor(() -> text(activity, R.id.steaming_button).startsWith("Начать трансляцию"));
        assertEquals("Трансляция экрана", text(activity, R.id.steaming_title));
    }

    @Test
    public void errorStopsTheStream() {
        StreamingActivity activity = startStream();

        // The exception travels in the broadcast as a Serializable extra, and the toast shows
        // "Error: " followed by the exception's toString.
        app().sendBroadcast(status("ERROR").putExtra("exception", new IOException("connection lost")));

        waitFor(() -> "Error: java.io.IOException: connection lost".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Трансляция экрана", text(activity, R.id.steaming_title));
    }

    @Test
    public void unknownActionNameIsRejectedBeforeReachingTheService() {
        StreamingActivity activity = startStream();

        // An unknown action name makes delivery on the main looper throw IllegalArgumentException,
        // and the stream stays on air.
        app().sendBroadcast(status("PAUSE"));

        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertEquals("Вы в эфире", text(activity, R.id.steaming_title));
    }

    @Test
    public void overlayStartsOnceItsPermissionIsGranted() {
        // Overlay drawing is not allowed in this test, so the stream asks for the overlay
        // permission with request code 5469.
        StreamingActivity activity = startStream();
        IntentForResult request = requested(activity, 5469);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        // Once the permission is granted and the request returns, the last service started is
        // MirrorService.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        List<Intent> started = shadowOf(app()).getAllStartedServices();
        assertEquals(MirrorService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }
}
