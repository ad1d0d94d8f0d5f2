/*
 * Mutable record of one media file's metadata. Equality and hashing rest only on fileId, bucketId
 * and the data string, so two entries with the same three values are equal even when their titles
 * or sizes differ.
 */
package app.media3;

public class FileEntity {
    public long fileId;
    public String title;
    public long bucketId;
    public String bucketName;
    public String displayName;
    public String mimeType;
    public String data;
    public long fileSize;
    public int width;
    public int height;
    public double latitude;
    public double longitude;
    public long dateTaken;
    public int orientation;
    public long duration;
    public String resolution;
    public String bookmark;
    /**
     * Held as a String rather than a boolean, and it plays no part in equality.
     */
    public String isPrivate;
    public int albumId;
    public String album;
    public String artist;
    public String genres;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileEntity)) {
            return false;
        }
        FileEntity other = (FileEntity) obj;
        // The two long comparisons run before the string comparison; data counts as equal only
        // when both are null or both are equal strings.
        if (this.fileId != other.fileId) {
            return false;
        }
        if (this.bucketId != other.bucketId) {
            return false;
        }

        return this.data != null ? this.data.equals(other.data) : other.data == null;
    }

    /**
     * hashCode uses the same fields as equals, so equal entities hash alike in hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR with its upper half, as Long.hashCode does; for
        // example, fileId 1L<<32 contributes 1.
        int result = (int) (fileId ^ (fileId >>> 32));
        result = 31 * result + (int) (bucketId ^ (bucketId >>> 32));
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Labels fileId as "id" and fileSize as "size"; null strings print as the literal null
        // inside quotes.
        return "FileEntity{" +
            "id=" + fileId +
            ", title='" + title + '\'' +
            ", bucketId=" + bucketId +
            ", bucketName='" + bucketName + '\'' +
            ", displayName='" + displayName + '\'' +
            ", mimeType='" + mimeType + '\'' +
            ", data='" + data + '\'' +
            ", size=" + fileSize +
            ", width=" + width +
            ", height=" + height +
            ", latitude=" + latitude +
            ", longitude=" + longitude +
            ", dateTaken=" + dateTaken +
            ", orientation=" + orientation +
            ", duration=" + duration +
            ", resolution='" + resolution + '\'' +
            ", bookmark='" + bookmark + '\'' +
            ", isPrivate='" + isPrivate + '\'' +
            ", albumId=" + albumId +
            ", album='" + album + '\'' +
            ", artist='" + artist + '\'' +
            ", genres='" + genres + '\'' +
            '}';
    }
}
