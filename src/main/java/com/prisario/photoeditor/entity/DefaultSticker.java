package com.prisario.photoeditor.entity;

import java.util.Objects;

/**
 * One cell of the default sticker list, read with Gson from "sticker/default_sticker.json" and
 * from the stored recent list: type 0 is a section title, type 1 a sticker at path.
 */
public class DefaultSticker {
	private int type;
	private String title;
	private String path;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Equal when type, title and path match, so a sticker saved again is found in the recent
	 * list.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DefaultSticker that = (DefaultSticker) o;
		return type == that.type && Objects.equals(title, that.title) && Objects.equals(path, that.path);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, title, path);
	}
}
