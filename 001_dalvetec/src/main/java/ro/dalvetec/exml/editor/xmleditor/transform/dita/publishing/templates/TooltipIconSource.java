package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

import ro.dalvetec.exml.IconResources;

import javax.swing.Icon;

/**
 * The tooltip icon source.
 */
public class TooltipIconSource {

  /**
   * Returns the icon.
   */
  public Icon getIcon() {
    return null;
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
