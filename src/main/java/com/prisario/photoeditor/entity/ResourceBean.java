package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The resource list the server sends as JSON: groups of backgrounds, stickers and decorations,
 * each with its cover, preview and the files of the group. Field names follow the JSON keys.
 */
public class ResourceBean {
	private List<GroupBean> backgrounds;
	private List<GroupBean> stickers;
	private List<GroupBean> decorates;

	public List<GroupBean> getBackgrounds() {
		return backgrounds;
	}

	public List<GroupBean> getStickers() {
		return stickers;
	}

	public List<GroupBean> getDecorates() {
		return decorates;
	}

	/**
	 * One downloadable group; Serializable so it travels to the shop's details screen.
	 */
	public static class GroupBean implements Serializable {
		private String group_name;
		private String group_bg_url;
		private String preview_bg_url;
		private String preview_d_bg_url;
		/**
		 * Width over height of the group's previews, 0 when the server gives none.
		 */
		private float previewRatio;
		/**
		 * 1 when the previews are light and need a contrasting background.
		 */
		private int light;
		/**
		 * 1 to show the group as new.
		 */
		private int newTag;
		/**
		 * Upload time in milliseconds.
		 */
		private long uploadTime;
		/**
		 * Total size in bytes, as text.
		 */
		private String totalSize;
		private List<DataListBean> dataList;

		public String getGroup_name() {
			return group_name;
		}

		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}

		public String getGroup_bg_url() {
			return group_bg_url;
		}

		public String getPreview_bg_url() {
			return preview_bg_url;
		}

		public String getPreview_d_bg_url() {
			return preview_d_bg_url;
		}

		public float getPreviewRatio() {
			return previewRatio;
		}

		public int getLight() {
			return light;
		}

		public int getNewTag() {
			return newTag;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public String getTotalSize() {
			return totalSize;
		}

		public List<DataListBean> getDataList() {
			return dataList;
		}

		/**
		 * A group is known by its name, so a list read again still holds the group a screen kept
		 * (the sticker panel's page).
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof GroupBean && Objects.equals(group_name, ((GroupBean) o).group_name);
		}

		@Override
		public int hashCode() {
			return Objects.hashCode(group_name);
		}

		/**
		 * One file of a group.
		 */
		public static class DataListBean implements Serializable {
			private String url;

			public String getUrl() {
				return url;
			}
		}
	}
}
