package com.lantavel.common.remotemodule.ui.utils;

/**
 * Buckets for fetch-time statistics.
 */
public class StatsUtils {

    /** A fetch time in ms as a bucket label, e.g. 350 → "0-500ms", 2500 → "2-3s", 20000 → ">10s". */
    public static String convertFetchStatsTime(long timeMs) {
        if (timeMs < 0) {
            return "unknown";
        }
        if (timeMs < 500) {
            return "0-500ms";
        }
        if (timeMs < 1000) {
            return "500-1000ms";
        }
        if (timeMs <= 10000) {
            long seconds = timeMs / 1000;
            return seconds + "-" + (seconds + 1) + "s";
        }
        return ">10s";
    }
}
