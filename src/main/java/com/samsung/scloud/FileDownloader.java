/*
 * Downloads one remote Dropbox file into a local file in up to five attempts, with progress
 * reports and cancellation from another thread. execute checks its arguments. Each attempt then
 * opens a fresh FileOutputStream on the target, streams the file through fetch and reports
 * completion. A failure closes the stream, then either backs off for a retry or passes the
 * exception to the owning service's error handler. cancel clears the volatile running flag and
 * closes the open input stream; the loop and fetch both check that flag.
 */
package com.samsung.scloud;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.exception.DropboxException;
import com.samsung.scloud.callback.ProgressListener;
import com.samsung.scloud.exception.SCloudAuthException;
import com.samsung.scloud.exception.SCloudCancelException;
import com.samsung.scloud.exception.SCloudIOException;
import com.samsung.scloud.exception.SCloudInvalidParameterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileDownloader
{

	public FileDownloader(DropboxCloudService service, File target, String path, boolean replace, ProgressListener progressListener)
	{
		owner = service;
		running = true;
		file = target;
		remotePath = path;
		overwrite = replace;
		listener = progressListener;
	}

	private DropboxAPI.DropboxFileInfo fetch(String path, String rev, OutputStream output, com.dropbox.client2.ProgressListener progress)
		throws DropboxException
	{
		// The stream is kept in a field so that cancel() on another thread can close it during the
		// copy.
		downloader = owner.api.getFileStream(path, rev);
		// cancelled while the stream was being opened
		if(!running)
			cancel();
		downloader.copyStreamToOutput(output, progress);
		return downloader.getFileInfo();
	}

	public void execute()
		throws SCloudAuthException, SCloudCancelException, SCloudIOException, SCloudInvalidParameterException
	{
		if(file == null || remotePath == null || remotePath.length() < 1)
			throw new SCloudInvalidParameterException();
		// An existing target file is accepted only when overwrite was requested.
		if(file.exists() && !overwrite)
			throw new SCloudInvalidParameterException();
		String path = remotePath;
		FileOutputStream outputStream = null;
		// up to five attempts
		for(int i = 0; i < 5; i++)
		{
			// Checked before each attempt, so a cancel that arrives during a back-off stops the
			// next attempt.
			if(!running)
				throw new SCloudCancelException((new StringBuilder("file download cancelled")).append(remotePath).toString());
			try
			{
				// Opening the stream truncates the target, so each retry starts from an empty
				// file.
				outputStream = new FileOutputStream(file);
				fetch(remotePath, null, outputStream, new FileDownloaderProgressListener(this, path));
				if(listener != null)
				{
					ProgressListener callback = listener;
					String name = file.getName();
					callback.onProgress(name, 2, 100L);
				}
				if(outputStream != null)
					outputStream.close();
				break;
			}
			catch(Exception exception)
			{
				// Clearing the field makes a later cancel() return false, because nothing is left
				// to close.
				downloader = null;
				if(outputStream != null)
					try
					{
						outputStream.close();
					}
					catch(IOException closeException)
					{
						throw new SCloudIOException("file close failed");
					}

				// On the fifth attempt (i == 4), or for an exception the service does not treat as
				// retryable, the error handler is called instead of backOff.
				if(!owner.isRetryable(exception) || i >= 4)
				{
					owner.handleDropboxError(exception);
				} else
				{
					owner.backOff(i);
				}
			}
		}

	}

	/**
	 * Returns true only when a stream was open and closed without an IOException.
	 */
	public boolean cancel()
	{
		boolean cancelled = false;
		running = false;
		if(downloader != null)
			try
			{
				downloader.close();
				cancelled = true;
			}
			catch(IOException closeException)
			{
				closeException.printStackTrace();
			}
		return cancelled;
	}

	final DropboxCloudService owner;
	/**
	 * volatile so that a write from cancel() on another thread is seen by execute and fetch.
	 */
	private volatile boolean running;
	/**
	 * Package-visible so that FileDownloaderProgressListener can name progress by the local file.
	 */
	File file;
	private String remotePath;
	private boolean overwrite;
	ProgressListener listener;
	private DropboxAPI.DropboxInputStream downloader;
}
