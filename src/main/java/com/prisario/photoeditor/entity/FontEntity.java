/*
 * Holds one font's paths, language, thumbnail and sort value, and can travel in a Parcel between
 * components. writeToParcel and the Parcel constructor handle the same seven fields in the same
 * order, so a new field must go at the same place in both. Equality and the hash use only
 * fontPath, so two entries with the same path count as one in sets and maps.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A text font: a built-in one ("Local" language, asset path) or a downloaded one with its download,
 * save and unzip paths. Identity is the font path, the key of the font table.
 */
public class FontEntity implements Parcelable {
	private String fontPath;
	private String language;
	private String thumbPath;
	private int sort;
	private String downloadPath;
	private String savePath;
	private String unzipPath;

	public FontEntity() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field
	 * into the wrong one.
	 */
	protected FontEntity(Parcel in) {
		fontPath = in.readString();
		language = in.readString();
		thumbPath = in.readString();
		sort = in.readInt();
		downloadPath = in.readString();
		savePath = in.readString();
		unzipPath = in.readString();
	}

	/**
	 * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
	 */
	public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
		@Override
		public FontEntity createFromParcel(Parcel in) {
			return new FontEntity(in);
		}

		@Override
		public FontEntity[] newArray(int size) {
			return new FontEntity[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fontPath);
		dest.writeString(language);
		dest.writeString(thumbPath);
		dest.writeInt(sort);
		dest.writeString(downloadPath);
		dest.writeString(savePath);
		dest.writeString(unzipPath);
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		// Objects.equals makes two entries whose paths are both null equal as well.
		return Objects.equals(fontPath, ((FontEntity) o).fontPath);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(fontPath);
	}

	public String getFontPath() {
		return fontPath;
	}

	public void setFontPath(String fontPath) {
		this.fontPath = fontPath;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getUnzipPath() {
		return unzipPath;
	}

	public void setUnzipPath(String unzipPath) {
		this.unzipPath = unzipPath;
	}
}
