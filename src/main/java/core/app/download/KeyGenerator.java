package core.app.download;

/**
 * Decides where a downloaded url is saved.
 */
public interface KeyGenerator {

    String getSavePath(String url);
}
