/*
 * Value object holding two int error codes and a flag for whether playback was running.
 */
package imageplayer;

public class ErrorState {
    private boolean playingWhenError;
    private int what;
    private int extra;

    public ErrorState() {
    }

    /**
     * Fills all three fields in one call instead of three setter calls.
     */
    public static ErrorState create(boolean isPlayingWhenError, int what, int extra) {
        ErrorState result = new ErrorState();
        result.setPlayingWhenError(isPlayingWhenError);
        result.setWhat(what);
        result.setExtra(extra);
        return result;
    }

    public int getExtra() {
        return this.extra;
    }

    public int getWhat() {
        return this.what;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPlayingWhenError(boolean playingWhenError) {
        this.playingWhenError = playingWhenError;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    /**
     * Example: create(true, 1, 2) gives ErrorState{isPlayingWhenError=true, what=1, extra=2}.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ErrorState{isPlayingWhenError=");
        stringBuilder.append(this.playingWhenError);
        stringBuilder.append(", what=");
        stringBuilder.append(this.what);
        stringBuilder.append(", extra=");
        stringBuilder.append(this.extra);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
