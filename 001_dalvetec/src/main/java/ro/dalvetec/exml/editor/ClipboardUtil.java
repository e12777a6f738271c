package ro.dalvetec.exml.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;

/**
 * Puts text on the clipboards, see {@link ClipboardHelper}.
 */
public final class ClipboardUtil {

  /**
   * Private constructor: static methods only.
   */
  private ClipboardUtil() {
  }

  /**
   * Puts text on a clipboard.
   *
   * @param clipboard The clipboard.
   * @param text The text.
   * @param owner Told when the text is replaced, may be <code>null</code>.
   */
  public static void setClipboard(Clipboard clipboard, StringSelection text, ClipboardOwner owner) {
    ClipboardHelper.copy(clipboard, text, owner);
  }

  /**
   * Puts text on the system clipboard.
   *
   * @param text The text.
   * @param owner Told when the text is replaced, may be <code>null</code>.
   */
  public static void setClipboardContents(StringSelection text, ClipboardOwner owner) {
    ClipboardHelper.setContents(text, owner);
  }
}
