/*
 * Holds one media item's path, thumbnail, name, MIME type, folder and date text; its identity is
 * its path alone.
 */
package photo.editor.model;

public class ItemInfo {
    private String folderName;
    private String dateText;
    private int id;
    private String path;
    private String thumbPath;
    private String displayName;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getDateText() {
        return dateText;
    }

    /**
     * Two items are equal when their paths match, whatever their other fields hold. Exact class
     * equality is required, so a subclass instance never equals a plain ItemInfo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ItemInfo photoInfo = (ItemInfo) o;
        // The path must be set before equals or hashCode is called, because both dereference it.
        return path.equals(photoInfo.path);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the path only, so items with the same path collapse to one
        // entry in a HashSet or HashMap.
        return path.hashCode();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
}
