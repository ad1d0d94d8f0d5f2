package archive;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads one file out of a zip archive: the copy downloaded before when there is one, else the
 * archive of that name in the app's assets; with no archive, the file's own asset.
 */
public class ArchiveReader {

    private final Context context;

    public ArchiveReader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Returns a stream positioned on the entry named entryName (at any folder depth); the caller
     * closes it.
     */
    public InputStream openEntry(File downloadedArchive, String archiveName, String entryName) throws IOException {
        if (archiveName == null) {
            // No archive named: the entry ships with the app as an asset of its own name.
            return context.getAssets().open(entryName);
        }
        InputStream archive = downloadedArchive != null && downloadedArchive.isFile()
                ? new FileInputStream(downloadedArchive) : context.getAssets().open(archiveName);
        ZipInputStream zip = new ZipInputStream(archive);
        ZipEntry entry;
        try {
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (!entry.isDirectory() && (name.equals(entryName) || name.endsWith("/" + entryName))) {
                    return zip;
                }
            }
        } catch (IOException e) {
            zip.close();
            throw e;
        }
        zip.close();
        throw new FileNotFoundException(entryName + " not in " + archiveName);
    }
}
