/*
 * Timed message with a priority. It stamps its creation time, becomes outdated once duration
 * milliseconds have passed, and sorts by effective priority, then duration, then text. Because
 * outdated checks read the clock, both isOutdated and compareTo can give different answers for the
 * same object over time.
 */
package ru.melvivan.esport.android.streaming;

import java.util.Objects;

import java8.util.Spliterator;
import java8.util.Spliterators;
import java8.util.stream.StreamSupport;

public class NotifyMessage implements Comparable<NotifyMessage> {

    private final String message;
    private final int priority;
    private final long duration;
    private final long startTime;

    public NotifyMessage(String message, int priority, long duration) {
        this.message = message;
        this.priority = priority;
        this.duration = duration;
        // Wall-clock time, so changing the device clock shifts when the message counts as
        // outdated.
        this.startTime = System.currentTimeMillis();
    }

    public String getMessage() {
        return message;
    }
    public int getPriority() {
        return priority;
    }
    public long getDuration() {
        return duration;
    }

    public boolean isOutdated() {
        // Strictly greater: with startTime 1000 and duration 500, the message is outdated from
        // 1501, not at 1500.
        return System.currentTimeMillis() > (startTime + duration);
    }

    @Override
    public String toString() {
        return "'" + message + "' : " + priority + " : " + duration + "ms";
    }

    @Override
    public int compareTo(NotifyMessage other) {
        // All three comparisons are computed at once and the first non-zero one wins, or 0 if all
        // tie. An outdated message counts as priority -1, so an expired priority-5 message sorts
        // below a live priority-0 one.
        return StreamSupport.intStream(Spliterators.spliterator(new int[]{
                Integer.compare(isOutdated() ? -1 : getPriority(), other.isOutdated() ? -1 : other.getPriority()),
                Long.compare(getDuration(), other.getDuration()),
                getMessage().compareTo(other.getMessage())
        }, Spliterator.SIZED), false)
                .filter(val -> val != 0)
                .findFirst()
                .orElse(0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotifyMessage)) return false;
        NotifyMessage message1 = (NotifyMessage) o;
        // startTime is ignored, so two messages with the same text, priority and duration are
        // equal even if made at different times.
        return getPriority() == message1.getPriority() &&
                getDuration() == message1.getDuration() &&
                Objects.equals(getMessage(), message1.getMessage());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getMessage(), getPriority(), getDuration());
    }
}
