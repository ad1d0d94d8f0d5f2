/*
 * Turns one url string into another url string for a download.
 */
package download;

public interface UrlResolver {

    String resolveUrl(String url);
}
