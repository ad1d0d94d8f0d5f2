/*
 * Groups mosaic entries under a group label. Each MosaicEntity pairs a thumbnail path with a
 * shader path and can be parceled. Entities compare by both paths, so two entries with the same
 * thumbnail but different shaders stay distinct in sets and maps. The outer class stores and
 * returns its list by reference, so changes made through the getter's result show up here.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

public class MosaicGroup {
	private String group;
	private ArrayList<MosaicEntity> mosaicList;

	public String getGroup() {
		return group;
	}

	public ArrayList<MosaicEntity> getMosaicList() {
		return mosaicList;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setMosaicList(ArrayList<MosaicEntity> mosaicList) {
		this.mosaicList = mosaicList;
	}

	public static class MosaicEntity implements Parcelable {
		/**
		 * Two relative shader paths under mosaic/ offered as constants; the constructor does not
		 * check that shaderPath is one of them.
		 */
		public final static String MOSAIC_SHADER = "mosaic/0_shader.webp";
		public final static String BLUR_SHADER = "mosaic/1_shader.webp";
		private String thumbPath;
		private String shaderPath;

		public MosaicEntity(String thumbPath, String shaderPath) {
			this.thumbPath = thumbPath;
			this.shaderPath = shaderPath;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			MosaicEntity that = (MosaicEntity) o;
			// hashCode uses the same two fields, so equal entities hash alike in
			// hash-based collections.
			return Objects.equals(this.thumbPath, that.thumbPath)
					&& Objects.equals(this.shaderPath, that.shaderPath);
		}

		@Override
		public int hashCode() {
			return Objects.hash(thumbPath, shaderPath);
		}

		public String getShaderPath() {
			return shaderPath;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		/**
		 * Overwrites this entity in place, reading thumbPath then shaderPath, the same order
		 * writeToParcel and the Parcel constructor use.
		 */
		public void readFromParcel(Parcel parcel) {
			thumbPath = parcel.readString();
			shaderPath = parcel.readString();
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(thumbPath);
			parcel.writeString(shaderPath);
		}

		protected MosaicEntity(Parcel in) {
			this.thumbPath = in.readString();
			this.shaderPath = in.readString();
		}

		public static final Creator<MosaicEntity> CREATOR = new Creator<MosaicEntity>() {
			@Override
			public MosaicEntity createFromParcel(Parcel source) {
				return new MosaicEntity(source);
			}

			@Override
			public MosaicEntity[] newArray(int size) {
				return new MosaicEntity[size];
			}
		};
	}
}
