package com.mirezo.library;

/**
 * IOUtil's stream helpers under the name some callers use.
 */
public abstract class IoUtil extends IOUtil
{
}
