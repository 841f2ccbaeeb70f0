/*
 * Downloads one URL into a given file, creating the target folder first; only an HTTP 200 response
 * is written, and the connection is disconnected whether the copy succeeds or fails.
 */
package downloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utilities.AssetHelper;

public class DownloadFile {
    /** Fetches the URL into the file, in the folder made if missing; a failed fetch throws. */
    public static void download(String url, File file, File folder) {
        folder.mkdirs();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any other status fails before the file is opened, so no error body reaches disk.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    AssetHelper.copy(in, out);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // I/O errors are rethrown unchecked with the URL.
            throw new RuntimeException("Download of " + url + " failed: " + e.getMessage(), e);
        }
    }
}
