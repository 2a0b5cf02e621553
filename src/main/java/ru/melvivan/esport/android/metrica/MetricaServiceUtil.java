package ru.melvivan.esport.android.metrica;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import ru.melvivan.esport.android.util.util.StringUtils;

public final class MetricaServiceUtil {

    private MetricaServiceUtil() {
    }

    /**
     * Reads the parameters of a referral: a bare query such as "utm_source=a&utm_medium=b%20c", or
     * a link whose query follows "?". Names and values are URL-decoded, and a name without "="
     * gets "". A null or empty URL gives an empty map.
     */
    public static Map<String, String> parseReferralUrl(String url) {
        Map<String, String> params = new HashMap<>();
        if (!StringUtils.hasText(url)) {
            return params;
        }
        String query = url.substring(url.indexOf('?') + 1);
        for (String param : query.split("&")) {
            int idx = param.indexOf('=');
            try {
                params.put(URLDecoder.decode(idx >= 0 ? param.substring(0, idx) : param, "UTF-8"),
                        idx >= 0 ? URLDecoder.decode(param.substring(idx + 1), "UTF-8") : "");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }
        }
        return params;
    }
}
