/*
 * Receives cloud push messages and registration tokens and passes them to BellService. onCreate
 * injects the fields and then requests the current instance ID. The completion callback and
 * onNewToken both send the token to handleToken. handleToken waits for an authorized account and
 * registers the token for it. Incoming messages that have a notification body are forwarded with
 * their data map. Account subscriptions are held in one CompositeDisposable, which is disposed in
 * onDestroy.
 */
package ru.melvivan.esport.android.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import dagger.android.AndroidInjection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java8.util.Optional;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;
import ru.melvivan.esport.android.core.entity.Success;
import ru.melvivan.esport.android.util.Either;

public class CloudMessagingService extends FirebaseMessagingService implements OnCompleteListener<InstanceIdResult> {

	private static final Logger LOGGER = LoggerFactory.getLogger(CloudMessagingService.class);

	@Inject
	EsportApp esportApp;
	@Inject
	BellService bellService;
	@Inject
	AccountService accountService;

	private final CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate() {
		// Injection has to run before the instance-ID request, because its callback reaches
		// accountService and bellService through handleToken.
		AndroidInjection.inject(this);
		super.onCreate();
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(this);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		LOGGER.debug("From: " + remoteMessage.getFrom());
		// Data-only messages, which have no notification part, are ignored. So are notifications
		// with a null body.
		if (remoteMessage.getNotification() != null) {
			LOGGER.debug("Message Notification Body: " + remoteMessage.getNotification().getBody()
					+ " and data" + remoteMessage.getData().toString());
			String body = remoteMessage.getNotification().getBody();
			if (body != null) {
				bellService.handleCloudMessage(body, remoteMessage.getData());
			}
		}
	}

	@Override
	public void onNewToken(String token) {
		LOGGER.debug("Refreshed token");
		handleToken(token);
	}

	@Override
	public void onComplete(Task<InstanceIdResult> task) {
		try {
			// getResult throws when the task failed, and the catch logs that instead of letting it
			// escape. A null task or a null token skips handleToken without logging.
			Optional.ofNullable(task)
					.map(Task::getResult)
					.map(InstanceIdResult::getToken)
					.ifPresent(this::handleToken);
		} catch (Exception e) {
			LOGGER.warn("Unable obtain token: " + e.toString(), e);
		}
	}

	/**
	 * Filters the account stream down to AuthorizedAccount, then registers the token through
	 * bellService.handleCloudToken for the first such account. The outer observer is stored in
	 * disposables, so destroying the service stops a wait for an account that has not arrived yet.
	 */
	private void handleToken(String token) {
		DisposableObserver<AuthorizedAccount> disposableObserver = accountService.getAccount()
				.filter(it -> it instanceof AuthorizedAccount)
				.map(it -> (AuthorizedAccount) it)
				.subscribeWith(new DisposableObserver<AuthorizedAccount>() {
					@Override
					public void onNext(AuthorizedAccount account) {
						bellService.handleCloudToken(account, token)
								.subscribe(new DisposableObserver<ResponseWrapper<Success>>() {
									@Override
									public void onNext(ResponseWrapper<Success> successResponseWrapper) {
										// Success needs both the wrapper and the inner response to
										// report it. Any other result is logged and reported
										// through esportApp.handleError with a generic exception.
										if (successResponseWrapper.isSuccess() && successResponseWrapper.getResponse().isSuccess()) {
											LOGGER.info("Firebase subscribe success");
										} else {
											LOGGER.warn("Firebase subscribe result: " + successResponseWrapper);
											esportApp.handleError(Either.right(esportApp), "Ошибка при подписке на обновления", new RuntimeException("unsuccess"));
										}
										// Disposing after the first response stops any later
										// emissions of the registration call from being handled.
										dispose();
									}

									@Override
									public void onError(Throwable e) {
										esportApp.handleError(Either.right(esportApp), "Ошибка при подписке на обновления", e);
										LOGGER.error("Error: " + e.getMessage(), e);
									}

									@Override
									public void onComplete() {

									}
								});
						// only the first authorized account receives the token
						dispose();
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
		disposables.add(disposableObserver);
	}

	@Override
	public void onDestroy() {
		// Cancels pending account subscriptions before the service is torn down.
		disposables.dispose();
		super.onDestroy();
	}

}
