package com.gt.util;

import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.util.ByteArrayBuffer;

public class DownloadManager {
	/**
	 * Creates the target's folders; mkdirs failing on an existing folder is harmless. Returns the
	 * bytes written. On an I/O error -1 is returned and a partial file may remain.
	 * The input stream is not closed here.
	 */
	public static int copyStream(InputStream is, String saveTo) {
		int bytesCopied = 0;
		String path = FilenameUtils.getFullPath(saveTo);
		File folderExist = new File(path);
		folderExist.mkdirs();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(saveTo);
			byte[] data = new byte[1024];
			int count;
			while ((count = is.read(data)) > 0) {
				fos.write(data, 0, count);
				bytesCopied += count;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bytesCopied = -1;
		} catch (IOException e) {
			e.printStackTrace();
			bytesCopied = -1;
		}
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytesCopied;
	}
	
	/**
	 * Returns 0 if the source cannot be opened, and -1 if the copy fails.
	 */
	public static int copyFile(String from, String to) {
		int bytesCopied = 0;
		try {
			FileInputStream fis = new FileInputStream(from);
			bytesCopied = copyStream(fis, to);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytesCopied;
	}
	
	public interface OnDownloadCompleteListener {
		void onDownloadComplete(boolean success, File file);
	}
	private String savePath;

	public void setSavePath(String path) {
		this.savePath = path;
	}
	
	/**
	 * fetch runs on a new thread, and the listener is called on that thread. Any exception reports
	 * false with a null file.
	 */
	public void download(final String link, final OnDownloadCompleteListener l) {
		try {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						File file = fetch(link);
						if (l != null) { l.onDownloadComplete(true, file); }
					} catch (Exception e) {
						e.printStackTrace();
						if (l != null) { l.onDownloadComplete(false, null); }
					}
				}
			};
			Thread t = new Thread(r);
			t.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * http and https connections are disconnected; for any other protocol only the input stream is
	 * closed.
	 */
	private void disconnect2(String protocol, URLConnection conn) {
		if (protocol != null && conn != null) {
			if (protocol.equals("https")) {
				((HttpURLConnection) conn).disconnect();
			} else if (protocol.equals("http")) {
				((HttpURLConnection) conn).disconnect();
			} else {
				try {
					conn.getInputStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * savePath must be set first, and the file there is overwritten. Only a 4 s read timeout is
	 * set. The response code is only logged, but an error status makes getInputStream throw, which
	 * reaches the listener as a failure, as does a copy that fails partway.
	 */
	final File fetch(final String address) throws Exception
    {
        InputStream is = null;

        File file = null;
        
        URLConnection urlConnection = null;
        
        URL url;

        // if it is a network URL then the protocol must be http or https
        if (!URLUtil.isNetworkUrl(address))
        {
        	DebugLog.info("DownloadMgr", "Invalid URL\n");
        	throw new Exception("unknown URL");
        }

        url = new URL(address);
        
        String protocol = url.getProtocol();
        int responseCode = 0;
        int contentLen = 0;
        
        if (protocol.equals("https")) {
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			urlConnection = conn;
			conn.setRequestProperty("connection", "close");
			conn.setReadTimeout(4000 /* milliseconds */);
			conn.connect();
			// -1 when the length is unknown; it is used only in the log.
			contentLen = conn.getContentLength();
			responseCode = conn.getResponseCode();
			DebugLog.infoFormat("URLConn", "Response: %d\n", responseCode);
        } else if (protocol.equals("http")) {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			urlConnection = conn;
			conn.setRequestProperty("connection", "close");
			conn.setReadTimeout(4000 /* milliseconds */);
			conn.connect();
			contentLen = conn.getContentLength();
			responseCode = conn.getResponseCode();
			DebugLog.infoFormat("URLConn", "Response: %d\n", responseCode);
        } else {
            urlConnection = url.openConnection();
            urlConnection.setRequestProperty("connection", "close");
            urlConnection.setReadTimeout(4000 /* milliseconds */);
            urlConnection.connect();
		    contentLen = urlConnection.getContentLength();
        }

        int bytesCopied;
        try {
            is = urlConnection.getInputStream();
            
            bytesCopied = copyStream(is, savePath);
        } finally {
            disconnect2(url.getProtocol(), urlConnection);
        }
        DebugLog.infoFormat("DownloadMgr", "%d bytes data downloaded and %d copied\n", contentLen, bytesCopied);
        if (bytesCopied < 0) {
            throw new IOException("download to " + savePath + " failed");
        }
        file = new File(savePath);
        return file;
    }
    
	/**
	 * Returns null for a null stream. Read errors are printed and the partial buffer is returned.
	 * The stream is left open.
	 */
	public static ByteArrayBuffer readStream(InputStream is) {
		byte[] data;
		ByteArrayBuffer buffer = null;
		if (is == null) {
			return buffer;
		}
		data = new byte[1024];
		buffer = new ByteArrayBuffer(1024);
		buffer.clear();
		try {
			int count;
			while ((count = is.read(data)) > 0) {
				buffer.append(data, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}
}
