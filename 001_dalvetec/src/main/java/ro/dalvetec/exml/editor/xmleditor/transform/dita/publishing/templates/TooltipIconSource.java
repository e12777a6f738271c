package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import ro.dalvetec.exml.IconResources;

/**
 * The tooltip icon source.
 */
public class TooltipIconSource {

  /**
   * Returns the icon of the events of an export, which are errors.
   *
   * @return The error icon, see {@link #getErrorIcon()}.
   */
  public IconResources.IconPathAndSize getIcon() {
    return getErrorIcon();
  }

  /**
   * Returns the warning icon.
   */
  public IconResources.IconPathAndSize getWarningIcon() {
    return null;
  }

  /**
   * Returns the error icon.
   */
  public IconResources.IconPathAndSize getErrorIcon() {
    return null;
  }

  /**
   * Returns the info icon.
   */
  public IconResources.IconPathAndSize getInfoIcon() {
    return null;
  }
}
