/*
 * Holds a channel's active flag together with its server details, both fixed at construction, and
 * renders them in toString.
 */
package ru.melvivan.esport.android.channel;

import ru.melvivan.esport.android.core.entity.ChannelResponse;

public class Channel {
    private boolean active;
    private ChannelResponse details;

    public Channel(boolean active, ChannelResponse details) {
        this.active = active;
        this.details = details;
    }

    /**
     * A channel counts as available only when details were supplied; null details means
     * unavailable.
     */
    private boolean available() {
        return this.details != null;
    }

    public boolean isActive() {
        return active;
    }

    public ChannelResponse getDetails() {
        return details;
    }

    @Override
    public String toString() {
        return "Channel{" +
                "active=" + active +
                ", details=" + details +
                '}';
    }
}
