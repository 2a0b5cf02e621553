/*
 * Drives the restream checkboxes on the streaming screen against the fake backend, then reads the
 * backend's stored restream record to confirm what the app sent. Each test opens the screen for
 * one account and waits for a box to turn enabled before touching it. The three tests cover a long
 * press that unbinds a platform, clicks that toggle a bound platform, and a click on an unbound
 * platform that opens its sign-in page.
 */
package ru.melvivan.esport.android.streaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.melvivan.esport.android.streaming.StreamingActivityTest.dialog;
import static ru.melvivan.esport.android.streaming.StreamingActivityTest.openStreaming;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;

public class ReStreamTest extends AppTest {

    /**
     * Reads the backend's live record for one user id and platform; the tests read its "bound" and
     * "enabled" flags after each action.
     */
    private static JsonObject restream(String user, String platform) {
        return backend.data().getAsJsonObject("restream").getAsJsonObject(user).getAsJsonObject(platform);
    }

    @Test
    public void boxesShowTheStatusAndLongPressUnbinds() {
        StreamingActivity activity = openStreaming("token-alice");
        CheckBox twitch = activity.findViewById(R.id.streaming_restream_twitch_check);
        CheckBox youtube = activity.findViewById(R.id.streaming_restream_youtube_check);
        // The checked states are asserted only after the box turns enabled, which the test takes
        // as the sign that the status has arrived.
        waitFor(twitch::isEnabled);
        assertTrue(twitch.isChecked());
        assertFalse(youtube.isChecked());

        twitch.performLongClick();
        // The long press opens a confirmation dialog, and its positive button confirms the
        // unbinding.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> !twitch.isChecked());
        // The account signed in with token-alice is the one stored under u1 in the backend data.
        assertFalse(restream("u1", "twitch").get("bound").getAsBoolean());
    }

    @Test
    public void checkingABoundPlatformEnablesItAndUncheckingDisablesIt() {
        StreamingActivity activity = openStreaming("token-bob");
        CheckBox youtube = activity.findViewById(R.id.streaming_restream_youtube_check);
        waitFor(youtube::isEnabled);

        // Each click is sent to the backend asynchronously, so the test polls the backend record
        // rather than the checkbox.
        youtube.performClick();
        waitFor(() -> restream("u2", "youtube").get("enabled").getAsBoolean());
        youtube.performClick();
        waitFor(() -> !restream("u2", "youtube").get("enabled").getAsBoolean());
    }

    @Test
    public void checkingAnUnboundPlatformOffersItsAuthPage() {
        StreamingActivity activity = openStreaming("token-alice");
        CheckBox youtube = activity.findViewById(R.id.streaming_restream_youtube_check);
        View modal = activity.findViewById(R.id.streaming_overlay_modal);
        waitFor(youtube::isEnabled);

        youtube.performClick();
        // For a platform that is not bound, the click shows the modal and leaves the box
        // unchecked.
        waitFor(() -> modal.getVisibility() == View.VISIBLE);
        assertFalse(youtube.isChecked());
        activity.findViewById(R.id.streaming_overlay_modal_button_primary).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started activity's data must be exactly the youtube URL from the backend's
        // restreamAuth data, and choosing it hides the modal.
        assertEquals(backend.data().getAsJsonObject("restreamAuth").get("youtube").getAsString(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, modal.getVisibility());
    }
}
