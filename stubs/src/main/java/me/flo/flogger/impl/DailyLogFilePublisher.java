// Stand-in for the flogger logging library: one log file a day.
package me.flo.flogger.impl;

import java.io.*;
import java.time.LocalDateTime;

import me.flo.flogger.types.FlogLevel;

public class DailyLogFilePublisher {

    private final File folder;

    public DailyLogFilePublisher(File folder) { this.folder = folder; }

    public synchronized void publish(FlogLevel level, String message) {
        LocalDateTime now = LocalDateTime.now();
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, now.toLocalDate() + ".log"), true)) {
            writer.write(String.format("%tT [%s] %s%n", now, level, message));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

}
