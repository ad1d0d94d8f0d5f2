package net;

import java.io.InputStream;

/**
 * Turns the body of a successful response into a result.
 */
public interface ResponseParser<T> {

    T parse(InputStream inputStream, String charset) throws Exception;
}
