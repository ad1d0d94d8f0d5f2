/*
 * History entry that names a temporary file by name and path. Its release deletes the file at that
 * path if it exists, and the result of the delete is not checked.
 */
package history;

import java.io.File;

public class TempFileItem implements HistoryItem {
    private String name;
    private String path;

    public TempFileItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    @Override
    public void release() {
        File file = new File(path);
        if (file.exists())
            file.delete();
    }
}
