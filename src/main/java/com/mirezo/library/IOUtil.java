/*
 * Wraps stream I/O so that failures are logged through Logger instead of thrown. It closes and
 * disconnects quietly, reads files, streams and assets into text, and copies data through an 8 KB
 * buffer. Readers return null on failure and writers return false, so callers test the result
 * instead of catching exceptions. The read helpers close the stream they are given, while
 * copyStream leaves both streams open for its caller to close.
 */
package com.mirezo.library;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

public abstract class IOUtil
{

	private static final String TAG = "IOUtil";

	/**
	 * Closes each stream or cursor given, skipping nulls and ignoring failures.
	 */
	public static void close(Closeable... closeables)
	{
		if (closeables != null)
		{
			for (Closeable closeable : closeables)
			{
				closeQuietly(closeable);
			}
		}
	}

	/**
	 * Only an IOException from close is caught and logged. A RuntimeException still propagates to
	 * the caller.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				closeable.close();
			} catch (IOException e)
			{
				Logger.error(TAG, e);
			}
		}
	}

	/**
	 * Catches any Exception from disconnect, not only IOException as closeQuietly does.
	 */
	public static void disconnectQuietly(HttpURLConnection huc)
	{
		if (huc != null)
		{
			try
			{
				huc.disconnect();
			} catch (Exception e)
			{
				Logger.error(TAG, e);
			}
		}
	}

	public static String readFileToString(File file)
	{
		return readFileToString(file, null);
	}

	public static String readFileToString(File file, String charset)
	{
		try
		{
			InputStream is = new FileInputStream(file);
			// readStream closes the stream, so no close is needed here. A read error comes back as
			// null.
			return readStream(is, charset);
		} catch (FileNotFoundException e)
		{
			Logger.error(TAG, e);
			return null;
		}
	}

	public static String readStream(InputStream is)
	{
		return readStream(is, null);
	}

	public static String readStream(InputStream is, String charset)
	{
		BufferedReader reader = null;
		try
		{
			// A null charset means the platform default. An unknown charset name makes
			// Charset.forName throw an unchecked exception, which this method does not catch.
			Charset cs = charset == null ? Charset.defaultCharset() : Charset.forName(charset);
			reader = new BufferedReader(new InputStreamReader(is, cs));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// readLine strips line endings, so each line gets "\n" added back. For example,
				// "a\r\nb" comes out as "a\nb\n", and a last line with no line ending still gains
				// one.
				sb.append(line).append("\n");
			}
			return sb.toString();
		} catch (IOException e)
		{
			Logger.error(TAG, e);
			return null;
		} finally
		{
			IOUtil.closeQuietly(reader);
		}
	}

	/**
	 * 读取 assets 指定文件内容
	 *
	 * @param context   上下文对象
	 * @param assetPath assets 路径
	 * @return 文件内容
	 */
	public static String readAssetAsString(Context context, String assetPath)
	{
		if (null == assetPath)
		{
			return null;
		}
		InputStream is = null;
		String content = null;
		try
		{
			is = context.getAssets().open(assetPath);
			// readStream already closes the stream. The close in finally is a second, quiet
			// attempt, or the only one if readStream is never reached.
			content = readStream(is);
		} catch (IOException e)
		{
			Logger.error(TAG, e);
		} finally
		{
			IOUtil.closeQuietly(is);
		}
		return content;
	}

	public static boolean copyFile(File src, File dest)
	{
		FileOutputStream out = null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(src);
			// The source is opened first, so if it cannot be opened, dest is never created or
			// truncated.
			out = new FileOutputStream(dest);
			copyStream(in, out);
		} catch (IOException e)
		{
			Logger.error(TAG, e);
			return false;
		} finally
		{
			IOUtil.closeQuietly(in);
			IOUtil.closeQuietly(out);
		}
		return true;
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException
	{
		if (is == null || os == null)
			return;
		byte[] buf = new byte[8192];
		int length;
		// Each pass writes only the bytes just read, so a short last read of 100 bytes writes 100
		// bytes, not 8192.
		while ((length = is.read(buf)) != -1)
		{
			os.write(buf, 0, length);
		}
		os.flush();
	}

	public static void copyStream(InputStream is, OutputStream os, CancelCheck cancelCheck, ProgressListener progressListener) throws IOException
	{
		if (is == null || os == null)
			return;
		byte[] buf = new byte[8192];
		int length;
		boolean reportProgress = progressListener != null;
		boolean handleCancel = cancelCheck != null;
		while ((length = is.read(buf)) != -1)
		{
			// Cancellation is checked after a read and before its write, so a cancelled copy drops
			// the chunk it just read. The output is still flushed, and no exception reports the
			// stop.
			if (handleCancel && cancelCheck.isCancelled())
				break;
			os.write(buf, 0, length);
			// The listener receives the size of each chunk written, not a running total, so it
			// must add the values up itself.
			if (reportProgress)
				progressListener.onChanged(length);
		}
		os.flush();
	}

	public static boolean writeStringToFile(String content, File file)
	{
		return writeStringToFile(content, file, false);
	}

	public static boolean writeStringToFile(String content, File file, boolean append)
	{
		FileOutputStream out = null;
		ByteArrayInputStream in = null;
		try
		{
			// getBytes with no argument encodes with the platform default charset, the same
			// default readStream uses when its charset is null.
			byte[] contentBuffer = content.getBytes();
			in = new ByteArrayInputStream(contentBuffer);
			// With append true the bytes are added after the existing content; with false the file
			// is replaced.
			out = new FileOutputStream(file, append);
			copyStream(in, out);
		} catch (IOException e)
		{
			Logger.error(TAG, e);
			return false;
		} finally
		{
			IOUtil.closeQuietly(in);
			IOUtil.closeQuietly(out);
		}
		return true;
	}

}
