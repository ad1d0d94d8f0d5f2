package com.prisario.photoeditor.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded fonts of one language, in the order the font table gives them.
 */
public class FontEntityGroup {
	private String name;
	private boolean local;
	private final List<FontEntity> fonts = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public List<FontEntity> getFonts() {
		return fonts;
	}
}
