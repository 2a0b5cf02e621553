/*
 * Receives Account values from an RxJava stream, turns each into an Either of anonymous or
 * authorized account through fold, and hands it to resultConsumer. Errors from the stream or from
 * resultConsumer go to errorConsumer, whose own exceptions are only logged. Completion is ignored.
 */
package ru.melvivan.esport.android.ui;

import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.acccount.Account;
import ru.melvivan.esport.android.acccount.AnonymousAccount;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.util.Either;

public class AccountObserver extends DisposableObserver<Account> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AccountObserver.class);

    private final Consumer<Either<AnonymousAccount, AuthorizedAccount>> resultConsumer;
    private final Consumer<Throwable> errorConsumer;

    public AccountObserver(Consumer<Either<AnonymousAccount, AuthorizedAccount>> resultConsumer,
                           Consumer<Throwable> errorConsumer) {
        this.resultConsumer = resultConsumer;
        this.errorConsumer = errorConsumer;
    }

    @Override
    public void onNext(Account account) {
        // fold runs outside the try, so its IllegalStateException leaves onNext directly instead
        // of reaching errorConsumer.
        Either<AnonymousAccount, AuthorizedAccount> either = fold(account);

        try {
            resultConsumer.accept(either);
        } catch (Exception e) {
            LOGGER.warn("Fail to accept result: " + e.getMessage(), e);
            // Sends the consumer's failure to errorConsumer through this class's onError; that
            // method only calls the handler and does not dispose this observer.
            onError(e);
        }
    }


    public static Either<AnonymousAccount, AuthorizedAccount> fold(Account account) {
        // Raw type: the authorized account is put on the left side
        Either either;

        if (account instanceof AuthorizedAccount) {
            either = Either.left((AuthorizedAccount)account);
        }
        else
        if (account instanceof AnonymousAccount) {
            either = Either.right((AnonymousAccount)account);
        }
        else {
            // Any other Account subtype ends up here, and so does null, because instanceof is
            // false for null.
            throw new IllegalStateException("Unexpected account state, " +
                    "must be AuthorizedAccount or AnonymousAccount, but found " + account);
        }

        return either;
    }

    @Override
    public void onError(Throwable e) {
        try {
            errorConsumer.accept(e);
        } catch (Exception e1) {
            // Logged only, so an Exception thrown by the error handler is not rethrown from
            // onError.
            LOGGER.error("Error in errorConsumer: " + e1.getMessage(), e1);
        }
    }

    @Override
    public void onComplete() {
        //NOP
    }
}
