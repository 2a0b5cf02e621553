/*
 * Models one event read from JSON: an EventInfo with display text parts, a payload list, a status,
 * a "to" object and a type string, plus its id and creation time. Equality and hashing use only
 * the id, through null-safe Objects helpers, so the same event received twice counts as one in
 * sets and maps.
 */
package ru.melvivan.esport.android.core.entity;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Event {

    @SerializedName(value = "info")
    private EventInfo info;

    @SerializedName(value = "_id")
    private String id;

    /**
     * Read from the "createdAt" key as a Date. How the text is parsed depends on the Gson date
     * settings.
     */
    @SerializedName(value = "createdAt")
    private Date created;

    @SerializedName(value = "payload")
    private List<EventPayload> payload;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "to")
    private EventTo to;

    @SerializedName(value = "type")
    private String type;

    public EventInfo getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }

    public Date getCreated() {
        return created;
    }

    public List<EventPayload> getPayload() {
        return payload;
    }

    public String getStatus() {
        return status;
    }

    public EventTo getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;
        Event event = (Event) o;
        // Objects.equals treats two null ids as equal and does not throw on null.
        return Objects.equals(getId(), event.getId());
    }

    @Override
    public int hashCode() {

        // Hashes the single id, matching equals. A null id still hashes without error.
        return Objects.hash(getId());
    }

    @Override
    public String toString() {
        return "Event{" +
                "info=" + info +
                ", id='" + id + '\'' +
                ", created=" + created +
                ", payload=" + payload +
                ", status='" + status + '\'' +
                ", to=" + to +
                ", type='" + type + '\'' +
                '}';
    }
}
