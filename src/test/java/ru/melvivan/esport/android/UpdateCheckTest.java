package ru.melvivan.esport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.melvivan.esport.android.ui.UpdateActivity;

public class UpdateCheckTest extends AppTest {

    @BeforeClass
    public static void newerVersionOnServer() {
        backend.data().getAsJsonObject("app").addProperty("currentVersion", "1.0.28");
    }

    @Test
    public void newerVersionOpensUpdateActivity() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ALLOW_SKIP", false));
        assertNotNull(intent.getStringExtra("URL"));
    }
}
