package ro.dalvetec.ecss.component.ui.actions;

import java.awt.datatransfer.StringSelection;

/**
 * The XML of a selection put on the clipboard as text.
 */
public class XmlTransferable extends StringSelection {
  /**
   * Constructor.
   *
   * @param text The XML.
   */
  public XmlTransferable(String text) {
    super(text);
  }
}
