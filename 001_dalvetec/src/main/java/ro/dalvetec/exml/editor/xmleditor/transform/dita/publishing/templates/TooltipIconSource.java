package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates;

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
}
