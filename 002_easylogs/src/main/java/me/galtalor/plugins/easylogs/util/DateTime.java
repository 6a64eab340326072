package me.galtalor.plugins.easylogs.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text, for the start of each log line.
 */
public class DateTime {

    public String getDateTime() {
        // A new format for each call, because SimpleDateFormat is not thread-safe and chat events
        // can fire off the main server thread.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
