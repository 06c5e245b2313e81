package com.payu.crashlogger.request;

import java.util.List;

/**
 * Data class holding the exceptions of a crash, the thrown one first and then its causes.
 */
public final class CrashDeviceInfo {
    public List<CrashEvent> events;
}
