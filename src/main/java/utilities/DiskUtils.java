package utilities;

import android.os.Environment;
import android.os.StatFs;

public class DiskUtils {
    private static final long MEGA_BYTE = 1024 * 1024;

    /** Free space in MB on external storage, or on the internal data partition. */
    @SuppressWarnings("deprecation")
    public int freeSpace(boolean external) {
        StatFs stat = new StatFs((external ? Environment.getExternalStorageDirectory()
                : Environment.getDataDirectory()).getPath());
        return (int) ((long) stat.getAvailableBlocks() * stat.getBlockSize() / MEGA_BYTE);
    }
}
