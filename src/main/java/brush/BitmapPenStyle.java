/*
 * Holds the settings of one image brush as plain properties. BitmapPen.loadBitmaps reads online,
 * unzipPath and image to find the images, and BitmapPen.draw reads type, offset and rotate on
 * every draw. Equality and hashing depend only on unzipPath.
 */
package brush;

import java.util.Objects;

public class BitmapPenStyle {
    /**
     * When true the images are read from the file system, when false from app assets.
     */
    private boolean online;//是否线上笔刷
    /**
     * In BitmapPen.draw, 0 and 1 cycle through the images, 2 uses the first image for the first
     * stamp only, and any other value uses the second image for the last stamp only.
     */
    private int type;//笔刷类型
    private String downloadPath;//下载地址
    private String unzipPath;//解压目录
    private String preview;//预览图
    /**
     * Each name is joined to unzipPath with the platform file separator before loading.
     */
    private String image;//笔刷图片数组，多个逗号隔开
    private float offset;//笔刷间距
    /**
     * When true each stamp is turned to follow the path's direction.
     */
    private boolean rotate;//笔刷切线旋转

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    private String savePath;

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getImage() {
        return image;
    }


    public void setImage(String image) {
        this.image = image;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        // Spacing between stamps is stampSize times this value, so it must be above zero or
        // BitmapPen.draw draws nothing.
        this.offset = offset;
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isRotate() {
        return rotate;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "BitmapPenStyle{" +
                "isOnline=" + online +
                ", type=" + type +
                ", downloadPath='" + downloadPath + '\'' +
                ", savePath='" + savePath + '\'' +
                ", unzipPath='" + unzipPath + '\'' +
                ", preview='" + preview + '\'' +
                ", image='" + image + '\'' +
                ", offset=" + offset +
                ", rotate=" + rotate +
                '}';
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        BitmapPenStyle that = (BitmapPenStyle) obj;
        // Equality compares only unzipPath, so two styles sharing a folder count as equal even if
        // their other fields differ. hashCode is overridden to match.
        return Objects.equals(unzipPath, that.unzipPath);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal styles share a hash and
        // hash-based collections treat styles with one unzipPath as one entry.
        return Objects.hashCode(unzipPath);
    }
}
