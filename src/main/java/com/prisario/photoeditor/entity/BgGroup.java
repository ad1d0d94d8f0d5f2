package com.prisario.photoeditor.entity;

/**
 * One entry of a background group strip: either a built-in entry (none, colour, white, black,
 * gradient...) named by a negative index with its own icon and title, or a downloadable group
 * with its index in the group list and its bean.
 */
public class BgGroup {
	private final int resourcesIndex;
	private int iconId;
	private int nameId;
	private ResourceBean.GroupBean groupBean;

	public BgGroup(int resourcesIndex, int iconId, int nameId) {
		this.resourcesIndex = resourcesIndex;
		this.iconId = iconId;
		this.nameId = nameId;
	}

	public BgGroup(int resourcesIndex, ResourceBean.GroupBean groupBean) {
		this.resourcesIndex = resourcesIndex;
		this.groupBean = groupBean;
	}

	/**
	 * Negative for built-in entries, else the position of the group in the downloadable list.
	 */
	public int getResourcesIndex() {
		return resourcesIndex;
	}

	public int getIconId() {
		return iconId;
	}

	public int getNameId() {
		return nameId;
	}

	/**
	 * Null for built-in entries.
	 */
	public ResourceBean.GroupBean getGroupBean() {
		return groupBean;
	}
}
