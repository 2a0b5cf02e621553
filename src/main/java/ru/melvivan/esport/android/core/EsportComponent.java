/*
 * Declares the app's singleton-scoped Dagger object graph, built from EsportModule, the support
 * injection module and ServiceBuilderModule. Each inject method fills the @Inject fields of one
 * kind of object that Android or the app constructs itself: services, activities, fragments and
 * the broadcast receiver. Such objects call the method with this, as EsportBroadcastReceiver does
 * at the start of onReceive. Bindings marked @Singleton in the modules live as long as the
 * component, so all objects injected from it share those instances.
 */
package ru.melvivan.esport.android.core;

import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.streaming.StreamingService;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.CommonActivity;
import ru.melvivan.esport.android.ui.LaunchActivity;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.MainFragment;
import ru.melvivan.esport.android.ui.MainFragment2;
import ru.melvivan.esport.android.ui.PdfFragment;
import ru.melvivan.esport.android.ui.UpdateActivity;
import ru.melvivan.esport.android.ui.about.AboutActivity;
import ru.melvivan.esport.android.ui.about.AboutFragment;
import ru.melvivan.esport.android.ui.authorize.LoginActivity;
import ru.melvivan.esport.android.ui.ladder.LadderFragment;
import ru.melvivan.esport.android.ui.tournaments.CupsFragment;
import ru.melvivan.esport.android.ui.web.WebActivity;
import ru.melvivan.esport.android.ui.web.WebFragment;

@Singleton
@Component(modules = {
        EsportModule.class,
        AndroidSupportInjectionModule.class,
        ServiceBuilderModule.class
})
public interface EsportComponent {
    // Injection goes by the declared parameter type, so passing a subclass to its parent's method
    // fills only the parent's fields.
    void inject(EsportApp esportApp);
    void inject(AccountService accountService);
    void inject(ApplicationService applicationService);
    void inject(BellService bellService);
    void inject(EsportBroadcastReceiver broadcastReceiver);
    void inject(GamesService gamesService);
    void inject(RouteService routeService);
    void inject(SettingsService settingsService);
    void inject(StreamingService streamingService);

    // Each listed activity and fragment must call its matching method before using its injected
    // fields, and a type not listed here cannot be injected by this component.
    void inject(StreamingActivity streamingActivity);
    void inject(CommonActivity commonActivity);
    void inject(LaunchActivity launchActivity);
    void inject(MainActivity mainActivity);
    void inject(MainFragment2 mainFragment2);
    void inject(MainFragment mainFragment);
    void inject(PdfFragment pdfFragment);
    void inject(UpdateActivity updateActivity);
    void inject(AboutActivity aboutActivity);
    void inject(AboutFragment aboutFragment);
    void inject(LoginActivity loginActivity);
    void inject(LadderFragment ladderFragment);
    void inject(CupsFragment cupsFragment);
    void inject(WebActivity webActivity);
    void inject(WebFragment webFragment);
}
