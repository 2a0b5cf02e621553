package ru.melvivan.esport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.ui.MainActivity;

public class AppStartTest extends AppTest {

    @Test
    public void equalVersionOpensNoUpdate() throws InterruptedException {
        // Gives the startup requests a second on their own threads before the main looper runs
        // their answers.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void storedTokenAuthorizesTheAccount() {
        startMain("token-alice");

        assertEquals("alice", ((AuthorizedAccount) accountService().getAccount().getValue()).getUserName());
    }

    @Test
    public void unknownTokenIsClearedAndReported() {
        StorageService storage = storageService();
        storage.setAuthToken("token-nobody");
        // Not startMain, which would wait for a sign-in that never happens here.
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> "Профиль не найден. Нет подключения к интернету.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(storage.getAuthToken());
    }
}
