/*
 * Returns one fixed save path for every url, so any task built with it writes to that single key.
 */
package com.prisario.photoeditor.model.download;

import core.app.download.KeyGenerator;

public class FixedKeyGenerator implements KeyGenerator {
    private final String fixedKey;

    public FixedKeyGenerator(String fixedKey) {
        this.fixedKey = fixedKey;
    }

    @Override
    public String getSavePath(String url) {
        return fixedKey;
    }
}
