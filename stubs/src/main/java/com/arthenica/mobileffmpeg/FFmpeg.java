package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for mobile-ffmpeg's FFmpeg: runs the host's ffmpeg program with the given arguments,
 * blocks until it ends, keeps its exit code for Config.getLastReturnCode() and reports each
 * "time=HH:MM:SS.xx" progress line to the statistics callback as it appears.
 */
public class FFmpeg {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+)\\.(\\d+)");

    /** Splits the command at spaces (no quoting), skipping empty pieces. */
    public static int execute(String command) {
        List<String> args = new ArrayList<>();
        for (String part : command.split(" ")) {
            if (!part.isEmpty()) {
                args.add(part);
            }
        }
        return execute(args.toArray(new String[0]));
    }

    public static int execute(String[] arguments) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-nostdin");
        for (String a : arguments) {
            cmd.add(a);
        }
        int rc;
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // readLine also ends a line at '\r', which ffmpeg uses between progress reports.
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                if (m.find()) {
                    StatisticsCallback callback = Config.getStatisticsCallback();
                    if (callback != null) {
                        callback.apply(new Statistics(toMillis(m)));
                    }
                } else if (!line.isEmpty()) {
                    Log.d(Config.TAG, line);
                }
            }
            rc = process.waitFor();
        } catch (IOException e) {
            Log.e(Config.TAG, "ffmpeg could not run", e);
            rc = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            rc = Config.RETURN_CODE_CANCEL;
        }
        Config.setLastReturnCode(rc);
        return rc;
    }

    private static int toMillis(Matcher m) {
        String fraction = (m.group(4) + "00").substring(0, 3);
        return ((Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2))) * 60
                + Integer.parseInt(m.group(3))) * 1000 + Integer.parseInt(fraction);
    }
}
