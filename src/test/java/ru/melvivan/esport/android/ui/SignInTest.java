/*
 * Drives the sign-in paths end to end against the backend the tests run with. It covers the
 * toolbar button's web login page inside MainActivity, that same page as its own activity started
 * for a result, and the native name-and-password form. Each test reads the outcome through the
 * account service. Once a user is signed in, the account value is cast to AuthorizedAccount. The
 * backend data is expected to know tokens such as token-bob and token-carol and the user alice
 * with her password, and not to know token-unknown.
 */
package ru.melvivan.esport.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.melvivan.esport.android.AppTest;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.ui.about.AboutActivity;
import ru.melvivan.esport.android.ui.authorize.LoginActivity;
import ru.melvivan.esport.android.ui.web.WebLoginActivity;
import ru.melvivan.esport.android.ui.web.WebLoginFragment;

public class SignInTest extends AppTest {

    private static String userName() {
        // Valid only after sign-in: the cast throws if the current account value is not an
        // AuthorizedAccount.
        return ((AuthorizedAccount) accountService().getAccount().getValue()).getUserName();
    }

    @Test
    public void signInButtonOpensAuthPageWhoseTokenSignsInAndReturnsToMainTab() {
        MainActivity main = startMain(null);
        main.findViewById(R.id.toolbar_button).performClick();
        // Runs the queued main-looper work, so the login fragment has replaced the main tab before
        // shown(main) reads it.
        shadowOf(Looper.getMainLooper()).idle();
        WebLoginFragment login = (WebLoginFragment) shown(main);
        assertEquals(url("/auth"), login.getArguments().getString("loadUrl"));

        // An empty token value must not sign anyone in; idling the looper first lets any reaction
        // to it run before the check.
        login.handle("localStorage", "cw-token", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accountService().isAuthorized());
        login.handle("localStorage", "cw-token", "token-bob");
        // A known token both signs in and swaps the page back to the main tab; the user name then
        // comes from the account loaded for token-bob.
        waitFor(() -> shown(main) instanceof MainFragment2);
        assertEquals("bob", userName());
    }

    @Test
    public void authPageWhoseTokenTheServerRefusesReturnsToMainTabWithNoErrorToast() throws Exception {
        MainActivity main = startMain(null);
        main.findViewById(R.id.toolbar_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((WebLoginFragment) shown(main)).handle("localStorage", "cw-token", "token-unknown");
        waitFor(() -> shown(main) instanceof MainFragment2);
        // The refused sign-in may settle after the tab switch, so the test sleeps and idles again;
        // this lets a failure, and any toast it would raise, arrive before the test asserts that
        // none did.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(accountService().isAuthorized());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginPageActivityHandsItsTokenToTheCallerOfDoLogin() {
        AboutActivity caller = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Shows the dialog asking the user to sign in; its positive button is what starts the
        // login activity for a result.
        caller.shouldBeAuthorizedAlert();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(WebLoginActivity.class.getName(), started.intent.getComponent().getClassName());

        // Builds the login activity from the exact intent the caller started, as the system would.
        WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, started.intent).setup().get();
        login.handle("localStorage", "cw-token", "token-carol");
        shadowOf(Looper.getMainLooper()).idle();
        // Handing over a token finishes the activity. Robolectric does not pass the result back to
        // the caller on its own, so the next step delivers the result code and intent by hand.
        assertTrue(login.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitFor(() -> accountService().isAuthorized());
        assertEquals("carol", userName());
    }

    @Test
    public void loginFormShowsFailureAndClosesWhenSignedIn() {
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.login_name)).setText("alice");
        EditText password = form.findViewById(R.id.login_password);
        password.setText("wrong");
        form.findViewById(R.id.login_button).performClick();
        // A wrong password must raise the failure toast and leave the form open.
        waitFor(() -> "Неверный логин или пароль".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        password.setText("alice-pass");
        form.findViewById(R.id.login_button).performClick();
        // With the right password, the form finishes and the account becomes authorized; the
        // condition waits for both.
        waitFor(() -> form.isFinishing() && accountService().isAuthorized());
        assertEquals("alice", userName());
    }
}
