package ru.melvivan.esport.android.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;

import io.reactivex.subjects.BehaviorSubject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.melvivan.esport.android.acccount.AccountService;
import ru.melvivan.esport.android.acccount.AuthorizedAccount;
import ru.melvivan.esport.android.streaming.ui.StreamingActivity;
import ru.melvivan.esport.android.ui.LaunchActivity;
import ru.melvivan.esport.android.ui.MainActivity;
import ru.melvivan.esport.android.ui.web.WebActivity;
import ru.melvivan.esport.android.util.util.StringUtils;

public class RouteService {
    private static final Logger LOGGER = LoggerFactory.getLogger(RouteService.class);
    private static final String DEEPLINK_PREFIX = "cyberhero://";
    private final Pair<Pattern, Page> cupsPattern = Pair.create(Pattern.compile("/cups/(.+)"), Page.CUP);
    private final Pair<Pattern, Page> teamPattern = Pair.create(Pattern.compile("/team/(.+)"), Page.TEAM);
    private final Pair<Pattern, Page> ladderPattern = Pair.create(Pattern.compile("/ladder/(.+)"), Page.LADDER);
    private final Pair<Pattern, Page> streamingPattern = Pair.create(Pattern.compile("/streaming/(.+)"), Page.STREAMING);
    private final Pair<Pattern, Page> runPattern = Pair.create(Pattern.compile("/launch/(.+)"), Page.LAUNCH);
    private final AccountService accountService;
    private final ProjectData projectData;
    /**
     * Insertion-ordered, so parsePath tries patterns in registration order and the first match
     * wins.
     */
    private Map<Pattern, Page> webPatterns = new LinkedHashMap<>();
    private Map<Pattern, Page> uriPatterns = new LinkedHashMap<>();

    public RouteService(AccountService accountService, ProjectData projectData) {
        this.accountService = accountService;

        this.projectData = projectData;

        // Cups, team and ladder go into both maps and streaming only into uriPatterns, so a plain
        // web URL never opens the streaming screen.
        StreamSupport.stream(Arrays.asList(
                cupsPattern,
                teamPattern,
                ladderPattern))
                .forEach(pair -> {
                    webPatterns.put(pair.first, pair.second);
                    uriPatterns.put(pair.first, pair.second);
                });

        uriPatterns.put(streamingPattern.first, streamingPattern.second);
    }

    public Intent intent(Context context, String url) {
        if (url.toLowerCase().startsWith(DEEPLINK_PREFIX)) {
            String path = url.substring(DEEPLINK_PREFIX.length());
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            return parsePath(context, path, uriPatterns);
        } else {
            return parsePath(context, url, webPatterns);
        }
    }

    /**
     * Matcher.matches needs the whole string to match, so a web URL that still has its scheme and
     * host matches no pattern and reaches webPageIntent through the fallback. group(0) is the
     * entire matched path, query included.
     */
    private Intent parsePath(Context context, String url, Map<Pattern, Page> patternsMap) {
        Pair<Matcher, Page> result = StreamSupport.stream(patternsMap.entrySet())
                .map(entry -> Pair.create(entry.getKey().matcher(url), entry.getValue()))
                .filter(pair -> pair.first.matches())
                .findFirst()
                .orElse(null);
        if (result != null) {
            switch (result.second) {
                case CUP:
                    String id = result.first.group(0);
                    return webPageIntent(context, url);
                case TEAM:
                    String groupId = result.first.group(0);
                    return webPageIntent(context, url);
                case LADDER:
                    String ladderId = result.first.group(0);
                    return webPageIntent(context, url);
                case STREAMING:
                    String streamId = result.first.group(0);
                    return streamingIntent(context, streamId);
                case ADVERT:
                    return new Intent(context, MainActivity.class);
                case LAUNCH:
                    String clickId = result.first.group(0);
                    return launchIntent(context, clickId);
                default:
                    return webPageIntent(context, url);
            }
        } else {
            return webPageIntent(context, url);
        }
    }

    /**
     * The whole path, e.g. "/streaming/42?gameUrl=x", becomes the data URI and is also split into
     * extras: "/streaming/42" with an empty value, and "gameUrl" with "x".
     */
    private Intent streamingIntent(Context context, String clickId) {
        Map<String, String> params = parseUriParams(clickId);

        // StreamingActivity reads gameUrl, theme and tip from the query of the intent's data.
        Intent i = new Intent(context, StreamingActivity.class).setData(Uri.parse(clickId));
        StreamSupport.stream(params.entrySet()).forEach(entry -> i.putExtra(entry.getKey(), entry.getValue()));

        return i;
    }

    /**
     * Every parsed query pair becomes a String extra on LaunchActivity.
     */
    private Intent launchIntent(Context context, String clickId) {
        Map<String, String> params = parseUriParams(clickId);

        Intent i = new Intent(context, LaunchActivity.class);
        StreamSupport.stream(params.entrySet()).forEach(entry -> i.putExtra(entry.getKey(), entry.getValue()));

        return i;
    }

    /**
     * Splits on "&amp;", "&" and "?". For example, "a=1&amp;b=%20x?c" gives {a: "1", b: " x", c:
     * ""}. Names without "=" are kept undecoded, and later duplicates overwrite earlier ones. A
     * malformed percent escape throws IllegalArgumentException, which is not caught here.
     */
    protected static Map<String, String> parseUriParams(String clickId) {
        Map<String, String> params = new LinkedHashMap<>();
        // Because of the idx > 0 check, a pair starting with "=" keeps its whole text, undecoded,
        // as the name, and "a=" gives the value "".
        for (String param : clickId.split("&amp;|&|\\?")) {
            String name = param;
            String value = "";
            int idx = param.indexOf("=");
            try {
                if (idx > 0) {
                    name = URLDecoder.decode(param.substring(0, idx), "UTF-8");
                }
                if (idx > 0 && param.length() > idx + 1) {
                    value = URLDecoder.decode(param.substring(idx + 1), "UTF-8");
                }
                if (StringUtils.hasText(name)) {
                    params.put(name, value);
                }
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return params;
    }

    public Intent webPageIntent(Context context, String url) {
        return webPageIntent(context, url, null);
    }

    /**
     * loadUrl is resolved through serviceUrl before the host check, so relative paths are checked
     * against the backend host and a .pdf link is checked by the viewer's host, not the
     * document's. The token is added only when the account's current value is an
     * AuthorizedAccount.
     */
    public Intent webPageIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        String loadUrl = projectData.serviceUrl(url);
        intent.putExtra("loadUrl", loadUrl);
        if (title != null) {
            intent.putExtra("title", title);
        }
        if (isAllowedHost(loadUrl)) {
            Optional.ofNullable(accountService.getAccount())
                    .map(BehaviorSubject::getValue)
                    .filter(account -> account instanceof AuthorizedAccount)
                    .map(account -> (AuthorizedAccount) account)
                    .ifPresent(account -> intent.putExtra("token", account.getToken()));
        }
        return intent;
    }

    /**
     * Null URLs and URLs without a host are refused; otherwise the host, lowercased with the root
     * locale, must be in the set.
     */
    private boolean isAllowedHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && projectData.getAllowedHosts().contains(host.toLowerCase(Locale.ROOT));
    }
}
