/*
 * Plain mutable record of one watermark: its list position, folder, preview, name and a selection
 * flag.
 */
package com.prisario.camera.watermark;

public class WatermarkItem {
  private int position;
  /**
   * WatermarkLayoutInflater appends this after "/mark" under the watermark cache folder to find
   * the layout files, so it is a suffix rather than a full path.
   */
  private String folder;
  private String preview;
  private String name;
  private boolean selected;

  public int getPosition() {
    return position;
  }

  public String getFolder() {
    return folder;
  }

  public String getPreview() {
    return preview;
  }

  public String getName() {
    return name;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public void setFolder(String folder) {
    this.folder = folder;
  }

  public void setPreview(String preview) {
    this.preview = preview;
  }

  public void setName(String name) {
    this.name = name;
  }
}
