/*
 * Converts between Date and epoch milliseconds in both directions, mapping null to null either
 * way.
 */
package app.data;

import java.util.Date;

public abstract class DateConverter {
    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
