/*
 * Unpacks the zip file at a given path into a destination folder, rebuilding the archive's
 * directory tree under it; each file entry is streamed straight from the archive to disk, and any
 * I/O failure becomes an unchecked exception naming the archive.
 */
package downloadUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import utilities.AssetHelper;

public class DecompressZip {
    private final String zipFile;
    private final String folder;

    public DecompressZip(String zipFile, String folder) {
        this.zipFile = zipFile;
        this.folder = folder;
    }

    /** Unpacks every entry, folders included, into the folder; a failure throws. */
    public void unzip() {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are made even without a directory entry, since an archive need not list
                // one before its files.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    AssetHelper.copy(zip, out);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Unzipping " + zipFile + " failed: " + e.getMessage(), e);
        }
    }
}
