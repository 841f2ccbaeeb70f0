/*
 * A dialog fragment showing a fixed no-external-storage message with a single OK button that just
 * dismisses it; the title is a string resource id chosen by the caller through newInstance.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** Tells the user that no writable external storage was found for the tiles. */
@SuppressWarnings("deprecation")
public class DownloadTilesDialog extends DialogFragment {
    private static final String ARG_TITLE = "title";

    /**
     * The id goes in the arguments Bundle, which Android restores when it recreates the fragment.
     */
    public static DownloadTilesDialog newInstance(int titleId) {
        DownloadTilesDialog dialog = new DownloadTilesDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, titleId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt(ARG_TITLE))
                .setMessage(R.string.no_external_storage)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
