package ro.dalvetec.exml.editor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import ro.dalvetec.ecss.TransferableUrlList;

/**
 * The clipboard helper.
 */
public class ClipboardHelper {

  /**
   * Copies.
   */
  public static void copy(Clipboard systemClipboard, StringSelection copiedText, Object object) {
  }

  /**
   * Returns the clipboard contents.
   */
  public static Transferable getClipboardContents() {
    return null;
  }

  /**
   * Returns the contents.
   */
  public static Transferable getContents() {
    return null;
  }

  /**
   * Sets the contents.
   */
  public static void setContents(TransferableUrlList transferable, Object object) {
  }

  /**
   * Sets the contents.
   */
  public static void setContents(StringSelection stringSelection, Object object) {
  }
}
