package ro.dalvetec.ecss.images.gallery;

import javax.swing.Icon;

/**
 * A data holder class needed by the {@link ThumbnailProvider}.
 */
public class ThumbnailInfo {
  /**
   * A small thumbnail image representing the item in the gallery.
   */
  private Icon icon;
  /**
   * The tooltip to display on the thumbnail.
   */
  private String tooltip;

  /**
   * Thumbnail with no tooltip.
   *
   * @param icon the thumbnail.
   */
  public ThumbnailInfo(Icon icon) {
    // A null tooltip lets ThumbnailCellRenderer fall back to the item description.
    this(icon, null);
  }
  /**
   * Thumbnail with a non default tooltip.
   *
   * @param icon The icon to display.
   * @param tooltip The alternative tooltip.
   */
  public ThumbnailInfo(Icon icon, String tooltip) {
    this.icon = icon;
    // An empty tooltip, unlike null, makes ThumbnailCellRenderer show the item key instead.
    this.tooltip = tooltip;
    
  }
  /**
   * @return The thumbnail.
   */
  public Icon getIcon() {
    return icon;
  }
  
  /**
   * @return The tooltip displayed when hovering the thumbnail.
   */
  public String getTooltip() {
    return tooltip;
  }
  
  
}
