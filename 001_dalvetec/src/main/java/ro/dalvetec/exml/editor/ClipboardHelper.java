package ro.dalvetec.exml.editor;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts content on the system clipboard and reads it back; subclasses handle the pasted content.
 */
public class ClipboardHelper {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ClipboardHelper.class.getName());

  /**
   * Returns the system clipboard.
   *
   * @return The clipboard, or <code>null</code> when there is no display.
   */
  private static Clipboard systemClipboard() {
    return GraphicsEnvironment.isHeadless() ? null : Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /**
   * Puts content on a clipboard. The clipboard may be busy, owned by another application for a
   * moment: the copy is then logged and dropped.
   *
   * @param clipboard The clipboard.
   * @param content The content.
   * @param owner Told when the content is replaced, may be <code>null</code>.
   */
  public static void copy(Clipboard clipboard, Transferable content, ClipboardOwner owner) {
    if (clipboard == null) {
      return;
    }
    try {
      clipboard.setContents(content, owner);
    } catch (IllegalStateException e) {
      logger.warn("The clipboard is not available: " + e.getMessage(), e);
    }
  }

  /**
   * Puts content on the system clipboard.
   *
   * @param content The content.
   * @param owner Told when the content is replaced, may be <code>null</code>.
   */
  public static void setContents(Transferable content, ClipboardOwner owner) {
    copy(systemClipboard(), content, owner);
  }

  /**
   * Puts content on a clipboard, see {@link #copy(Clipboard, Transferable, ClipboardOwner)}.
   *
   * @param clipboard The clipboard, for example the system selection.
   * @param content The content.
   * @param owner Told when the content is replaced, may be <code>null</code>.
   */
  public static void setContents(Clipboard clipboard, Transferable content, ClipboardOwner owner) {
    copy(clipboard, content, owner);
  }

  /**
   * Returns the content of the system clipboard.
   *
   * @return The content, or <code>null</code> if there is none or the clipboard is busy.
   */
  public static Transferable getContents() {
    return getContents(systemClipboard());
  }

  /**
   * Returns the content of a clipboard.
   *
   * @param clipboard The clipboard, for example the system selection; may be <code>null</code>.
   * @return The content, or <code>null</code> if there is none or the clipboard is busy.
   */
  public static Transferable getContents(Clipboard clipboard) {
    if (clipboard == null) {
      return null;
    }
    try {
      return clipboard.getContents(null);
    } catch (IllegalStateException e) {
      logger.warn("The clipboard is not available: " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * Returns the content of the system clipboard, see {@link #getContents()}.
   *
   * @return The content, or <code>null</code>.
   */
  public static Transferable getClipboardContents() {
    return getContents();
  }
}
