package utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

public class ActivityHelper {
    /** The folder that the database is copied to: the app's own storage, or external storage. */
    public static String getPath(Context context, boolean external) {
        return (external ? context.getExternalFilesDir(null) : context.getFilesDir()).getPath();
    }

    /** The path of the copied database file of that name. */
    public static String getDataBase(Context context, String name) throws FileNotFoundException {
        File file = new File(getPath(context, false), name);
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        return file.getPath();
    }

    /** Shows the message in an alert, on the main thread whichever thread calls it. */
    public static void showAlert(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
