package ru.melvivan.esport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.storage.StorageService;
import ru.melvivan.esport.android.ui.MainActivity;

public class AppStartTest extends AppTest {

    @Test
    public void equalVersionOpensNoUpdate() throws InterruptedException {
        EsportApp app = (EsportApp) RuntimeEnvironment.getApplication();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void storedTokenAuthorizesTheAccount() {
        EsportApp app = (EsportApp) RuntimeEnvironment.getApplication();
        new StorageService(app).setAuthToken("token-alice");
        Robolectric.buildActivity(MainActivity.class).setup();

        AccountService accountService = app.accountService;
        waitFor(() -> accountService.isAuthorized());
        assertEquals("alice", ((AuthorizedAccount) accountService.getAccount().getValue()).getUserName());
    }

    @Test
    public void unknownTokenIsClearedAndReported() {
        EsportApp app = (EsportApp) RuntimeEnvironment.getApplication();
        StorageService storage = new StorageService(app);
        storage.setAuthToken("token-nobody");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Профиль не найден. Нет подключения к интернету.", ShadowToast.getTextOfLatestToast());
        assertNull(storage.getAuthToken());
    }
}
