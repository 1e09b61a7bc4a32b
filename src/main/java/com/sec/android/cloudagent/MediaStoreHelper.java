/*
 * Connects the app to the platform media store and device. It maps media_type values to
 * CLOUD_FILE_TYPE, asks the scanner to index files, deletes media-store rows under the
 * document-sync folder, queues downloads, and reads screen and storage facts. Many methods go
 * through CloudManager's shared context, which must be set first. Screen resolution and storage
 * size are cached in static fields after their first call, while density is read fresh each time.
 */
package com.sec.android.cloudagent;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.sec.android.cloudagent.adt.CloudObject.CLOUD_FILE_TYPE;
import com.sec.android.cloudagent.exception.CloudNetworkException;

import java.io.File;

public class MediaStoreHelper {

	public static final Uri MEDIA_FILES_URI = Uri.parse("content://media/external/file");
	public static boolean enabled = false;
	private static final String[] DOC_EXTENSIONS = { "doc", "docx", "ppt", "pptx", "txt", "xls", "xlsx" };
	static String screenResolution = null;
	static long totalStorageBytes = 0;

	/**
	 * Maps 1 to PHOTO, 2 to MUSIC, 3 to VIDEO and other values to OTHERS, except 0, where the
	 * extension decides: (0, "/x/report.DOCX") gives DOC because matching ignores case, while (0,
	 * "/x/a.pdf") gives OTHERS.
	 */
	public static CLOUD_FILE_TYPE getFileType(int media_type, String localPath) {
		CLOUD_FILE_TYPE cloudFileType;

		switch (media_type) {
		case 0:
			boolean isDocExtension = false;
			for (String ext : DOC_EXTENSIONS) {
				// The extension is the text after the last dot, or the whole path when there is no
				// dot; a null localPath throws NullPointerException here.
				if (getFileExtension(localPath).equalsIgnoreCase(ext)) {
					isDocExtension = true;
					break;
				} else {
					Logger2.verbose("extension(" + getFileExtension(localPath) + ") does not match with Documents");
				}
			}
			if (isDocExtension) {
				cloudFileType = CLOUD_FILE_TYPE.DOC;
			} else {
				cloudFileType = CLOUD_FILE_TYPE.OTHERS;
			}
			break;
		case 1:
			cloudFileType = CLOUD_FILE_TYPE.PHOTO;
			break;
		case 2:
			cloudFileType = CLOUD_FILE_TYPE.MUSIC;
			break;
		case 3:
			cloudFileType = CLOUD_FILE_TYPE.VIDEO;
			break;
		default:
			cloudFileType = CLOUD_FILE_TYPE.OTHERS;
		}

		return cloudFileType;
	}

	/**
	 * Reads the media_type of the first row whose _data equals localPath. With no row or a null
	 * cursor it stays MEDIA_TYPE_NONE (0), so getFileType falls back to the extension check.
	 */
	public static CLOUD_FILE_TYPE getFileTypeFromMediaDb(Context context, String localPath) {

		String where = MediaStore.MediaColumns.DATA + " = ?";
		Cursor cursor = context.getContentResolver().query(MediaStoreHelper.MEDIA_FILES_URI, new String[] { FileColumns.MEDIA_TYPE }, where, new String[] { localPath }, null);

		int media_type = FileColumns.MEDIA_TYPE_NONE;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				media_type = cursor.getInt(0);				
			}
			cursor.close();
		}
		return getFileType(media_type, localPath);
	}

	public static void requestFullMediaScan() {
		sendBroadcastIntent(new Intent("android.intent.action.MEDIA_SCAN", Uri.parse("file://" + Environment.getExternalStorageDirectory())));
	}

	public static void sendBroadcastIntent(Intent intent) {
		CloudManager.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * Nothing is sent for a null path or for a file that does not exist yet.
	 */
	public static void requestMediaScan(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				Logger2.info("requestMediaScan : " + filePath);
				sendBroadcastIntent(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			}
		}
	}

	/**
	 * Returns once DownloadManager accepts the request, not when the file arrives. localPath is
	 * relative to the Downloads directory and doubles as the title, so "a.pdf" is saved as
	 * <external>/<Downloads>/a.pdf.
	 */
	public static void downloadFile(String uriString, String localPath) throws CloudNetworkException {

		Logger2.debug("download fileName = " + localPath + ", url = " + uriString);

		Context context = CloudManager.getInstance().getContext();
		Uri fileUri = Uri.parse(uriString);
		DownloadManager downloadManager = null;

		DownloadManager.Request request = new DownloadManager.Request(fileUri);
		request.setTitle(localPath);

		File downloadsDir = new File(CloudConstants.DOWNLOADS_DIR);
		if (!downloadsDir.exists()) {
			Logger2.debug(CloudConstants.DOWNLOADS_DIR + " does not exist, so Creating it");
			CloudUtils.makeDirectory(downloadsDir);
		}

		request.setDestinationUri(Uri.fromFile(new File(CloudConstants.DOWNLOADS_DIR + File.separator + localPath)));
		request.allowScanningByMediaScanner();
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// An IllegalArgumentException from enqueue is rethrown as CloudNetworkException.
		try {
			downloadManager.enqueue(request);
		} catch (IllegalArgumentException iae) {
			Logger2.error("DownloadManager request failed !");
			iae.printStackTrace();
			throw new CloudNetworkException();
		}
	}

	public static void deleteDocsFromMediaDb() {
		Logger2.info("requestDeleteDocsFromMediaDB");
		deleteDocFromMediaDb(CloudConstants.DOC_SYNC_DIR + "%");
	}

	/**
	 * filePath is used as a LIKE pattern, so % and _ in it act as wildcards.
	 */
	public static void deleteFileFromMediaDb(String filePath) {
		if (filePath != null) {
			CloudManager.getInstance().getContext().getContentResolver()
					.delete(MediaStoreHelper.MEDIA_FILES_URI, MediaStore.MediaColumns.DATA + " like ?", new String[] { filePath });
			Logger2.info("requestDeleteFileFromMediaDB : deleting from Media DB : " + filePath);

		}
	}

	/**
	 * With the appended %, LIKE matches every row whose path starts with the DocumentSync folder,
	 * media rows included; since there is no trailing separator, a sibling such as DocumentSync2
	 * matches too.
	 */
	public static void deleteAllFilesFromMediaDb() {
		deleteFileFromMediaDb(CloudConstants.DOC_SYNC_DIR + "%");
	}

	/**
	 * Rows with a NULL media_type also survive, since NOT IN on NULL is never true, while rows of
	 * type none (0) under the pattern are deleted.
	 */
	public static void deleteDocFromMediaDb(String filePath) {
		if (filePath != null) {
			// Skips audio, image, video and playlist entries
			CloudManager
					.getInstance()
					.getContext()
					.getContentResolver()
					.delete(
							MediaStoreHelper.MEDIA_FILES_URI,
							MediaStore.MediaColumns.DATA + " like ? AND " + MediaStore.Files.FileColumns.MEDIA_TYPE
									+ " NOT IN (2,1,"+FileColumns.MEDIA_TYPE_VIDEO+","+FileColumns.MEDIA_TYPE_PLAYLIST+")", new String[] { filePath });
			Logger2.info("requestDeleteDocFromMediaDB : deleting from Media DB : " + filePath);

		}
	}

	/**
	 * Built once with the longer side first, so portrait 1080x1920 and landscape 1920x1080 both
	 * give "1920x1080"; later calls return the cached string even if the display changes.
	 */
	public static String getScreenResolution() {
		if (screenResolution == null) {
			WindowManager wm = (WindowManager) CloudManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			if (size.x > size.y) {
				screenResolution = "" + size.x + "x" + size.y;
			} else {
				screenResolution = "" + size.y + "x" + size.x;
			}
		}
		Logger2.debug("getScreenResolution() = " + screenResolution);
		return screenResolution;
	}

	@SuppressWarnings("deprecation")
	private static String getFileExtension(String filename) {
		return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
	}

	/**
	 * Multiplies block size by block count of the data partition as a long. Only a nonzero result
	 * is cached, so a zero is recomputed on each call.
	 */
	@SuppressWarnings("deprecation")
	public static long getTotalStorageBytes() {
		if (totalStorageBytes == 0) {
			String path = Environment.getDataDirectory().getPath();
			StatFs fileStat = new StatFs(path);
			long blockSize = fileStat.getBlockSize();
			totalStorageBytes = blockSize * fileStat.getBlockCount();
		}
		return totalStorageBytes;
	}

	public static int getScreenDensity() {
		Context context = CloudManager.getInstance().getContext();

		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.densityDpi;
	}
}
