package ro.dalvetec.exml.editor;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;

/**
 * The system clipboard.
 */
public interface SystemClipboard {

  /**
   * Puts the text on the system clipboard (through {@link ClipboardHelper#setContents}).
   *
   * @param text The text to copy.
   * @param owner Told when the content is replaced, may be <code>null</code>.
   */
  public static void setContents(StringSelection text, ClipboardOwner owner) {
    ClipboardHelper.setContents(text, owner);
  }
}
