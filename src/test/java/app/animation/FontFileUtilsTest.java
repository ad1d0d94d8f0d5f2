/*
 * Builds small zip archives in a JUnit temporary folder and checks FontFileUtils against them.
 * unzip should write each entry under the destination folder and skip an entry whose path climbs
 * above it. isUnzipped should turn true only after a successful unpack. A second case checks that
 * an absent archive neither unpacks nor counts as unpacked, and that a null archive path gives
 * false.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontFileUtilsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Arguments alternate entry name and text, so an odd count would read past the end at i + 1.
     * The file name is fixed, so one test can call this only once: TemporaryFolder.newFile throws
     * when the name already exists.
     */
    private File zipOf(String... namesAndTexts) throws Exception {
        File zip = temp.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return zip;
    }

    @Test
    public void unzipUnpacksEntriesAndSkipsOnesOutsideTheFolder() throws Exception {
        File zip = zipOf("font/a.ttf", "glyphs", "../outside.txt", "x");
        File dest = new File(temp.getRoot(), "unpacked");

        assertFalse(FontFileUtils.isUnzipped(zip.getPath(), dest.getPath()));
        assertTrue(FontFileUtils.unzip(zip.getPath(), dest.getPath()));

        assertEquals("glyphs", new String(Files.readAllBytes(new File(dest, "font/a.ttf").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(temp.getRoot(), "outside.txt").exists());
        assertTrue(FontFileUtils.isUnzipped(zip.getPath(), dest.getPath()));
    }

    @Test
    public void missingArchiveIsNotUnpacked() {
        File dest = new File(temp.getRoot(), "none");
        assertFalse(FontFileUtils.unzip(new File(temp.getRoot(), "missing.zip").getPath(), dest.getPath()));
        assertFalse(FontFileUtils.isUnzipped(null, dest.getPath()));
    }
}
