package com.prisario.photoeditor.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The template list the server sends as JSON: the template types and the templates, each with its
 * preview, size and the photo slots of its layout. Field names follow the JSON keys.
 */
public class TemplateBean {
	private List<TypeBean> types;
	private List<Template> templates;

	public List<TypeBean> getTypes() {
		return types;
	}

	public List<Template> getTemplates() {
		return templates;
	}

	public static class TypeBean {
		private String type;

		public String getType() {
			return type;
		}
	}

	/**
	 * One template; Serializable so it travels to the template screen. The download, save and
	 * unzip paths are set on this side once the template's zip is known.
	 */
	public static class Template implements Serializable {
		private String type;
		private boolean hot;
		private String preview;
		private int width;
		private int height;
		private List<Location> location;
		private String downloadPath;
		private String savePath;
		private String unzipPath;
		/**
		 * The template's zip on the server, relative to the resource host.
		 */
		private String template;

		public String getTemplate() {
			return template;
		}

		public String getType() {
			return type;
		}

		public boolean isHot() {
			return hot;
		}

		public String getPreview() {
			return preview;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		/**
		 * The photo slots, in the template's width by height coordinates.
		 */
		public List<Location> getLocation() {
			return location;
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

		public static class Location implements Serializable {
			private int left;
			private int top;
			private int right;
			private int bottom;

			public int getLeft() {
				return left;
			}

			public int getTop() {
				return top;
			}

			public int getRight() {
				return right;
			}

			public int getBottom() {
				return bottom;
			}
		}
	}
}
