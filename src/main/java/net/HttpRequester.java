package net;

import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking GET requests whose body goes to a parser; call it off the main thread.
 */
public abstract class HttpRequester {

    /**
     * Returns what the parser makes of the body, or null when the request fails, the status is not
     * 2xx or the parser throws.
     */
    public static <T> T request(String url, int connectTimeout, int readTimeout, ResponseParser<T> parser) {
        HttpURLConnection connection = null;
        InputStream is = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            is = connection.getInputStream();
            return parser.parse(is, charsetOf(connection.getContentType()));
        } catch (Exception e) {
            Logger.error("HttpRequester", e);
            return null;
        } finally {
            IOUtil.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
