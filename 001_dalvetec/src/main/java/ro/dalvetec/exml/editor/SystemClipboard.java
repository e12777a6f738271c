package ro.dalvetec.exml.editor;

import java.awt.datatransfer.StringSelection;

/**
 * The system clipboard.
 */
public interface SystemClipboard {

  /**
   * Sets the contents.
   */
  public static void setContents(StringSelection strSel, Object object) {
  }
}
