/*
 * Classifies HTTP status codes: only 200 through 299 count as success.
 */
package app.network;

public abstract class HttpStatus {
    public static boolean isSuccessStatus(int code) {
        return code >= 200 && code < 300;
    }
}
