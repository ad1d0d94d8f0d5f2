/*
 * Mutable holder for a watermark folder, a title and an ordered list of items; getItems returns
 * the live list, so changes made through it change the group.
 */
package com.prisario.camera.watermark;

import java.util.ArrayList;
import java.util.List;

public class WatermarkGroup {
  private final List<WatermarkItem> items = new ArrayList<>();
  private String folder;
  private String title;

  public void addItem(WatermarkItem item) {
    items.add(item);
  }

  public String getFolder() {
    return folder;
  }

  public List<WatermarkItem> getItems() {
    return items;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
