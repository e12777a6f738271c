package ro.dalvetec.exml.editor;

import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the system clipboard, see {@link ClipboardHelper}.
 */
public final class ClipboardSupport {

  /**
   * Private constructor: static methods only.
   */
  private ClipboardSupport() {
  }

  /**
   * Puts text on the system clipboard.
   *
   * @param text The text.
   * @param owner Told when the text is replaced, may be <code>null</code>.
   */
  public static void setContents(StringSelection text, ClipboardOwner owner) {
    ClipboardHelper.setContents(text, owner);
  }
}
