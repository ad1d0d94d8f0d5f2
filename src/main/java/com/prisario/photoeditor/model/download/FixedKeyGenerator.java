/*
 * Returns one fixed save path for every url, so any task built with it writes to that single key.
 */
package com.prisario.photoeditor.model.download;

import download.UrlResolver;

public class FixedKeyGenerator implements UrlResolver {
    private final String fixedKey;

    public FixedKeyGenerator(String fixedKey) {
        this.fixedKey = fixedKey;
    }

    @Override
    public String resolveUrl(String url) {
        return fixedKey;
    }
}
