/*
 * Creates empty files in a temporary folder and lists them through ImageFileFilter. The expected
 * list shows it keeps .jpg, .7z and .dat names, but drops .png and any name holding Thumb,
 * .DS_Store or .picasa, whatever its extension.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageFileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void keepsArchivesImagesAndDataButNoThumbnailsOrSystemFiles() throws Exception {
        for (String name : new String[] {"a.jpg", "b.7z", "c.dat", ".Thumb1.jpg", ".DS_Store.dat",
                ".picasa.jpg", "AThumbs.jpg", "d.png"}) {
            new File(folder.getRoot(), name).createNewFile();
        }
        String[] kept = folder.getRoot().list(new ImageFileFilter());
        // File.list gives no fixed order, so the names are sorted before comparing.
        Arrays.sort(kept);
        assertArrayEquals(new String[] {"a.jpg", "b.7z", "c.dat"}, kept);
    }
}
