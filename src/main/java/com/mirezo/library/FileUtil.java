/*
 * Holds file-system helpers: creating and recursively deleting files, splitting paths into names
 * and extensions, and reporting storage and memory sizes. Two storage paths are cached lazily in
 * volatile fields with double-checked locking: appFilesPath under lock and externalStoragePath
 * under bytesLock. The first caller computes each path and later callers just read it. createFile
 * also takes lock, so it cannot run at the same time as the first appFilesPath lookup. Memory
 * queries go through MemoryHelper and the storage list through StorageHelper. Failures are logged
 * through Logger instead of thrown.
 */
package com.mirezo.library;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class FileUtil
{

	/**
	 * Byte counts filled by getStorageSpace. All three stay 0 when the StatFs query fails.
	 */
	public static class StorageInfo
	{
		public long total;
		public long used;
		public long available;
	}

	private static final String TAG = "FileUtil";
	private static final Object lock = new Object();
	private static volatile String externalStoragePath;
	private static volatile String appFilesPath;
	private static final byte[] bytesLock = new byte[0];
	private static final byte[] jpegHeader = new byte[]{(byte)0xFF, (byte)0xD8, (byte)0xFF};

	public static void createFile(String filePath, boolean replace)
	{
		synchronized (lock)
		{
			File file = new File(filePath);
			// A path ending in the separator is treated as a directory. For example, "/a/b/" makes
			// directory b, while "/a/b" makes an empty file b.
			boolean isDic = filePath.endsWith(File.separator);
			if (file.exists())
			{
				// An existing entry is deleted only when replace is set. Otherwise the call
				// returns and leaves the entry as it was.
				if (replace)
					file.delete();
				else
					return;
			}
			// Missing parent directories are created first so that createNewFile or mkdir below
			// has a place to create the entry.
			File parentFile = file.getParentFile();
			if (!parentFile.exists())
				parentFile.mkdirs();
			try
			{
				if (!isDic)
					file.createNewFile();
				else
					file.mkdir();
			} catch (IOException e)
			{
				Logger.error(TAG, e);
			}
		}
	}

	/**
	 * Deletes a directory's children depth-first before the directory itself, because File.delete
	 * removes only empty directories. An entry that is missing or not writable is skipped together
	 * with everything under it.
	 */
	public static void deleteRecursively(File file)
	{
		if (file != null && file.exists() && file.canWrite())
		{
			if (file.isDirectory())
			{
				File[] subs = file.listFiles();
				// listFiles returns null on an I/O error. In that case only the delete of this
				// entry itself is attempted.
				if (subs != null)
				{
					for (File sub : subs)
					{
						deleteRecursively(sub);
					}
				}
			}
			file.delete();
		}
	}

	public static boolean fileExists(String filePath)
	{
		return filePath != null && new File(filePath).exists();
	}

	public static long getAvailableMemory(Context context)
	{
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
		return memoryInfo.availMem;
	}

	public static ActivityManager.MemoryInfo getMemoryInfo(Context context)
	{
		return MemoryHelper.getMemoryInfo();
	}

	/**
	 * 获取本应用文件存储的目录，一般是{sdcard}/Android/data/{package}/files/。
	 *
	 * @return 路径
	 */
	public static String getAppFilesPath()
	{
		// Double-checked lazy initialisation. The volatile read skips the lock once the path is
		// set, and the second check inside the lock keeps two threads from both computing it.
		if (appFilesPath == null)
		{
			synchronized (lock)
			{
				if (appFilesPath == null)
				{
					Context context = AppContextHolder.getInstance().getContext();
					String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
					File directory = new File(storagePath + "/Android/data/" + context.getPackageName() + "/files/");
					try
					{
						// If the directory is missing and cannot be created under external
						// storage, the platform's external files directory is used when it is
						// available. Otherwise the computed path is kept even if it does not
						// exist.
						if (!directory.exists() && !directory.mkdirs())
						{
							File externalFilesDir = context.getExternalFilesDir(null);
							if (externalFilesDir != null)
								directory = externalFilesDir;
						}
					} catch (Exception e)
					{
						Logger.error(TAG, e);
					}
					/*
					 * 路径使用path + File.separator + name的形式，这里就提前加上了
					 */
					appFilesPath = directory.getAbsolutePath() + "/";
				}
			}
		}
		return appFilesPath;
	}

	/**
	 * 从文件路径中获取其扩展名。返回的都是小写字母。
	 *
	 * @param filePath 文件名或文件路径
	 * @return 扩展名(是否包含.字符由containsUnderline决定)
	 */
	public static String getFileExtension(String filePath, boolean containsUnderline)
	{
		if (TextUtils.isEmpty(filePath) || filePath.endsWith(File.separator) || filePath.endsWith(".")) //路径为空、是文件夹或以点结尾
			return "";
		// Example: "/sdcard/a.B.PNG" gives "png", or ".png" when containsUnderline is true,
		// because only the text after the last dot is kept and it is lower-cased.
		int dot = filePath.lastIndexOf('.');
		if (dot < 0) //找不到点
			return "";
		int separator = filePath.lastIndexOf(File.separatorChar);
		// The pre-increment turns separator into the index of the file name's first character. A
		// name starting with a dot, such as "/a/.rc", therefore has no extension. With no
		// separator, -1 becomes 0, so a bare ".rc" is caught too.
		if (separator > dot || ++separator == dot) //点在目录名中，或文件名以点开头
			return "";
		int start = containsUnderline ? dot : dot + 1; //指定是否包含点
		return filePath.substring(start).toLowerCase();
	}

	/**
	 * 从文件路径中单独获取文件名且不包括文件扩展名。示例 “/sdcard/mnt/aa.png” -> “aa”
	 *
	 * @param filePath 文件路径
	 * @return 文件名(不包含扩展名)
	 */
	public static String getFileName(String filePath)
	{
		return getFileName(filePath, false);
	}

	/**
	 * 从文件路径中单独获取文件名，根据标志决定是否包括扩展名。示例 “/sdcard/mnt/aa.png” -> “aa”
	 *
	 * @param filePath 文件路径
	 * @param withExternalName 标志是否获取带扩展名的文件名
	 * @return 带有扩展名或者不带扩展名的文件名，根据标志
	 */
	public static String getFileName(String filePath, boolean withExternalName)
	{
		if (TextUtils.isEmpty(filePath) || filePath.endsWith(File.separator)) // 路径为空或文件路径为文件夹
			return "";
		int pathPos = filePath.lastIndexOf(File.separatorChar);
		if (pathPos < 0)
			pathPos = -1;
		int dotPos = withExternalName ? filePath.length() : filePath.lastIndexOf(".");
		// With no dot, a dot at the start of the name, or a dot only in a parent directory, the
		// name runs to the end. For example, "/a.b/c" gives "c", while "/sdcard/aa.png" gives
		// "aa".
		if (dotPos <= (pathPos + 1))
			dotPos = filePath.length();
		return filePath.substring(pathPos + 1, dotPos);
	}

	public static String getExternalStoragePath()
	{
		if (externalStoragePath == null)
		{
			// Uses its own lock object, so this lookup never waits on createFile or on
			// getAppFilesPath.
			synchronized (bytesLock)
			{
				if (externalStoragePath == null)
					externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
		}
		return externalStoragePath;
	}

	//获取系统总内存
	public static long getTotalMemory(Context context)
	{
		ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
		return memoryInfo.totalMem;
	}

	public static List getStorageList(Context context){
		return StorageHelper.getStoragePaths(context);
	}

	public static String getFileNameFromPath(String filePath, boolean containsSeparator)
	{
		if (TextUtils.isEmpty(filePath) || filePath.endsWith("/")) //文件路径为空或文件路径为文件夹
			return "";
		int pathPos = filePath.lastIndexOf("/");
		if (pathPos < 0 || pathPos == filePath.length() - 1)
			pathPos = -1;
		int dotPos = containsSeparator ? filePath.length() : filePath.lastIndexOf(".");
		// As in getFileName, a leading dot keeps the whole name. Example: "/a/.cfg" gives
		// ".cfg".
		if (dotPos <= (pathPos + 1))
			dotPos = filePath.length();
		return filePath.substring(pathPos + 1, dotPos);
	}

	/**
	 * A plain string-prefix test against the cached external storage root. The path is not
	 * normalised first.
	 */
	public static boolean isNotInExternalStorage(String filePath)
	{
		String storagePath = getExternalStoragePath();
		return storagePath != null && !filePath.startsWith(storagePath);
	}

	/**
	 * 判断文件路径是否不在外部存储路径下
	 */
	public static boolean isNotInExternalStorage(Context context, String path)
	{
		String storagePath = getExternalStoragePath();
		return storagePath != null && !path.startsWith(storagePath);
	}

	public static StorageInfo getStorageSpace(String rootPath)
	{
		StorageInfo storageInfo = new StorageInfo();
		try
		{
			StatFs fs = new StatFs(rootPath);
			// blockSize is held as a long, so each product is computed in 64 bits. For example,
			// 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes, which is past the
			// int range.
			long blockSize = fs.getBlockSize();
			storageInfo.available = fs.getAvailableBlocks() * blockSize;
			storageInfo.total = fs.getBlockCount() * blockSize;
			// Used space is not queried; it is derived as total minus available.
			storageInfo.used = storageInfo.total - storageInfo.available;
		} catch (Exception e)
		{
			Logger.error(TAG, e);
		}
		return storageInfo;
	}

	public static boolean exists(String filePath)
	{
		return fileExists(filePath);
	}

	public static void delete(File file)
	{
		deleteRecursively(file);
	}

	public static void deleteFile(String filePath)
	{
		// A null path is ignored rather than turned into a File.
		if (filePath != null)
		{
			deleteRecursively(new File(filePath));
		}
	}

	public static String getNameWithoutExtension(String filePath)
	{
		return getFileName(filePath, false);
	}

	public static String getFileNameWithoutExtension(String filePath)
	{
		return getFileName(filePath, false);
	}

	/**
	 * 文件在SD卡上：不在主外部存储路径下
	 */
	public static boolean isOnSdCard(Context context, String path)
	{
		return isNotInExternalStorage(context, path);
	}
}
