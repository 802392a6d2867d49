/*
 * FilenameFilter that keeps names ending in the stored extension.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class ExtensionFilter implements FilenameFilter
{
    private String extension;

    public ExtensionFilter(String ext) {
        this.extension = ext;
    }

    public final boolean accept(File dir, String name) {
        // Case-sensitive suffix test; the directory argument is ignored.
        return name.endsWith(this.extension);
    }
}
