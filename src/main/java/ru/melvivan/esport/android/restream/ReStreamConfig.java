/*
 * Keeps one ReStreamParam per ReStreamPlatform in a map that callers fill through put and read
 * through getSafe. toString, equals and hashCode all derive from that map alone.
 */
package ru.melvivan.esport.android.restream;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import java8.util.Optional;

public class ReStreamConfig {

    private Map<ReStreamPlatform, ReStreamParam> config = new HashMap<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Walks the enum constants, not the map, so an unset platform still appears, e.g. "twitch
        // - bound, enabled; youtube - null".
        for (ReStreamPlatform platform : ReStreamPlatform.values()) {
            // The separator is added only once the builder already holds text, so the first entry
            // has no leading "; ".
            builder.append(builder.length() > 0 ? "; " : "");
            builder.append(platform.name().toLowerCase());
            builder.append(" - ");
            ReStreamParam param = config.get(platform);
            builder.append(param);
        }
        return builder.toString();
    }

    protected Map<ReStreamPlatform, ReStreamParam> getConfig() {
        return config;
    }

    /**
     * Replaces the map reference itself, so later put calls write into the map the caller passed
     * in.
     */
    protected void setConfig(Map<ReStreamPlatform, ReStreamParam> config) {
        this.config = config;
    }

    public void put(ReStreamPlatform platform, ReStreamParam param) {
        config.put(platform, param);
    }

    public ReStreamParam getSafe(ReStreamPlatform platform) {
        // A missing or null entry yields a new not-bound, not-enabled param instead of null; that
        // default is not stored in the map.
        return Optional.ofNullable(config.get(platform)).orElseGet(() -> new ReStreamParam(false, false));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReStreamConfig)) return false;
        ReStreamConfig that = (ReStreamConfig) o;
        // Equality is plain map equality, so configs holding the same entries match whatever order
        // they were put in.
        return Objects.equals(getConfig(), that.getConfig());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getConfig());
    }

}
