package ru.melvivan.esport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import ru.melvivan.esport.android.ui.UpdateActivity;

public class UpdateCheckTest extends AppTest {

    @BeforeClass
    public static void newerVersionOnServer() {
        backend.data().getAsJsonObject("app").addProperty("currentVersion", "1.0.28");
    }

    @Test
    public void newerVersionOpensUpdateActivityWhichOffersTheUpdateAndASkip() {
        // No activity is built in this test, so the started activity comes from the app itself.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ALLOW_SKIP", false));
        String url = intent.getStringExtra("URL");
        assertEquals(url("/download/esport.apk"), url);

        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.update_skip).getVisibility());
        activity.findViewById(R.id.update_button).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        // Reuses the same intent with only ALLOW_SKIP turned off.
        intent.putExtra("ALLOW_SKIP", false);
        activity = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.update_skip).getVisibility());
    }
}
