/*
 * Models a frame catalog as a list of Type entries, each a type label with an icon, and a list of
 * Frame entries. Each Frame carries a color, a type, preview and frame strings, and download, save
 * and unzip paths. The outer bean and Type are plain mutable holders; only Frame can cross Android
 * component boundaries through a Parcel. Frames are identified by preview alone, so two Frames
 * with the same preview match in collections even if their color or paths differ.
 */
package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class FrameBean {

	private List<Type> types;
	private List<Frame> frames;

	public List<Frame> getFrames() {
		return frames;
	}

	public List<Type> getTypes() {
		return types;
	}

	public void setFrames(List<Frame> frames) {
		this.frames = frames;
	}

	public void setTypes(List<Type> types) {
		this.types = types;
	}

	public static class Type {
		private String type;
		private String icon;

		public String getIcon() {
			return icon;
		}

		public String getType() {
			return type;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

	public static class Frame implements Parcelable {

		private int color;
		private String type;
		private String preview;
		private String frame;
		private String downloadPath;
		private String savePath;
		private String unzipPath;

		/**
		 * Sets only color and leaves every string null. Since equals and hashCode use preview, all
		 * Frames built this way equal one another until a preview is set.
		 */
		public Frame(int color) {
			this.color = color;
		}

		public Frame() {

		}

		@Override
		public int describeContents() {
			return 0;
		}


		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			Frame frame = (Frame) o;
			// Objects.equals treats two null previews as equal and does not throw when either side
			// is null.
			return Objects.equals(this.preview, frame.preview);
		}

		public int getColor() {
			return color;
		}

		public String getDownloadPath() {
			return downloadPath;
		}

		public String getFrame() {
			return frame;
		}

		public String getPreview() {
			return preview;
		}

		public String getSavePath() {
			return savePath;
		}

		public String getType() {
			return type;
		}

		public String getUnzipPath() {
			return unzipPath;
		}

		@Override
		public int hashCode() {
			// Objects.hash wraps preview in a one-element array, so a null preview hashes to 31
			// instead of throwing.
			return Objects.hash(preview);
		}

		/**
		 * Overwrites this instance in place, unlike the Parcel constructor, which builds a new
		 * one. It reads in the order writeToParcel writes, so the Parcel must be positioned at the
		 * start of one Frame's data.
		 */
		public void readFromParcel(Parcel parcel) {
			color = parcel.readInt();
			type = parcel.readString();
			preview = parcel.readString();
			frame = parcel.readString();
			downloadPath = parcel.readString();
			savePath = parcel.readString();
			unzipPath = parcel.readString();
		}


		public void setColor(int color) {
			this.color = color;
		}

		public void setDownloadPath(String downloadPath) {
			this.downloadPath = downloadPath;
		}

		public void setFrame(String frame) {
			this.frame = frame;
		}

		public void setPreview(String preview) {
			this.preview = preview;
		}

		public void setSavePath(String savePath) {
			this.savePath = savePath;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setUnzipPath(String unzipPath) {
			this.unzipPath = unzipPath;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// The write order (one int, then six strings) is shared with readFromParcel and the
			// Parcel constructor; changing it here breaks both readers.
			parcel.writeInt(color);
			parcel.writeString(type);
			parcel.writeString(preview);
			parcel.writeString(frame);
			parcel.writeString(downloadPath);
			parcel.writeString(savePath);
			parcel.writeString(unzipPath);
		}

		protected Frame(Parcel in) {
			this.color = in.readInt();
			this.type = in.readString();
			this.preview = in.readString();
			this.frame = in.readString();
			this.downloadPath = in.readString();
			this.savePath = in.readString();
			this.unzipPath = in.readString();
		}

		public static final Creator<Frame> CREATOR = new Creator<Frame>() {
			@Override
			public Frame createFromParcel(Parcel source) {
				return new Frame(source);
			}

			@Override
			public Frame[] newArray(int size) {
				return new Frame[size];
			}
		};
	}

}
