/*
 * Stand-in for the Dropbox Android SDK v1 client (com.dropbox.client2.DropboxAPI), whose server is
 * gone: the account's app folder is a folder on this machine, named by the system property
 * "dropbox.folder" (default: dropbox-app-folder in the temp folder). Files are read from and
 * written to it for real; a session that is not linked is refused.
 */
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxIOException;
import com.dropbox.client2.exception.DropboxPartialFileException;
import com.dropbox.client2.exception.DropboxServerException;
import com.dropbox.client2.exception.DropboxUnlinkedException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends Session> {
	private final SESS_T session;

	public DropboxAPI(SESS_T session) {
		this.session = session;
	}

	public SESS_T getSession() {
		return session;
	}

	/** Copies the file at path out of the app folder into os. */
	public DropboxFileInfo getFile(String path, String rev, OutputStream os,
			ProgressListener listener) throws DropboxException {
		File file = fileAt(path);
		if (!file.isFile()) {
			throw new DropboxServerException(DropboxServerException._404_NOT_FOUND,
					"File not found in your Dropbox: " + path);
		}
		try (InputStream in = new FileInputStream(file)) {
			copy(in, os, file.length(), listener, null);
		} catch (IOException e) {
			throw new DropboxIOException(e);
		}
		return new DropboxFileInfo();
	}

	/** Prepares an upload that replaces any file at path. */
	public UploadRequest putFileOverwriteRequest(String path, InputStream is, long length,
			ProgressListener listener) throws DropboxException {
		return new FileUpload(fileAt(path), is, length, listener);
	}

	private File fileAt(String path) throws DropboxUnlinkedException {
		if (!session.isLinked()) {
			throw new DropboxUnlinkedException();
		}
		String folder = System.getProperty("dropbox.folder",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-app-folder").getPath());
		return new File(folder, path);
	}

	private static void copy(InputStream in, OutputStream out, long total,
			ProgressListener listener, FileUpload upload) throws IOException,
			DropboxPartialFileException {
		byte[] buffer = new byte[8192];
		long done = 0;
		for (int n; (n = in.read(buffer)) != -1;) {
			if (upload != null && upload.aborted) {
				throw new DropboxPartialFileException(done);
			}
			out.write(buffer, 0, n);
			done += n;
			if (listener != null) {
				listener.onProgress(done, total);
			}
		}
	}

	public interface UploadRequest {
		void abort();

		void upload() throws DropboxException;
	}

	/** Writes the stream beside the target first, so an aborted upload leaves the old file. */
	private static final class FileUpload implements UploadRequest {
		private final File target;
		private final InputStream in;
		private final long length;
		private final ProgressListener listener;
		volatile boolean aborted;

		FileUpload(File target, InputStream in, long length, ProgressListener listener) {
			this.target = target;
			this.in = in;
			this.length = length;
			this.listener = listener;
		}

		@Override
		public void abort() {
			aborted = true;
		}

		@Override
		public void upload() throws DropboxException {
			File part = new File(target.getPath() + ".part");
			try {
				target.getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(part)) {
					copy(in, out, length, listener, this);
				}
				if (!part.renameTo(target)) {
					throw new IOException("cannot write " + target);
				}
			} catch (IOException e) {
				throw new DropboxIOException(e);
			} finally {
				part.delete();
			}
		}
	}

	public static class DropboxFileInfo {
		DropboxFileInfo() {
		}
	}
}
