package download;

/**
 * A hook a download request may hand on for its url; requests give none unless a subclass does.
 */
public interface RequestInterceptor {
}
