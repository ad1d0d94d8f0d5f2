package com.prisario.appwall;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift list's server, as pop.properties gives it: three mirrors tried in turn, the list's file
 * name, and the campaign its market links are tagged with.
 */
public class PopConfig {

    private final String baseUrl;
    private final String secondBaseUrl;
    private final String thirdBaseUrl;
    private final String listFileName;
    private final String campaignSource;
    private final String campaignMedium;
    private String secondFileName;
    private String thirdFileName;

    public PopConfig(String baseUrl, String secondBaseUrl, String thirdBaseUrl, String listFileName,
                     String campaignSource, String campaignMedium) {
        this.baseUrl = baseUrl;
        this.secondBaseUrl = secondBaseUrl;
        this.thirdBaseUrl = thirdBaseUrl;
        this.listFileName = listFileName;
        this.campaignSource = campaignSource;
        this.campaignMedium = campaignMedium;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSecondBaseUrl() {
        return secondBaseUrl;
    }

    public String getThirdBaseUrl() {
        return thirdBaseUrl;
    }

    public String getListFileName() {
        return listFileName;
    }

    /** The list's file names that the second and third mirror are set to serve. */
    public PopConfig setMirrorFileNames(String secondFileName, String thirdFileName) {
        this.secondFileName = secondFileName;
        this.thirdFileName = thirdFileName;
        return this;
    }

    public String getSecondFileName() {
        return secondFileName;
    }

    public String getThirdFileName() {
        return thirdFileName;
    }

    public String getCampaignSource() {
        return campaignSource;
    }

    public String getCampaignMedium() {
        return campaignMedium;
    }

    /** The list's address on each mirror that is set, in the order they are tried. */
    public List<String> getListUrls() {
        List<String> urls = new ArrayList<>();
        String[] bases = {baseUrl, secondBaseUrl, thirdBaseUrl};
        String[] names = {listFileName,
                secondFileName != null ? secondFileName : listFileName,
                thirdFileName != null ? thirdFileName : listFileName};
        for (int i = 0; i < bases.length; i++) {
            String base = bases[i];
            String name = names[i];
            if (base != null && !base.isEmpty() && name != null) {
                urls.add(base + name);
            }
        }
        return urls;
    }

    public String getMarketUrlSuffix() {
        if (campaignSource == null || campaignSource.isEmpty()) {
            return "";
        }
        return "&referrer=utm_source%3D" + campaignSource + "%26utm_medium%3D" + (campaignMedium == null ? "" : campaignMedium);
    }
}
