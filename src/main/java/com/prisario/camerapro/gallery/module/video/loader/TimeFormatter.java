/*
 * Turns a length in milliseconds into a zero-padded hours:minutes:seconds string. Any fraction of
 * a second is dropped, except that values from 2 to 1000 show as one second.
 */
package com.prisario.camerapro.gallery.module.video.loader;

public class TimeFormatter {
    /**
     * @param duration 时间长度
     * @return 00:00:00
     */
    public static String formatDuration(final long duration) {
        if (duration <= 1)
            return "00:00:00";
        if (duration <= 1000)
            return "00:00:01";
        final int newDuration = (int) (duration / 1000);
        final int[] d = new int[3];
        // Example: 3725000 ms is 3725 s, which gives 1, 2 and 5, formatted as "01:02:05". Hours
        // above 99 print with more digits.
        d[0] = newDuration / 3600;//小时
        d[1] = newDuration / 60 % 60;//分钟
        d[2] = newDuration % 60;//秒
        StringBuilder timeString = new StringBuilder();
        for (int i = 0; i < d.length; i++) {
            if (d[i] < 10) {
                timeString.append("0");
            }
            timeString.append(d[i]);
            if (i != d.length - 1) {
                timeString.append(":");
            }
        }
        return timeString.toString();
    }
}
