package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The basic rendering information.
 */
public class BasicRenderingInformation {
  /** The icon path. */
  private String iconPath;
  /** The rendered text. */
  private String renderedText;
  /** The tooltip text. */
  private String tooltipText;

  /**
   * Get icon path.
   * @return The icon path.
   */
  public String getIconPath() {
    return iconPath;
  }

  /**
   * Get rendered text.
   * @return The rendered text.
   */
  public String getRenderedText() {
    return renderedText;
  }

  /**
   * Get tooltip text.
   * @return The tooltip text.
   */
  public String getTooltipText() {
    return tooltipText;
  }

  /**
   * Set icon path.
   * @param iconPath The icon path.
   */
  public void setIconPath(String iconPath) {
    this.iconPath = iconPath;
  }

  /**
   * Set rendered text.
   * @param renderedText The rendered text.
   */
  public void setRenderedText(String renderedText) {
    this.renderedText = renderedText;
  }

  /**
   * Set tooltip text.
   * @param tooltipText The tooltip text.
   */
  public void setTooltipText(String tooltipText) {
    this.tooltipText = tooltipText;
  }
}
