package downloadUtils;

import android.content.Context;

import java.io.File;

public class ExternalStorage {
    /** The folder of that name under the external cache, made if missing. */
    public static File getSDCacheDir(Context context, String name) {
        File folder = new File(context.getExternalCacheDir(), name);
        folder.mkdirs();
        return folder;
    }
}
