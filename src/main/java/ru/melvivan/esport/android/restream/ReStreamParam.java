/*
 * Immutable pair of flags with value semantics. equals and hashCode use both flags, and toString
 * builds readable text from them.
 */
package ru.melvivan.esport.android.restream;

import java.util.Objects;

public class ReStreamParam {

    private final boolean bound;
    private final boolean enabled;

    public ReStreamParam(boolean bound, boolean enabled) {
        this.bound = bound;
        this.enabled = enabled;
    }

    public boolean isBound() {
        return bound;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ReStreamParam)) return false;
        ReStreamParam that = (ReStreamParam) o;
        return isBound() == that.isBound() &&
                isEnabled() == that.isEnabled();
    }

    @Override
    public int hashCode() {
        return Objects.hash(isBound(), isEnabled());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each false flag gets a "not " prefix, e.g. bound=true, enabled=false gives "bound, not
        // enabled".
        builder.append(bound ? "" : "not ");
        builder.append("bound, ");
        builder.append(enabled ? "" : "not ");
        builder.append("enabled");
        return builder.toString();
    }

}
