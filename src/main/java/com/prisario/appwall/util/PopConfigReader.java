package com.prisario.appwall.util;

import android.content.Context;

import com.prisario.appwall.PopConfig;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a pop.properties asset. The system property "appwall.server", when set, stands for all three
 * servers, so a run or a test can point the gift list at a server of its own.
 */
public class PopConfigReader {

    public static final String SERVER_PROPERTY = "appwall.server";

    public static PopConfig read(Context context, String assetName) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            properties.load(in);
        } catch (Exception e) {
            AppWallLog.error("PopConfigReader", e);
        }
        String server = System.getProperty(SERVER_PROPERTY);
        boolean local = server != null && !server.isEmpty();
        return new PopConfig(local ? server : properties.getProperty("BASE_URL"),
                local ? server : properties.getProperty("SECOND_BASE_URL"),
                local ? server : properties.getProperty("THIRD_BASE_URL"),
                properties.getProperty("LIST_FILE_NAME"),
                properties.getProperty("CAMPAIGN_SOURCE"),
                properties.getProperty("CAMPAIGN_MEDIUM"))
                .setMirrorFileNames(properties.getProperty("SECOND_FILE_NAME", properties.getProperty("LIST_FILE_NAME")),
                        properties.getProperty("THIRD_FILE_NAME", properties.getProperty("LIST_FILE_NAME")));
    }
}
