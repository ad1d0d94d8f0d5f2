package config;

/**
 * App-wide billing state that screens read on each use.
 *
 * <p>{@link #isVip} is true while the app runs with ads (no paid record seen): billing seeds it at
 * start from the stored subscription state and clears it when a paid record arrives.
 */
public class AppState {

    public static boolean isVip;
}
