/*
 * Formats a millisecond duration as zero-padded hours:minutes:seconds, truncating to whole
 * seconds.
 */
package video.loader;

public abstract class TimeFormat {
    public static String formatDuration(long duration) {
        if (duration <= 1) {
            return "00:00:00";
        }
        // Values up to one second show as 00:00:01, for example 500; 1500 also truncates to
        // 00:00:01, and 1 or less gives 00:00:00.
        if (duration <= 1000) {
            return "00:00:01";
        }
        int[] time = new int[3];
        int totalTimes = (int) (duration / 1000);

        // For example, 3725000 ms is 3725 s, which gives 01:02:05. Hours are not capped, so 100
        // hours gives 100:00:00.
        time[0] = totalTimes / 3600;
        time[1] = totalTimes / 60 % 60;
        time[2] = totalTimes % 60;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < time.length; i++) {
            if (time[i] < 10) {
                sb.append("0");
            }
            sb.append(time[i]);
            if (i != time.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }
}
