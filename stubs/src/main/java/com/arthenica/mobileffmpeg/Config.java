package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's Config: return-code constants, the log tag, the return code of
 * the last command and the statistics callback that FFmpeg.execute reports progress to.
 */
public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile int lastReturnCode = 0;
    private static volatile StatisticsCallback statisticsCallback;

    public static int getLastReturnCode() {
        return lastReturnCode;
    }

    static void setLastReturnCode(int rc) {
        lastReturnCode = rc;
    }

    /** Replaces the callback; it stays in place for every later command. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }
}
