package ro.dalvetec.exml;

import java.net.URL;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ui.treetable.renderers.ComponentTreeCellRenderer.CellRendererType;

/**
 * The icons shown in tooltips and other HTML text: the validation problem icons, the link and
 * bullet icons and the component icons, each with its image path and size.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public abstract class IconResources {

  /**
   * An icon image path and its size; a size of 0 means unknown.
   */
  public static class IconPathAndSize {
    /**
     * The image path.
     */
    private final String path;
    /**
     * The width, 0 when unknown.
     */
    private final int width;
    /**
     * The height, 0 when unknown.
     */
    private final int height;
    /**
     * The text shown instead of the image, may be <code>null</code>.
     */
    private String altText;

    /**
     * @param path The image path.
     * @param width The width, 0 when unknown.
     * @param height The height, 0 when unknown.
     */
    public IconPathAndSize(String path, int width, int height) {
      this.path = path;
      this.width = width;
      this.height = height;
    }

    /**
     * @return The image path.
     */
    public String getIconPath() {
      return path;
    }

    /**
     * @return The image path, as {@link #getIconPath()}.
     */
    public String getPath() {
      return path;
    }

    /**
     * @return The width, 0 when unknown.
     */
    public int getWidth() {
      return width;
    }

    /**
     * @return The height, 0 when unknown.
     */
    public int getHeight() {
      return height;
    }

    /**
     * @param altText The text shown instead of the image, may be <code>null</code>.
     */
    public void setAltText(String altText) {
      this.altText = altText;
    }
  }

  /**
   * The icons of the application, created on first use.
   */
  private static IconResources instance;

  /**
   * @return The icons of the application.
   */
  public static synchronized IconResources getInstance() {
    if (instance == null) {
      instance = new SATooltipIconsProvider();
    }
    return instance;
  }

  /**
   * @param iconPath An image path in the application resources, or already a URL.
   * @return The URL of the image, <code>null</code> when there is no such image.
   */
  public static String getIconUrl(String iconPath) {
    if (iconPath == null) {
      return null;
    }
    if (iconPath.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) {
      return iconPath;
    }
    URL url = IconResources.class.getResource(iconPath);
    return url != null ? url.toExternalForm() : null;
  }

  /**
   * Appends an HTML image of an icon; nothing when the icon is <code>null</code> or has no image.
   *
   * @param builder The HTML text.
   * @param icon The icon, may be <code>null</code>.
   * @param inLink <code>true</code> when the image is inside a link, so it gets no border.
   * @param alignMiddle <code>true</code> to center the image on the text line.
   */
  public void appendImage(StringBuilder builder, IconPathAndSize icon, boolean inLink, boolean alignMiddle) {
    if (icon == null) {
      return;
    }
    String url = getIconUrl(getIconPath(icon.getIconPath()));
    if (url == null) {
      return;
    }
    builder.append("<img src=\"").append(url).append('"');
    if (addWidthHeightForRetinaImages() && icon.getWidth() > 0 && icon.getHeight() > 0) {
      builder.append(" width=\"").append(icon.getWidth()).append("\" height=\"").append(icon.getHeight()).append('"');
    }
    if (icon.altText != null) {
      builder.append(" alt=\"").append(icon.altText.replace("\"", "&quot;")).append('"');
    }
    if (inLink) {
      builder.append(" border=\"0\"");
    }
    if (alignMiddle) {
      builder.append(" align=\"middle\"");
    }
    builder.append("/>");
  }

  /**
   * Appends an HTML image of an icon given by its path, with no size.
   *
   * @param builder The HTML text.
   * @param iconPath The image path, may be <code>null</code>.
   * @param inLink <code>true</code> when the image is inside a link, so it gets no border.
   * @param alignMiddle <code>true</code> to center the image on the text line.
   */
  public void appendImage(StringBuilder builder, String iconPath, boolean inLink, boolean alignMiddle) {
    appendImage(builder, iconPath == null ? null : new IconPathAndSize(iconPath, 0, 0), inLink, alignMiddle);
  }

  /**
   * @param basePath An image path.
   * @return The path of the image to use, for the resolution of the screen.
   */
  public abstract String getIconPath(String basePath);

  /**
   * @return <code>true</code> when the sizes of the icons are written in the HTML.
   */
  public abstract boolean addWidthHeightForRetinaImages();

  /**
   * @return The fatal error icon.
   */
  public abstract IconPathAndSize getValidationFatalErrorIconPathAndSize();

  /**
   * @return The fatal error icon of a problem that no longer applies.
   */
  public abstract IconPathAndSize getValidationFatalErrorDisabledIconPathAndSize();

  /**
   * @return The error icon.
   */
  public abstract IconPathAndSize getValidationErrorIconPathAndSize();

  /**
   * @return The error icon of a problem that no longer applies.
   */
  public abstract IconPathAndSize getValidationErrorIconDisabledPathAndSize();

  /**
   * @return The warning icon.
   */
  public abstract IconPathAndSize getValidationWarningIconPathAndSize();

  /**
   * @return The warning icon of a problem that no longer applies.
   */
  public abstract IconPathAndSize getValidationWarningDisabledIconPathAndSize();

  /**
   * @return The information icon.
   */
  public abstract IconPathAndSize getValidationInfoIconPathAndSize();

  /**
   * @return The information icon of a problem that no longer applies.
   */
  public abstract IconPathAndSize getValidationInfoDisabledIconPathAndSize();

  /**
   * @return The icon of a link to more details.
   */
  public abstract IconPathAndSize getLinkIconPathAndSize();

  /**
   * @return The icon of an information message.
   */
  public abstract IconPathAndSize getInformationIconPathAndSize();

  /**
   * @return The bullet icon of a list.
   */
  public abstract IconPathAndSize getListBulletPathAndSize();

  /**
   * @param type The kind of schema or stylesheet.
   * @param compType The kind of component.
   * @return The icon of the component, <code>null</code> when it has none.
   */
  public abstract IconPathAndSize getComponentIconPathAndSize(CellRendererType type, short compType);

  /**
   * @param compIcon The image path of a component icon.
   * @return The icon with its size.
   */
  public abstract IconPathAndSize getComponentIconPathAndSize(String compIcon);
}
