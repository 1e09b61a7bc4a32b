/*
 * Logs Dropbox download progress through the downloader's service, then passes the integer
 * percentage as state 1 to the downloader's listener under the local file name, e.g. 300 of 1200
 * bytes gives 25.
 */
package com.samsung.scloud;


class FileDownloaderProgressListener extends com.dropbox.client2.ProgressListener
{

	FileDownloaderProgressListener(FileDownloader fileDownloader, String remotePath)
	{
		owner = fileDownloader;
		path = remotePath;
	}

	@Override
	public void onProgress(long bytes, long total)
	{
		owner.owner.logDebug((new StringBuilder("getFile(")).append(path).append(")").append(bytes).append("/").append(total).append("---->").append((bytes * 100L) / total).append("%").toString());
		if(owner.listener != null)
			owner.listener.onProgress(owner.file.getName(), 1, (bytes * 100L) / total);
	}

	final FileDownloader owner;
	private final String path;
}
