/*
 * Plain holder for the EXIF values of one photo, set and read only through its setters and
 * getters. Every field except the taking time is stored as text, so nothing here parses, checks or
 * converts a value. A field that was never set stays null, and the taking time stays 0.
 */
package com.prisario.gallery.entity;

/**
 * 图片的 exif 信息
 */
public class ImageExifInfo {
    // 光圈值
    private String aperture;
    // 镜头
    private String lens;
    // 焦距
    private String focalLength;
    // 曝光时间
    private String exposure;
    // ISO速度
    private String iso;
    // 白平衡
    private String whiteBalance;
    // 设备制造商
    private String make;
    // 拍摄时间
    private long dateTaken;
    // 设备型号
    private String model;


    public String getAperture() {
        return aperture;
    }

    public String getLens() {
        return lens;
    }

    public String getFocalLength() {
        return focalLength;
    }

    public String getExposure() {
        return exposure;
    }

    public String getIso() {
        return iso;
    }

    public String getWhiteBalance() {
        return whiteBalance;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns 0 when setDateTaken was never called, since long fields start at zero.
     */
    public long getDateTaken() {
        return dateTaken;
    }

    /**
     * Setters store the given text unchanged, including null and empty strings.
     */
    public void setAperture(String aperture) {
        this.aperture = aperture;
    }

    public void setLens(String lens) {
        this.lens = lens;
    }

    public void setFocalLength(String focalLength) {
        this.focalLength = focalLength;
    }

    public void setExposure(String exposure) {
        this.exposure = exposure;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public void setWhiteBalance(String whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

}
