package ro.dalvetec.exml.editor;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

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

  /**
   * Returns the locations a clipboard holds: the files of a copied file list, else the lines of its
   * text that are absolute URLs (a URI list).
   *
   * @param systemClipboard <code>true</code> for the system clipboard, <code>false</code> for the
   *        system selection (where the platform has one).
   * @return The locations, empty when it holds none.
   */
  public static List<URL> getClipboardUrls(boolean systemClipboard) {
    Clipboard clipboard = systemClipboard ? systemClipboard()
        : GraphicsEnvironment.isHeadless() ? null : Toolkit.getDefaultToolkit().getSystemSelection();
    Transferable content = getContents(clipboard);
    List<URL> urls = new ArrayList<>();
    if (content == null) {
      return urls;
    }
    try {
      if (content.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
        for (Object file : (List<?>) content.getTransferData(DataFlavor.javaFileListFlavor)) {
          urls.add(((File) file).toURI().toURL());
        }
      } else if (content.isDataFlavorSupported(DataFlavor.stringFlavor)) {
        String text = (String) content.getTransferData(DataFlavor.stringFlavor);
        for (String line : text.split("\\r?\\n")) {
          line = line.trim();
          // Comment lines of a URI list start with '#'.
          if (!line.isEmpty() && !line.startsWith("#")) {
            try {
              URI uri = new URI(line);
              if (uri.isAbsolute()) {
                urls.add(uri.toURL());
              }
            } catch (URISyntaxException | IllegalArgumentException | MalformedURLException e) {
              // Not a location: the text is no URI list.
              return new ArrayList<>();
            }
          }
        }
      }
    } catch (UnsupportedFlavorException | IOException e) {
      logger.debug(e.getMessage(), e);
    }
    return urls;
  }
}
