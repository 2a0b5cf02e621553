/*
 * Connects games known to the backend with apps on the device. Searches go through
 * gameAutoComplete, which sends the backend a compressed list of the packages the PackageManager
 * lists and delivers results on the main thread; searchGames turns each Game into a sorted
 * GameSearchResult carrying its Android package and installed flag. The constructor starts a
 * thread that matches seeded and detected game packages to backend games, filling
 * gamesOnDeviceDataCache for searchInstalledGames and adding detected games to hardcodedGames. The
 * remaining methods resolve site URLs to games and build icons, poster URLs and launch or install
 * intents from a package id.
 */
package ru.melvivan.esport.android.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Base64OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import java8.util.Optional;
import java8.util.Spliterator;
import java8.util.Spliterators;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.EsportApp;
import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.core.entity.Game;
import ru.melvivan.esport.android.core.entity.ResponseWrapper;

public class GamesService {
    private static final Logger LOGGER = LoggerFactory.getLogger(GamesService.class);
    /**
     * Maps a game's site slug to its display name and package id. The constructor seeds it, and
     * its background thread adds games found among installed apps under their backend URL without
     * replacing an existing key; two seeded keys share one package.
     */
    @Deprecated
    private Map<String, AndroidGame> hardcodedGames = new LinkedHashMap<>();
    private final EsportApp appContext;
    private final ProjectData projectData;
    private final BackendApiService backendApiService;
    private String defaultGameCover;
    /**
     * Package id to backend Game, written only by the search callbacks started in the constructor,
     * so it stays empty until those searches return; searchInstalledGames reads it.
     */
    private Map<String, Game> gamesOnDeviceDataCache = new HashMap<>();

    public GamesService(EsportApp appContext, ProjectData projectData, BackendApiService backendApiService) {
        this.appContext = appContext;
        this.projectData = projectData;
        this.backendApiService = backendApiService;

        // A res: URI whose path is the drawable's resource id, returned by posterUrl when a game
        // lacks a complete image.
        defaultGameCover = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.image_game_cover_default))
                .build()
                .toString();

        hardcodedGames.put("wot-blitz", new AndroidGame("World of Tanks Blitz", "net.wargaming.wot.blitz"));
        hardcodedGames.put("hearthstone", new AndroidGame("Hearthstone", "com.blizzard.wtcg.hearthstone"));
        hardcodedGames.put("clash-royale", new AndroidGame("Clash Royale", "com.supercell.clashroyale"));
        hardcodedGames.put("mobile-legends", new AndroidGame("Mobile Legends: Bang Bang", "com.mobile.legends"));
        hardcodedGames.put("brawl-stars-showdown", new AndroidGame("Brawl Stars", "com.supercell.brawlstars"));
        hardcodedGames.put("pubg", new AndroidGame("PUBG MOBILE", "com.tencent.ig"));
        hardcodedGames.put("standoff-2", new AndroidGame("Standoff 2", "com.axlebolt.standoff2"));
        hardcodedGames.put("auto-chess", new AndroidGame("Auto Chess", "com.dragonest.autochess.google"));
        hardcodedGames.put("call-of-duty-mobile", new AndroidGame("Call of Duty\u00ae: Mobile", "com.activision.callofduty.shooter"));
        hardcodedGames.put("angry-birds", new AndroidGame("Angry Birds", "com.rovio.angrybirds"));
        hardcodedGames.put("plague-inc", new AndroidGame("Plague Inc.", "com.miniclip.plagueinc"));
        hardcodedGames.put("plague-inc-evolved", new AndroidGame("Plague Inc: Evolved", "com.miniclip.plagueinc"));

        // The thread only lists packages and starts searches; each search delivers on the main
        // thread through gameAutoComplete, so the cache writes below run there and may finish
        // after this thread has ended.
        new Thread(() -> { // fill the installed games cache in the background
            PackageManager packageManager = appContext.getPackageManager();
            List<String> installedApps = installedApps();
            List<String> installedGames = installedGames(installedApps); // auto detect
            try {
                // First pass: for each seeded game whose package is installed, search the backend
                // by its display name and cache the first result under the seeded package id.
                StreamSupport.stream(hardcodedGames.values())
                        .filter(app -> installedApps.contains(app.getAppId()))
                        .forEach(mApp -> searchGames(mApp.getName())
                                .subscribe(results -> {
                                    // searchGames sorts by compareTo, so the first result is the
                                    // lowest-ordered one: not installed before installed, then
                                    // non-mobile before mobile, then by name and id; an empty list
                                    // caches nothing.
                                    StreamSupport.stream(results)
                                            .findFirst()
                                            .ifPresent(game -> gamesOnDeviceDataCache.put(mApp.getAppId(), game.getGame()));
                                }, e -> LOGGER.warn("Unable to search game " + mApp.getName() + ": " + e.toString(), e)));
            } catch (Throwable e) {
                // Catches failures while starting the first pass so the second pass still runs;
                // errors inside a search arrive later through the subscriber's error callback
                // instead.
                LOGGER.warn("Unable to populate installedGamesCache with hardcoded games: " + e.toString(), e);
            }
            try {
                // Second pass: each package the system flags as a game is searched by its launcher
                // label, and the first result is cached under that package.
                StreamSupport.stream(installedGames)
                        .forEach(app -> {
                            try {
                                ApplicationInfo info = packageManager.getApplicationInfo(app, 0);
                                Optional.ofNullable(packageManager.getApplicationLabel(info).toString())
                                        .ifPresent(name -> searchGames(name)
                                                .subscribe(results -> StreamSupport.stream(results)
                                                        .findFirst()
                                                        .ifPresent(result -> {
                                                            gamesOnDeviceDataCache.put(app, result.getGame());
                                                            // Keys are compared exactly, so a backend URL that
                                                            // differs from a seeded slug adds a second entry for
                                                            // the same package.
                                                            if (!hardcodedGames.containsKey(result.getGame().getUrl())) {
                                                                hardcodedGames.put(result.getGame().getUrl(), new AndroidGame(result.getGame().getName(), app));
                                                            }
                                                        }), e -> LOGGER.warn("Unable to search game " + name + ": " + e.toString(), e)));
                            } catch (PackageManager.NameNotFoundException e) {
                                // A package removed between listing and lookup is skipped with a
                                // warning; the other packages are still searched.
                                LOGGER.warn("Unable to find name: " + e.toString(), e);
                            }
                        });
            } catch (Throwable e) {
                LOGGER.warn("Unable to populate installedGamesCache with installed games: " + e.toString(), e);
            }
        }).start();
    }

    /**
     * Falls back to the platform's default app icon when the package is not installed, so callers
     * get a drawable even for a missing game.
     */
    public Drawable icon(AndroidGame androidGame) {
        try {
            return appContext.getPackageManager().getApplicationIcon(androidGame.getAppId());
        } catch (PackageManager.NameNotFoundException e) {
            return appContext.getDrawable(android.R.drawable.sym_def_app_icon); // fake icon
        }
    }

    /**
     * Icon of the com.android.vending package, with a search icon used when that package is
     * absent.
     */
    public Drawable iconMarket() {
        String marketApp = "com.android.vending";
        try {
            return appContext.getPackageManager().getApplicationIcon(marketApp);
        } catch (PackageManager.NameNotFoundException e) {
            return appContext.getDrawable(android.R.drawable.ic_menu_search); // fake icon
        }
    }

    /**
     * Each call runs a backend autocomplete with no game URL; results are mapped through
     * asSearchResult and sorted by GameSearchResult.compareTo before being emitted as one list.
     */
    public Observable<List<GameSearchResult>> searchGames(String searchKeyword) {
        return gameAutoComplete(null, searchKeyword)
                .map(games -> StreamSupport.stream(games.getResponse())
                        .map(this::asSearchResult) // map to the search result
                        .sorted()
                        .collect(Collectors.toList())
                );
    }

    /**
     * Gzips the UTF-8 bytes and Base64-encodes the compressed stream. The close order matters:
     * gzip must write its trailer through the Base64 stream before b64 is closed and flushes its
     * last encoded characters.
     */
    private static String compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Base64OutputStream b64 = new Base64OutputStream(out, Base64.DEFAULT);
        GZIPOutputStream gzip = new GZIPOutputStream(b64);
        gzip.write(str.getBytes(StandardCharsets.UTF_8));
        gzip.close();
        b64.close();
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * The installed flag is computed once here and verifyIsInstalled can refresh it later; a game
     * without an Android package gets an empty appData and false.
     */
    private GameSearchResult asSearchResult(Game game) {
        Optional<AndroidGame> androidGame = resolveAndroidGame(game);
        boolean gameInstalled = androidGame.map(this::isInstalled).orElse(false);
        return new GameSearchResult(game, androidGame, gameInstalled);
    }

    /**
     * Yields empty when the game is null or lacks Apps or an Android id at any step of the chain;
     * otherwise pairs the game's name with the Android package id.
     */
    private Optional<AndroidGame> resolveAndroidGame(Game game) {
        return Optional.ofNullable(game)
                .map(Game::getApps)
                .map(Game.Apps::getAndroid)
                .map(androidId -> new AndroidGame(game.getName(), androidId));
    }

    /**
     * Every call re-reads the package list, joins it with commas, e.g. "a.b,c.d", and compresses
     * it; if compression fails the list stays null and the request is still sent. The request runs
     * on the IO scheduler, errors after 30 seconds without a response, and emits on the main
     * thread.
     */
    private Observable<ResponseWrapper<List<Game>>> gameAutoComplete(String gameUrl, String hint) {
        String installedApps = StreamSupport.stream(installedApps())
                .collect(Collectors.joining(","));
        String compressedApps = null;
        try {
            compressedApps = compress(installedApps);
        } catch (IOException e) {
            LOGGER.warn("unable to compress apps list: " + e.toString(), e);
        }
        return backendApiService.gameAutoComplete(gameUrl, hint, compressedApps)
                .subscribeOn(Schedulers.io())
                .timeout(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks up one game by its slug with the same scheduling and 30 second timeout as searches. An
     * unsuccessful response becomes an empty Optional, while network errors and timeouts arrive as
     * Observable errors.
     */
    public Observable<Optional<GameSearchResult>> resolveGame(String gameUrl) {
        return backendApiService.gameInfo(gameUrl)
                .subscribeOn(Schedulers.io())
                .timeout(30L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).map(games -> {
                    if (games.isSuccess()) {
                        return Optional.of(asSearchResult(games.getResponse()));
                    } else {
                        return Optional.<GameSearchResult>empty();
                    }
                });
    }

    public Observable<Optional<GameSearchResult>> resolveAndroidGame(String url) {
        return Optional.of(url)
                .map(String::toLowerCase)// we will lowercase all urls
                .map(mUrl -> mUrl.replaceFirst("https?://" + projectData.getHost(), ""))
                .map(mUrl -> mUrl.replaceFirst("/.*/", ""))// remove (cups|team|ladder)
                .map(mUrl -> mUrl.replaceFirst("cyberhero-", ""))
                .filter(gameUrl -> allowedId(gameUrl))
                .map(this::resolveGame)
                .orElse(Observable.empty());
    }

    /**
     * Only ids containing the listed text are refused, which makes resolveAndroidGame return an
     * empty Observable for them.
     */
    private boolean allowedId(String gameId) {
        return !gameId.contains("pubg-lite-pc");
    }

    /**
     * Null when the package has no launchable activity or the lookup throws; isInstalled and run
     * rely on that null.
     */
    public Intent launchIntent(AndroidGame androidGame) {
        try {
            return appContext.getPackageManager().getLaunchIntentForPackage(androidGame.getAppId());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Installed means launchable here, so a package present without a launcher activity counts as
     * not installed.
     */
    public boolean isInstalled(AndroidGame androidGame) {
        return launchIntent(androidGame) != null;
    }

    public List<String> installedGames() {
        return installedGames(installedApps());
    }

    /**
     * Keeps packages the system marks as games, through the category field on API 26 and later and
     * the deprecated FLAG_IS_GAME bit before that; packages whose info cannot be found are
     * dropped.
     */
    @SuppressWarnings("deprecation")
    private List<String> installedGames(Collection<String> apps) {
        return StreamSupport.stream(apps)
                .filter(packageName -> {
                    try {
                        ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(packageName, 0);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            return info.category == ApplicationInfo.CATEGORY_GAME;
                        } else {
                            return (info.flags & ApplicationInfo.FLAG_IS_GAME) == ApplicationInfo.FLAG_IS_GAME;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        LOGGER.warn("Package info not found for the name: " + packageName, e);
                        return false;
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Package names of every application the PackageManager returns; re-read on each search and by
     * installedGames, so it reflects installs made since startup.
     */
    protected List<String> installedApps() {
        return StreamSupport.stream(appContext.getPackageManager()
                .getInstalledApplications(PackageManager.GET_META_DATA))
                .map(applicationInfo -> applicationInfo.packageName)
                .collect(Collectors.toList());
    }

    public void install(Activity activity, AndroidGame androidGame) {
        activity.startActivity(installIntent(androidGame));
    }

    public Intent installIntent(AndroidGame androidGame) {
        return new Intent(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(Uri.parse("market://details?id=" + androidGame.getAppId()));
    }

    /**
     * Starts the game when it is launchable and only logs a warning otherwise; installing is left
     * to the caller.
     */
    public void run(Activity activity, AndroidGame androidGame) {
        LOGGER.info("Running " + androidGame);
        Intent intent = launchIntent(androidGame);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            LOGGER.warn("Unable to start " + androidGame);
        }
    }

    /**
     * Needs both image name and mime: name "abc" with mime "png" gives
     * serviceUrl("/img/game-posters/abc.png") on the backend base URL; otherwise the default cover
     * URI is returned.
     */
    public String posterUrl(Game app) {
        Game.Image image = app.getImage();
        if (image != null && image.getName() != null && image.getMime() != null) {
            return projectData.serviceUrl("/img/game-posters/" + image.getName() + "." + image.getMime());
        }
        return defaultGameCover;
    }

    /**
     * Pairs a display name with a package id. Equality, hash and toString use only the package id,
     * so entries with different names for one package are equal.
     */
    public static class AndroidGame {
        private String name;
        private String appId;

        public AndroidGame(String name, String appId) {
            this.name = name;
            this.appId = appId;
        }

        public String getName() {
            return name;
        }

        public String getAppId() {
            return appId;
        }

        @Override
        public String toString() {
            return appId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof AndroidGame)) return false;
            AndroidGame that = (AndroidGame) o;
            return Objects.equals(getAppId(), that.getAppId());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getAppId());
        }
    }

    /**
     * A backend game with its optional Android package and a mutable installed flag; equality uses
     * the game id.
     */
    public static class GameSearchResult implements Comparable<GameSearchResult> {
        private final Game game;
        private final Optional<AndroidGame> appData;
        private boolean installed;

        public GameSearchResult(Game game, Optional<AndroidGame> appData, boolean installed) {
            this.game = game;
            this.appData = appData;
            this.installed = installed;
        }

        public Game getGame() {
            return game;
        }

        public Optional<AndroidGame> getAppData() {
            return appData;
        }

        public boolean isMobile() {
            return getAppData().isPresent();
        }

        public boolean isInstalled() {
            return installed;
        }

        private void setInstalled(boolean installed) {
            this.installed = installed;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GameSearchResult)) return false;
            GameSearchResult that = (GameSearchResult) o;
            return Objects.equals(getGame().getId(), that.getGame().getId());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getGame());
        }

        @Override
        public int compareTo(GameSearchResult o) {
            // Compares installed, mobile, name and id in that order and returns the first non-zero
            // result, or 0 if all tie. For two installed games where only this one is mobile,
            // Boolean.compare(true, false) = 1, so this one sorts after the other.
            return StreamSupport.intStream(Spliterators.spliterator(new int[]{
                            Boolean.compare(isInstalled(), o.isInstalled()),
                            Boolean.compare(isMobile(), o.isMobile()),
                            getGame().getName().compareTo(o.getGame().getName()),
                            getGame().getId().compareTo(o.getGame().getId()),
                    }, Spliterator.SIZED),
                    false)
                    .filter(i -> i != 0)
                    .findFirst().orElse(0);
        }

        @Override
        public String toString() {
            return getGame().getName();
        }
    }

    /**
     * Builds results from the background cache, rechecking each package's installed state; the
     * list is empty until the constructor's searches return and follows HashMap order.
     */
    public List<GameSearchResult> searchInstalledGames() {
        return StreamSupport.stream(gamesOnDeviceDataCache.entrySet())
                .map(entry -> {
                    AndroidGame game = new AndroidGame(entry.getValue().getName(), entry.getKey());
                    return new GameSearchResult(entry.getValue(), Optional.of(game), isInstalled(game));
                })
                .collect(Collectors.toList());
    }

    /**
     * Refreshes the flag from the current launch state; results without an Android package keep
     * their flag.
     */
    public void verifyIsInstalled(GameSearchResult gameSearchResult) {
        gameSearchResult.getAppData().ifPresent(androidGame -> gameSearchResult.setInstalled(isInstalled(androidGame)));
    }
}
