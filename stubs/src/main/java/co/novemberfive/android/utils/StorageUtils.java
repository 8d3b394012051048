// Stands in for the maker's utilities library (co.novemberfive.android.utils), which is not served.
package co.novemberfive.android.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class StorageUtils {
    private StorageUtils() {
    }

    /**
     * Downloads the URL into the file on a background thread, through a temporary file so the
     * target is never half written; errors are logged.
     */
    public static void downloadAsync(final String url, final File target) {
        new Thread(() -> {
            File temp = new File(target.getPath() + ".download");
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
                } finally {
                    connection.disconnect();
                }
                if (!temp.renameTo(target)) throw new java.io.IOException("Cannot write " + target);
            } catch (Exception e) {
                temp.delete();
                Log.w("StorageUtils", "Download of " + url + " failed", e);
            }
        }, "StorageUtils.download").start();
    }
}
