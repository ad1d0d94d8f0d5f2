/*
 * Plain holder describing one image about to be saved: its target path, pixel size, mime type,
 * names, date taken and folder. StitchSaveTask gets it from MediaSaveHelper.createSaveInfo, and
 * both output targets read it.
 */
package com.prisario.photoeditor.manager.save;

public class SavedImageInfo {
    private String title;
    private String displayName;
    private long dateTaken;
    /**
     * Used by both targets: FileOutput writes to it and deletes it on failure, while
     * MediaStoreOutput uses it only to choose a storage volume.
     */
    private String path;
    private int height;
    private int width;
    private String mimeType;
    private String folder;

    public String getPath() {
        return path;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFolder() {
        return folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
