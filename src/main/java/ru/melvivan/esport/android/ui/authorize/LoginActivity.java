package ru.melvivan.esport.android.ui.authorize;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.core.entity.AuthResponse;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.util.Either;

/**
 * Sign-in form with login and password. AccountService.authorize updates the account on success;
 * this screen then finishes with RESULT_OK. A failure is shown and the form stays open.
 */
public class LoginActivity extends AppCompatActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginActivity.class);

    @Inject
    AccountService accountService;

    private EditText loginName;
    private EditText loginPassword;

    /** The running sign-in request, null before the first one. */
    private DisposableObserver<ResponseWrapper<AuthResponse>> authorizeObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EsportApp.getEsportComponent().inject(this);
        setContentView(R.layout.activity_login);

        loginName = findViewById(R.id.login_name);
        loginPassword = findViewById(R.id.login_password);
        Button loginButton = findViewById(R.id.login_button);

        loginButton.setOnClickListener(v -> login());
    }

    /**
     * Sends the typed login and password. A request still running is disposed first.
     */
    private void login() {
        String login = loginName.getText().toString();
        String password = loginPassword.getText().toString();

        if (authorizeObserver != null) {
            authorizeObserver.dispose();
        }

        LOGGER.info("Sign in request");
        authorizeObserver = accountService.authorize(login, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ResponseWrapper<AuthResponse>>() {
                    @Override
                    public void onNext(ResponseWrapper<AuthResponse> rw) {
                        if (rw.isSuccess()) {
                            LOGGER.info("Signed in");
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            LOGGER.warn("Sign in failed: " + rw);
                            app().handleError(Either.right(LoginActivity.this), "Неверный логин или пароль", null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.warn("Sign in error: " + e, e);
                        app().handleError(Either.right(LoginActivity.this), "Не удалось войти", e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private EsportApp app() {
        return (EsportApp) getApplication();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply arriving after this point no longer reaches the destroyed screen.
        if (authorizeObserver != null) {
            authorizeObserver.dispose();
        }
    }
}
