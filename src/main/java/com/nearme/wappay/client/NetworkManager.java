/*
 * Streams a URL's body into a file over HttpURLConnection and turns the outcome into a CodeUtil
 * code instead of throwing. Both public entry points lead to download. It checks the status,
 * checks free space when the length is known, and copies in 8 KB chunks, reporting progress if
 * asked. It then compares the byte count. The finally block always disconnects the connection,
 * whichever return or catch is taken.
 */
package com.nearme.wappay.client;

import android.content.Context;
import android.os.Handler;

import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads plugin apks; the results are the CodeUtil codes that thread/DownloadApk maps.
 */
public class NetworkManager
{
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds. A read that stalls
	 * longer than this surfaces as SocketTimeoutException.
	 */
	private static final int TIME_OUT = 20000;

	public NetworkManager(Context context)
	{
	}

	public int downloadFile(Context context, String url, String path)
	{
		return download(url, path, null);
	}

	/**
	 * Like downloadFile, and posts the percentage done to progress as an Integer in Message.obj.
	 */
	public int urlDownloadToFile(Context context, String url, String path, Handler progress)
	{
		return download(url, path, progress);
	}

	private int download(String url, String path, Handler progress)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Any status except 200, 206 included, is reported as ERROR_UPGRADE_URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				LogUtility.i("com.nearme.wappay", "download http status " + conn.getResponseCode());
				return CodeUtil.ERROR_UPGRADE_URL;
			}
			// getContentLengthLong gives -1 when the server sends no length. In that case the
			// space check, the progress messages and the final size check are all skipped.
			long total = conn.getContentLengthLong();
			// The space is asked for in kilobytes plus one, so 10,000 bytes gives 9 + 1 = 10.
			if (total > 0 && !MobileInfoUtility.readSDCard(total / 1024 + 1))
			{
				return CodeUtil.ERROR_SDCARD_NO_SPACE;
			}
			File file = new File(path);
			if (file.getParentFile() != null)
			{
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			long done = 0;
			int lastPercent = -1;
			try
			{
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
					done += len;
					if (progress != null && total > 0)
					{
						// Multiplying before dividing keeps the integer percent exact: 4,000 of
						// 8,000 bytes gives 400,000 / 8,000 = 50.
						int percent = (int) (done * 100 / total);
						// Only a change of percent is posted, so at most about 101 messages go out
						// however many chunks arrive.
						if (percent != lastPercent)
						{
							lastPercent = percent;
							progress.sendMessage(progress.obtainMessage(0, Integer.valueOf(percent)));
						}
					}
				}
			}
			finally
			{
				// Closing in finally releases the file even when a read or write throws. The
				// IOException then reaches the catch below.
				out.close();
				in.close();
			}
			// An incomplete file counts as a failed download.
			if (total > 0 && done != total)
			{
				return CodeUtil.ERROR_DOWNLOAD_APK;
			}
			return CodeUtil.OK_UPGRADE_PLUGIN;
		}
		catch (MalformedURLException e)
		{
			return CodeUtil.ERROR_UPGRADE_URL;
		}
		catch (SocketTimeoutException e)
		{
			return CodeUtil.ERROR_DOWNLOAD_TIMEOUT;
		}
		catch (IOException e)
		{
			// Covers every other I/O failure, such as a refused connection or a file that cannot
			// be opened. The timeout case is caught first because SocketTimeoutException is a
			// subclass of IOException.
			e.printStackTrace();
			return CodeUtil.ERROR_DOWNLOAD_APK;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}
}
