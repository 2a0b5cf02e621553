/*
 * Holds the backend address, the headers proceed adds to requests, and the hosts that may receive
 * the account token. serviceUrl resolves relative paths against the base URL and sends PDF links
 * through an external viewer; RouteService uses it with getAllowedHosts when building web page
 * intents.
 */
package ru.melvivan.esport.android.core;

import com.facebook.common.internal.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import android.net.Uri;

import java8.util.Sets;
import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

import okhttp3.Request;

import ru.melvivan.esport.android.BuildConfig;
import ru.melvivan.esport.android.util.util.StringUtils;

public class ProjectData {
    /**
     * The system properties esport.protocol and esport.host (which may carry a port) point the app
     * at another backend, such as a stand-in on this machine.
     */
    private String protocol = System.getProperty("esport.protocol", "https");
    private String host = System.getProperty("esport.host", "app.portal.example");
    private Map<String, String> requestHeaders;

    /**
     * Hosts that get the account token attached: the backend's own and these. Entries are lowercased to match RouteService's
     * lowercased lookup. Matching is exact, so subdomains are not covered.
     */
    private Set<String> allowedHosts = RefStreams.concat(RefStreams.of(Uri.parse(protocol + "://" + host).getHost()), StreamSupport.stream(Sets.of(
            "app.portal.example",
            "login.portal.example",
            "sso.portal.example",
            "203.0.113.53",
            "oauth.vk.com",
            "login.vk.com",
            "m.vk.com",
            "discordapp.com",
            "discord.com",
            "sso.cluster.example",
            "docs.google.com",
            "dev.studio.example"
    )))
            .map(String::toLowerCase)
            .collect(Collectors.toUnmodifiableSet());

    /**
     * X-AppID joins the version name, a "-debug" suffix in debug mode and the version code, e.g.
     * "1.2-debug (5)". The immutable map is built once, so changing debug mode later does not
     * change it.
     */
    public ProjectData(SettingsService settingsService) {
        requestHeaders = ImmutableMap.of(
                "X-AppID", BuildConfig.VERSION_NAME + (settingsService.isDebugMode() ? "-debug" : "") + " (" + BuildConfig.VERSION_CODE + ")",
                "X-DevicePlatform", "Android",
                "Accept-version", "1.3"
        );
    }

    public String getHost() {
        return host;
    }

    public Set<String> getAllowedHosts() {
        return allowedHosts;
    }

    /**
     * Input for which hasText is false is returned as is, without a base URL.
     */
    public String serviceUrl(String uri) {
        if (StringUtils.hasText(uri)) {
            return wrapUrl(uri);
        } else {
            return uri;
        }
    }

    private String wrapUrl(String uri) {
        String url = uri;
        if (!url.contains("://")) {
            url = getBaseUrl() + (url.startsWith("/") ? "" : "/") + url;
        }
        if (url.endsWith(".pdf")) {
            // use external document viewer
            try {
                url = "https://docs.google.com/viewer?url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }
        return url;
    }

    /**
     * Adds every header to the given builder and returns that same builder so calls can chain.
     */
    Request.Builder proceed(Request.Builder builder) {
        StreamSupport.stream(requestHeaders.entrySet())
                .forEach(entry -> builder.addHeader(entry.getKey(), entry.getValue()));
        return builder;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * Base for relative service paths, visible within the package only.
     */
    String getBaseUrl() {
        return protocol + "://" + host;
    }
}
