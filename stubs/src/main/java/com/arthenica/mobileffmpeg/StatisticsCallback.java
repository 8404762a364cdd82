package com.arthenica.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's StatisticsCallback: receives one Statistics for each progress
 * line that ffmpeg prints while a command runs.
 */
public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
