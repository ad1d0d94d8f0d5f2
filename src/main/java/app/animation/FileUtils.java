/*
 * Path and file helpers that work on '/'-separated strings and File objects: name and extension
 * extraction, existence and suffix checks, and directory listing. Empty or null paths give
 * fallbacks instead of exceptions: "" for names, "jpg" for extensions and null for files. The
 * listings return null when the folder is missing or is not a directory.
 */
package app.animation;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class FileUtils {
	public static File toFile(String path) {
		if (TextUtils.isEmpty(path)) return null;
		return new File(path);
	}

	public static String getFileName(String path, boolean containSuffix) {
		if (TextUtils.isEmpty(path)) return "";

		int lastSlashIndex = path.lastIndexOf("/");

		// Only a path that contains '/' is trimmed. "a.jpg" comes back whole even with
		// containSuffix false, while "/x/pic.png" gives "pic".
		if (lastSlashIndex != -1) {
			path = path.substring(lastSlashIndex + 1);
			if (containSuffix) {
				return path;
			}
			int lastDotIndex = path.lastIndexOf(".");
			if (lastDotIndex != -1) {
				path = path.substring(0, lastDotIndex);
			}
		}
		return path;
	}

	public static String getParentFolderName(String path) {
		if (TextUtils.isEmpty(path)) return null;

		String parentPath = new File(path).getParent();
		return parentPath.substring(parentPath.lastIndexOf(File.separator) + 1);
	}

	public static String getFileExtension(String path) {
		if (TextUtils.isEmpty(path)) return "jpg";

		int lastSlashIndex = path.lastIndexOf("/");

		// Without a slash or a dot the default "jpg" is returned. So "photo.png" yields "jpg",
		// while "/x/photo.png" yields "png".
		if (lastSlashIndex != -1) {
			path = path.substring(lastSlashIndex + 1);
			int lastDotIndex = path.lastIndexOf(".");
			if (lastDotIndex != -1) {
				return path.substring(lastDotIndex + 1);
			}
		}
		return "jpg";
	}

	public static boolean existsDirectory(File folder) {
		return fileExists(folder) && folder.isDirectory();
	}

	public static boolean fileExists(File file) {
		return file != null && file.exists();
	}

	public static boolean pathExists(String path) {
		return fileExists(toFile(path));
	}

	public static boolean isPng(String path) {
		// Suffix tests ignore case, so "A.PNG" counts as PNG.
		return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".png");
	}

	public static boolean isSvg(String path) {
		return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".svg");
	}

	public static boolean isTif(String path) {
		return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".tif");
	}

	public static List listFilesRecursive(File folder) {
		if (folder != null && existsDirectory(folder)) {
			List<File> fileList = new ArrayList<>();
			File[] files = folder.listFiles();
			if (files == null) return fileList;
			// Depth-first: each entry is added before the contents of that directory. A directory
			// whose listing returns null adds nothing.
			for (File file : files) {
				fileList.add(file);
				if (file.isDirectory()) {
					fileList.addAll(listFilesRecursive(file));
				}
			}
			return fileList;
		} else {
			return null;
		}
	}

	public static List listFiles(File folder, boolean subDirectory) {
		if (subDirectory) {
			return listFilesRecursive(folder);
		}

		if (folder != null && existsDirectory(folder)) {
			List<File> fileList = new ArrayList<>();
			Collections.addAll(fileList, folder.listFiles());
			return fileList;
		} else {
			return null;
		}
	}
}
