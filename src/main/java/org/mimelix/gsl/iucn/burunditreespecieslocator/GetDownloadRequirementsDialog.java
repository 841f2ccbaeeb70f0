/*
 * Lets the user pick countries from a multi-choice list and a zoom level on a seek bar, and shows
 * the estimated download size next to the free space. On Download it builds one zip URL per
 * selected country folder and checks that external storage is writable. If it is, DownloadTask
 * runs; otherwise DownloadTilesDialog is shown instead. DownloadTask shows a blocking progress
 * dialog, downloads each zip to a temporary file, unzips it into that folder's cache directory and
 * marks the folder true in the shared overlayLayer map. It then toasts success or failure. The
 * click and seek bar listeners share mSelectedItems and progress, which the Download handler
 * reads.
 */
package org.mimelix.gsl.iucn.burunditreespecieslocator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import downloadUtils.DecompressZip;
import downloadUtils.DownloadFile;
import downloadUtils.ExternalStorage;
import downloadUtils.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import utilities.DiskUtils;

import wrappers.DownloadStatusWrapper;

@SuppressWarnings("deprecation")
public class GetDownloadRequirementsDialog extends DialogFragment {
    private static final String TAG = "DownloadTiles";
    /**
     * Set in onAttach and used as the Context for cache directories and toasts. The cast requires
     * the host activity to be a FragmentActivity.
     */
    protected FragmentActivity mActivity;
    MainActivity mParent;
	protected ProgressDialog mProgressDialog;
    /**
     * Holds boxed Integer positions of the checked items. The handlers treat position 0 as Kenya
     * ("ke") and position 1 as Uganda ("ug").
     */
    private final ArrayList mSelectedItems = new ArrayList();
	private final ArrayList<String> urlDownloadList = new ArrayList<String>();
	/**
	 * The last seek bar value, used as the zoom level. It starts at 4 to match
	 * seekbar.setProgress(4), and Download requires it to be at least 4.
	 */
	int progress = 4;

	DownloadStatusWrapper downloadStatusWrapper = new DownloadStatusWrapper();
	/**
	 * This is the same map object as downloadStatusWrapper.overLayerStatus, so puts made in
	 * downloadAllAssets are visible when onPostExecute reads the wrapper.
	 */
	Map<String, Boolean> overlayLayer = downloadStatusWrapper.overLayerStatus;

	/**
	 * Estimated size per zoom level for the "ke" tiles, keyed 4 to 15 and displayed as MB. When
	 * both countries are checked, zoom 6 gives 0.156 + 0.155 = 0.311.
	 */
	private Map<Integer, Double> zoomLevelDownSizeKenya = Collections
			.unmodifiableMap(new HashMap<Integer, Double>() {
				{
					put(4, 0.025);
					put(5, 0.077);
					put(6, 0.156);
					put(7, 0.233);
					put(8, 0.847);
					put(9, 1.08);
					put(10, 4.68);
					put(11, 11.48);
					put(12, 28.48);
					put(13, 67.08);
					put(14, 188.28);
					put(15, 637.38);
				}
			});

	private Map<Integer, Double> zoomLevelDownSizeUganda = Collections
			.unmodifiableMap(new HashMap<Integer, Double>() {
				{
					put(4, 0.014);
					put(5, 0.054);
					put(6, 0.155);
					put(7, 0.423);
					put(8, 1.068);
					put(9, 2.468);
					put(10, 5.268);
					put(11, 10.268);
					put(12, 17.668);
					put(13, 36.668);
					put(14, 110.168);
					put(15, 299.768);
				}
			});

	/**
	 * Maps each folder name to its zip URL. The key also becomes the cache subfolder that the
	 * archive is unzipped into.
	 */
	private HashMap<String, String> folderANDurlDownloadList = new HashMap<String, String>();

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.main_activity_alert_dialog, null);
		final SeekBar seekbar = (SeekBar) layout.findViewById(R.id.seekBar);
		final TextView zoomLevelView = (TextView) layout.findViewById(R.id.tv_zoom_level);
		final TextView downloadSize = (TextView) layout.findViewById(R.id.tv_download_size);
		final TextView internalSpace = (TextView) layout.findViewById(R.id.tv_available_space);
		final TextView view = (TextView) layout.findViewById(R.id.tv_actual_downaload_size);
		DiskUtils diskUtils = new DiskUtils();
		// The value from freeSpace(false) is shown in parentheses with no unit appended.
		int freeSpace = diskUtils.freeSpace(false);
		internalSpace.setText("(" + String.valueOf(freeSpace) + ")");
		seekbar.setProgress(4);
		zoomLevelView.setText(String.valueOf(4));

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_pnv_tiles_to_download)
				.setMultiChoiceItems(R.array.country_array, null,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which,
												boolean isChecked) {
								// Unchecking calls remove(Integer.valueOf(which)), so
								// ArrayList.remove(Object) drops the value rather than the element
								// at index which.
								if (isChecked) {
									// If the user checked the item, add it to the selected items
									mSelectedItems.add(which);

								} else if (mSelectedItems.contains(which)) {
									// Else, if the item is already in the array, remove it
									mSelectedItems.remove(Integer.valueOf(which));
								}
							}
						}).setView(layout)
				.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String mainUrl = getString(R.string.main_url_block);

						// With no country checked, a toast is shown and nothing is downloaded.
						if (!mSelectedItems.isEmpty() && progress >= 4) {
							if(mSelectedItems.contains(0)){ // if Kenya is selected
								String ke_url = mainUrl + "ke/";
								// For example, zoom 10 gives mainUrl + "ke/10.zip".
								String downloadUrl = ke_url + String.valueOf(progress) + ".zip";
								folderANDurlDownloadList.put("ke", downloadUrl);
							}

							if(mSelectedItems.contains(1)){ // if Uganda is selected
								String ug_url = mainUrl + "ug/";
								String downloadUrl = ug_url + String.valueOf(progress) + ".zip";
								folderANDurlDownloadList.put("ug", downloadUrl);
							}

							Log.e(TAG, String.valueOf(folderANDurlDownloadList));
							if(! folderANDurlDownloadList.isEmpty()){
								StorageHelper confirm = new StorageHelper();
								Boolean confirmed = confirm.isExternalStorageAvailableAndWriteable();

								// If storage is not writable, this dialog is dismissed and
								// DownloadTilesDialog is shown in its place.
								if(confirmed){
									new DownloadTask().execute(folderANDurlDownloadList);
								}else{
									DialogFragment confirmDownloadDstDialog =
											DownloadTilesDialog.newInstance(R.string.select_pnv_tiles_to_download);
									dialog.dismiss();
									confirmDownloadDstDialog.show(getFragmentManager(), "dialog");
								}
							}
						}else{ Toast.makeText(getActivity(),
								R.string.no_down_warning, Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		/// Seekbar size
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue,
										  boolean fromUser) {
				// progress is updated even when nothing is checked, so Download uses the zoom last
				// shown.
				progress = progressValue;
				double total = 0;
				zoomLevelView.setText(String.valueOf(progress));
				// With nothing checked, total stays 0 and the label shows zero.
				if(mSelectedItems.size() != 0 && progress >= 4) {
					double size = 0.00;
					if(mSelectedItems.contains(0)){// if Kenya is selected
						// The size is looked up by the exact zoom level as the map key.
						size = zoomLevelDownSizeKenya.get(progress);
						total+=size;
					}
					if(mSelectedItems.contains(1)){ // if Uganda is selected
						size = zoomLevelDownSizeUganda.get(progress);
						total+=size;
					}
				}
				// The sum goes through RoundDouble with 2 before it is displayed.
				RoundDouble roundTotal = new RoundDouble(total, 2);
				double totals = roundTotal.getValueDouble();
				downloadSize.setText(String.valueOf(totals+" MB"));

			}
		});
		return builder.create();
	}

	/**
	 * The task returns the caught exception instead of throwing it, so onPostExecute can choose
	 * the toast on the UI thread.
	 */
	private class DownloadTask extends AsyncTask<HashMap<String, String>, Void, Exception> {
		@Override
		protected void onPreExecute(){
			showProgress();
		}
		@Override
		protected Exception doInBackground (HashMap<String, String>... params){
			Exception error = null;
			try {
				// Only the first map passed to execute is processed.
				downloadAllAssets(params[0]);

			} catch (Exception ex) {
				// The first failure ends the loop in downloadAllAssets. Folders completed before
				// it stay marked true.
				error = ex;
				// getMessage can be null, which Log.e rejects, so it is logged as text.
				Log.e("Error: ", String.valueOf(ex.getMessage()));
			}
			return error;
		}
		@Override
		protected void onPostExecute(Exception error) {
			// The progress dialog is dismissed before the result toast appears.
			dismissProgress();
			Map<String, Boolean> overlayLayer = downloadStatusWrapper.overLayerStatus;
			Log.e("Error", String.valueOf(overlayLayer));
			// Logs each folder's status after the run, whether it succeeded or not.
			for (Map.Entry<String, Boolean> layer: overlayLayer.entrySet()) {
				String layerName = layer.getKey();
				Boolean layerStatus = layer.getValue();
				Log.e("Layer Status", layerName+layerStatus);
			}

			if (error == null)
			{
				Toast.makeText(mActivity,
						"Download Successful", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(mActivity,
						"Download Unsuccessful", Toast.LENGTH_LONG).show();
			}
		}
	}

	// Download all files
	private void downloadAllAssets(HashMap<String, String> param){

		// Get keys and values from HashMap
		for(Map.Entry<String, String> data: param.entrySet()){
			String folder = data.getKey();
			String url = data.getValue();
			Log.e("folder", String.valueOf(overlayLayer.get(folder)));
			Log.e(folder, url);
			// Every folder reuses the same tmp/temp.zip path, so folders are handled one after
			// another in HashMap iteration order, which is unspecified.
			File zipDir = ExternalStorage.getSDCacheDir(mActivity, "tmp");
			File zipFile = new File(zipDir.getPath()+"/temp.zip");
			File outputDir = ExternalStorage.getSDCacheDir(mActivity, folder);
			try {
				// Any exception from download or unzip propagates to doInBackground after the
				// finally block deletes the temp zip.
				DownloadFile.download(url, zipFile, zipDir);
				unzipFile(zipFile, outputDir);
			} finally {
				zipFile.delete();
			}
			// This line is reached only after the download and unzip both complete.
			overlayLayer.put(folder, true);
		}
		Log.e("download status", String.valueOf(overlayLayer));

	}

	//progress dialogue
	protected void showProgress(){
		// The dialog is indeterminate and not cancelable, so it stays until dismissProgress runs
		// in onPostExecute.
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(R.string.progress_title);
		mProgressDialog.setMessage(getString(R.string.progress_detail));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected void dismissProgress() {
		// The checks skip dismissal when the dialog or its window is gone. An
		// IllegalArgumentException thrown by dismiss is swallowed.
		if (mProgressDialog != null &&
				mProgressDialog.isShowing() &&
				mProgressDialog.getWindow() != null) {
			try {
				mProgressDialog.dismiss();
			} catch (final IllegalArgumentException e) {
				// Do nothing.
			}
		}
		// The field is cleared in every case, so the next showProgress builds a fresh dialog.
		mProgressDialog = null;
	}

	protected void unzipFile(File zipFile, File destination){
		// The destination path is passed with a trailing separator appended.
		DecompressZip decomp = new DecompressZip(zipFile.getPath(),
				destination.getPath()+File.separator);
		decomp.unzip();
	}

	public void setParent(MainActivity parent){
		mParent = parent;

	}

}
