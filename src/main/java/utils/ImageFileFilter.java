package utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filters only on files with the specified extensions. Skips thumbnail and
 * system files such as ".Thumb", ".DS", ".picasa" and "AThumbs".
 */
public class ImageFileFilter implements FilenameFilter {

    private String extension = ".7z";
    private String extension2 = ".jpg";
    private String extension3 = ".dat";

    /**
     * Filter only files with '.7z', '.jpg' or '.dat' extension.
     */
    public boolean accept(File dir, String filename) {

        if (!filename.startsWith(".Thumb") && !filename.startsWith(".DS")
                && !filename.startsWith(".picasa")
                && !filename.startsWith("AThumbs")) {

            if (filename.endsWith(extension) || filename.endsWith(extension2)
                    || filename.endsWith(extension3))
                return true;
        }

        return false;
    }

}
