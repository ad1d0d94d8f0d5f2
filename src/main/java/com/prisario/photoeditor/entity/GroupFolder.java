package com.prisario.photoeditor.entity;

import java.util.List;

/**
 * One row of a background group list: its display name, cover, image paths (local once the
 * group is downloaded, remote urls before), and, while it still needs a download, its index in the
 * downloadable list.
 */
public class GroupFolder {
	private String folderName;
	private String bgPath;
	private List<String> imagePaths;
	private boolean needDownload;
	private int needDownloadIndex;

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getBgPath() {
		return bgPath;
	}

	public void setBgPath(String bgPath) {
		this.bgPath = bgPath;
	}

	/**
	 * Null for the built-in rows, which have no images of their own.
	 */
	public List<String> getImagePaths() {
		return imagePaths;
	}

	public void setImagePaths(List<String> imagePaths) {
		this.imagePaths = imagePaths;
	}

	public boolean isNeedDownload() {
		return needDownload;
	}

	public void setNeedDownload(boolean needDownload) {
		this.needDownload = needDownload;
	}

	public int getNeedDownloadIndex() {
		return needDownloadIndex;
	}

	public void setNeedDownloadIndex(int needDownloadIndex) {
		this.needDownloadIndex = needDownloadIndex;
	}
}
