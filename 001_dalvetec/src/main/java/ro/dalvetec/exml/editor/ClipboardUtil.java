package ro.dalvetec.exml.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

/**
 * The clipboard util.
 */
public interface ClipboardUtil {

  /**
   * Sets the clipboard.
   */
  public static void setClipboard(Clipboard clipboard, StringSelection ss, StringSelection stringSelection) {
  }

  /**
   * Sets the clipboard contents.
   */
  public static void setClipboardContents(StringSelection stringSelection, Object object) {
  }
}
