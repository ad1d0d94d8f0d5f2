/*
 * Records one remote image entry, filled through setters: a folder, a group index, download, save
 * and unzip paths, a thumb string and a line flag. Identity is the pair of groupIndex and
 * downloadPath, so the same download path under two group indices gives two distinct entries.
 * Differences in folder, savePath, unzipPath, thumb or line are ignored.
 */
package com.prisario.photoeditor.entity;

import java.util.Objects;

public class ServerImage {
	private String folder;
	private int groupIndex;
	private String downloadPath;
	private String savePath;
	private String unzipPath;
	private String thumb;
	private boolean line;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ServerImage that = (ServerImage) o;
		return this.groupIndex == that.groupIndex
				&& Objects.equals(this.downloadPath, that.downloadPath);
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getFolder() {
		return folder;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUnzipPath() {
		return unzipPath;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields equals compares, so equal entries land in the same hash
		// bucket; a null downloadPath hashes without error.
		return Objects.hash(groupIndex, downloadPath);
	}

	public boolean isLine() {
		return line;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setUnzipPath(String unzipPath) {
		this.unzipPath = unzipPath;
	}
}
