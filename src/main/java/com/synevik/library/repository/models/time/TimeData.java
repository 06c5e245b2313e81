/*
 * Mutable holder of one instant in milliseconds. It starts at 0, which is also what
 * TimeDataDeserializer returns for JSON null.
 */
package com.synevik.library.repository.models.time;

public final class TimeData {
    private long timeMilliseconds;

    public final long getTimeMilliseconds() {
        return this.timeMilliseconds;
    }

    public final void setTimeMilliseconds(long timeMilliseconds) {
        this.timeMilliseconds = timeMilliseconds;
    }
}
